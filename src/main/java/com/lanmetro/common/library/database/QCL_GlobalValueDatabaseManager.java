/*
 * Keeps one row of version numbers in the globalvalue table, with one INTEGER column each for
 * global, security, database, transfer status, offline file info and qid info. onCreate and onOpen
 * both run the same create-if-absent statement. initGlobalTableValue then either seeds the row
 * with zeros or adds a global_version column to a table that lacks it. Each updateXxx method looks
 * up the row's _id through getGlobalValueId and writes one column on that row, and each getter
 * reads one column of the first row and falls back to 0. Errors are logged rather than thrown, and
 * write failures also call the base class's close().
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

public class QCL_GlobalValueDatabaseManager extends QCL_SQLiteDatabaseManager
{
    public static final int GLOBAL_VALUE_DATABASE_VERSION = 5;
    public static final int SECURITY_VERSION = 1;
    public static final int DATABASE_VERSION = 13;
    public static final int TRANSFER_STATUS_VERSION = 1;
    public static final int OFFLINE_FILE_INFO_DATABASE_VERSION = 2;
    public static final int QID_INFO_VERSION = 5;

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        synchronized (mDatabaseLock)
        {
            // global_version defaults to 0 and qid_info_version to 4, so a row inserted without
            // qid_info_version, as initGlobalTableValue does, reads 4 there. The other four
            // version columns are not null and must be supplied on insert.
            final String CREATE_TABLE_SQL = "CREATE TABLE if not exists globalvalue (_id INTEGER primary key autoincrement, " +
                    "global_version INTEGER default 0, " +
                    "security_version INTEGER not null, " +
                    "database_version INTEGER not null, " +
                    "transfer_status_version INTEGER not null, " +
                    "offline_file_info_database_version INTEGER not null, " +
                    "qid_info_version INTEGER default 4 " +
                    ");";

            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    /**
     * Runs the same create statement on every open, so the table is made whenever the file lacks
     * it. Because of "if not exists", an existing table keeps its old column set, which is why
     * initGlobalTableValue may still need to add global_version.
     */
    @Override
    public void onOpen(SQLiteDatabase db)
    {
        synchronized (mDatabaseLock)
        {
            final String CREATE_TABLE_SQL = "CREATE TABLE if not exists globalvalue (_id INTEGER primary key autoincrement, " +
                    "global_version INTEGER default 0, " +
                    "security_version INTEGER not null, " +
                    "database_version INTEGER not null, " +
                    "transfer_status_version INTEGER not null, " +
                    "offline_file_info_database_version INTEGER not null, " +
                    "qid_info_version INTEGER default 4 " +
                    ");";

            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    public QCL_GlobalValueDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    /**
     * Call once the database is open. On an empty table it inserts the single row with every
     * supplied version at 0. On a table that has rows, it adds global_version when missing and
     * sets it to 0. Exceptions are printed and swallowed, and the cursor is closed on every path.
     */
    public void initGlobalTableValue()
    {
        DebugLog.log("initGlobalTableValue");

        Cursor cursor = query(null);

        try
        {
            // query returns a null cursor after a failure, and that case is treated like an empty
            // table, so it also leads to an insert.
            if (cursor == null || cursor.getCount() == 0)
            {
                ContentValues values = new ContentValues();
                values.put("global_version", 0);
                values.put("security_version", 0);
                values.put("database_version", 0);
                values.put("transfer_status_version", 0);
                values.put("offline_file_info_database_version", 0);
                insert(values);
            }
            else
            {
                // Tables created by older versions have no global_version column yet
                int globalVersionColumnIndex = cursor.getColumnIndex("global_version");
                // The column is already present, so there is nothing to migrate; the finally block
                // still closes the cursor.
                if (globalVersionColumnIndex != -1)
                    return;

                // The added column has no default, so existing rows hold NULL until the unfiltered
                // update below sets every row to 0.
                insertFieldToGlobalValueDatabase("global_version");
                ContentValues values = new ContentValues();
                values.put("global_version", 0);
                update(values);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Writes global_version on the row found by getGlobalValueId. If the table has no row, the
     * looked-up id matches nothing, so no row changes and no error is raised. The writable handle
     * is closed after the write, and any exception is logged and the helper closed.
     */
    public void updateGlobalVersion(int version)
    {
        DebugLog.log("updateGlobalVersion");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // The id lookup opens and closes its own readable cursor before the update below runs.
            String globalValueID = getGlobalValueId();
            ContentValues values = new ContentValues();
            values.put("global_version", version);

            db.update("globalvalue", values, "_id=?", new String[]{globalValueID});
            db.close();
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * Same lookup-then-update sequence as updateGlobalVersion, applied to security_version.
     */
    public void updateSecurityVersion(int version)
    {
        DebugLog.log("updateSecurityVersion");
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String globalValueID = getGlobalValueId();
            ContentValues values = new ContentValues();
            values.put("security_version", version);

            db.update("globalvalue", values, "_id=?", new String[]{globalValueID});
            db.close();
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * Same sequence, applied to database_version.
     */
    public void updateDatabaseVersion(int version)
    {
        DebugLog.log("updateDatabaseVersion");
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String globalValueID = getGlobalValueId();
            ContentValues values = new ContentValues();
            values.put("database_version", version);

            db.update("globalvalue", values, "_id=?", new String[]{globalValueID});
            db.close();
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * Same sequence, applied to transfer_status_version.
     */
    public void updateTransferStatusVersion(int version)
    {
        DebugLog.log("updateTransferStatusVersion");
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String globalValueID = getGlobalValueId();
            ContentValues values = new ContentValues();
            values.put("transfer_status_version", version);

            db.update("globalvalue", values, "_id=?", new String[]{globalValueID});
            db.close();
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * Same sequence, applied to offline_file_info_database_version.
     */
    public void updateOfflineFileInfoDatabaseVersion(int version)
    {
        DebugLog.log("updateOfflineFileInfoDatabaseVersion");
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String globalValueID = getGlobalValueId();
            ContentValues values = new ContentValues();
            values.put("offline_file_info_database_version", version);

            db.update("globalvalue", values, "_id=?", new String[]{globalValueID});
            db.close();
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * Same sequence, applied to qid_info_version. initGlobalTableValue never adds this column, so
     * on a table without it the update throws; the exception path logs it and closes the helper.
     */
    public void updateQIDInfoDatabaseVersion(int version)
    {
        DebugLog.log("updateQIDInfoDatabaseVersion");
        String columnName = "qid_info_version";
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String globalValueID = getGlobalValueId();
            ContentValues values = new ContentValues();
            values.put(columnName, version);

            db.update("globalvalue", values, "_id=?", new String[]{globalValueID});
            db.close();
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * Returns the first row's _id as a decimal string. It returns the empty string when there is
     * no row, the cursor is null or reading fails. No order is requested, so with several rows it
     * returns whichever row the query yields first.
     */
    public String getGlobalValueId()
    {
        String globalValueID = "";

        Cursor cursor = query(null);
        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                globalValueID = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        } finally
        {
            if (cursor != null) cursor.close();
        }

        return globalValueID;
    }

    /**
     * Removes the row whose _id equals the given string; an id that matches no row deletes
     * nothing.
     */
    public void delete(String globalValueID)
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();

            db.delete("globalvalue", "_id=?", new String[]{globalValueID});
            db.close();

        }
        catch (Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * Inserts the values as a new row, so the caller must include every not-null version column.
     * initGlobalTableValue uses this to create the single row.
     */
    public void insert(ContentValues values)
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.insert("globalvalue", null, values);
            db.close();
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * Passes no where clause, so every row in the table receives the values.
     */
    private void update(ContentValues values)
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.update("globalvalue", values, null, null);
            db.close();
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    public Cursor query()
    {
        return query(null);
    }

    /**
     * A null id selects all rows; any other value selects the row with that _id. The caller owns
     * the returned cursor and must close it, and the database handle stays open because the cursor
     * reads from it. On an exception the helper is closed and null is returned.
     */
    public Cursor query(String globalValueID)
    {
        SQLiteDatabase db;
        try
        {
            db = getReadableDatabase();
            if (globalValueID == null)
                return db.query("globalvalue", null, null, null, null, null, null);
            else
                return db.query("globalvalue", null, "_id=?", new String[]{globalValueID}, null, null, null);

        }
        catch (Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
        return null;
    }

    /**
     * Adds an INTEGER column with no default; for example, "global_version" gives "alter table
     * globalvalue add global_version INTEGER". Exceptions are not caught here and reach the
     * caller.
     */
    private void insertFieldToGlobalValueDatabase(String fieldName)
    {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL(String.format("alter table %s add %s %s", "globalvalue", fieldName, "INTEGER"));
    }

    /**
     * Reads global_version from the first row. Returns 0 when there is no row, the cursor is null
     * or reading throws; a thrown error is logged.
     */
    public int getGlobalVersion()
    {
        int version = 0;

        Cursor cursor = query(null);

        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                version = cursor.getInt(cursor.getColumnIndex("global_version"));
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        } finally
        {
            if (cursor != null) cursor.close();
        }

        return version;
    }

    /**
     * Same first-row read as getGlobalVersion, for security_version.
     */
    public int getSecurityVersion()
    {
        int version = 0;

        Cursor cursor = query(null);

        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                version = cursor.getInt(cursor.getColumnIndex("security_version"));
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        } finally
        {
            if (cursor != null) cursor.close();
        }

        return version;
    }

    /**
     * Same first-row read, for database_version.
     */
    public int getDatabaseVersion()
    {
        int version = 0;

        Cursor cursor = query(null);

        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                version = cursor.getInt(cursor.getColumnIndex("database_version"));
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        } finally
        {
            if (cursor != null) cursor.close();
        }

        return version;
    }

    /**
     * Same first-row read, for transfer_status_version.
     */
    public int getTransferStatusVersion()
    {
        int version = 0;

        Cursor cursor = query(null);

        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                version = cursor.getInt(cursor.getColumnIndex("transfer_status_version"));
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        } finally
        {
            if (cursor != null) cursor.close();
        }

        return version;
    }

    /**
     * Same first-row read, for offline_file_info_database_version.
     */
    public int getOfflineFileInfoDatabaseVersion()
    {
        int version = 0;

        Cursor cursor = query(null);

        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                version = cursor.getInt(cursor.getColumnIndex("offline_file_info_database_version"));
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        } finally
        {
            if (cursor != null) cursor.close();
        }

        return version;
    }

    /**
     * Reads any named version column from the first row. Returns 0 when that column is absent,
     * such as qid_info_version on a table created without it, and also in the no-row and error
     * cases.
     */
    public int getDatabaseVersion(String VersionColumnName)
    {
        int version = 0;

        Cursor cursor = query(null);

        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                int column = cursor.getColumnIndex(VersionColumnName);
                if(column != -1)
                {
                    version = cursor.getInt(cursor.getColumnIndex(VersionColumnName));
                }
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        } finally
        {
            if (cursor != null) cursor.close();
        }

        return version;
    }
}
