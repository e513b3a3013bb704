/*
 * Opens the syncing-folder database at version 2 and offers per-call reads and writes on its one
 * table. Creation runs the shared CREATE_TABLE_SQL; an upgrade from version 1 adds the is_local
 * column inside a transaction, while any other old version drops and recreates the table, losing
 * its rows. Every write opens a writable database, runs one statement and closes it, stamping
 * time_used with the current time where asked. Query methods return open cursors sorted newest
 * time_used first, which the caller must close.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_SyncingFolderDatabaseManager extends QCL_SQLiteOpenHelperManager
{
    public static final String DATABASENAME_SYNCING_FOLDER_INFO = "syncing_folder_info_db";
    public static final int DATABASEVERSION_SYNCING_FOLDER_INFO = 2;

    private static final String TABLE = "SyncingFolderTable";
    private static final String SERVER_UNIQUE_ID = "server_unique_id";
    private static final String FOLDER_NAME = "syncing_folder_name";
    private static final String FOLDER_PATH = "syncing_folder_path";
    private static final String TIME_USED = "time_used";

    public QCL_SyncingFolderDatabaseManager(Context context, SQLiteDatabase.CursorFactory factory)
    {
        super(context, DATABASENAME_SYNCING_FOLDER_INFO, factory, DATABASEVERSION_SYNCING_FOLDER_INFO);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        super.onCreate(db);

        synchronized (mDatabaseLock)
        {
            String sql = QCL_SyncingFolderDatabase.CREATE_TABLE_SQL;
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        super.onUpgrade(db, oldVersion, newVersion);

        // Any oldVersion other than 1 drops the table and recreates it empty.
        if(oldVersion != 1)
        {
            db.execSQL("DROP TABLE IF EXISTS " + QCL_SyncingFolderDatabase.TABLENAME_SYNCING_FOLDER_TABLE);
            onCreate(db);
        }
        else
        {
            if(newVersion > 1)
            {
                db.beginTransaction();

                try
                {
                    upgradeDatabaseToVersion2(db);
                    // Reached only if the ALTER succeeds; if it throws, the error is logged and
                    // the transaction ends without being marked successful, so the ALTER is not
                    // committed.
                    db.setTransactionSuccessful();
                }
                catch(Throwable throwable)
                {
                    DebugLog.log(throwable.getMessage());
                }
                finally
                {
                    dbEndTransactionWithProtection(db);
                }
            }
        }
    }

    /**
     * Upgrade database table to version 2.<br/>
     * <ul>
     *     <li>Add column "is_local".</li>
     * </ul>
     * @param db    The database.
     */
    private void upgradeDatabaseToVersion2(SQLiteDatabase db)
    {
        db.execSQL("ALTER TABLE " + QCL_SyncingFolderDatabase.TABLENAME_SYNCING_FOLDER_TABLE + " ADD COLUMN " + QCL_SyncingFolderDatabase.COLUMNNAME_ISLOCAL + " INTEGER DEFAULT 0");
    }

    /**
     * Removes every row for the server, whatever its folder.
     */
    public void delete(String server_unique_id)
    {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, SERVER_UNIQUE_ID + "=?", new String[]{server_unique_id});
        db.close();
    }

    public void delete(String server_unique_id, String folder_name)
    {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, SERVER_UNIQUE_ID + "=? and " + FOLDER_NAME + "=?", new String[]{server_unique_id, folder_name});
        db.close();
    }

    public void deleteLocalItem(String server_unique_id, String folder_path)
    {
        SQLiteDatabase db = getWritableDatabase();
        // Only rows flagged is_local = 1 match, so a non-local entry with the same server and path
        // stays.
        db.delete(TABLE, SERVER_UNIQUE_ID + "=? and " + FOLDER_PATH + "=? and " + QCL_SyncingFolderDatabase.COLUMNNAME_ISLOCAL + "=?", new String[]{server_unique_id, folder_path, "1"});
        db.close();
    }

    public void insert(ContentValues values)
    {
        // Adds time_used to the caller's ContentValues, so the same object afterwards carries the
        // timestamp.
        values.put(TIME_USED, getDateTimeNow());

        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE, null, values);
        db.close();
    }

    public void update(ContentValues values, String server_unique_id)
    {
        values.put(TIME_USED, getDateTimeNow());

        SQLiteDatabase db = getWritableDatabase();
        // Updates every row of that server, not a single folder.
        db.update(TABLE, values, SERVER_UNIQUE_ID + "=?", new String[]{server_unique_id});
        db.close();
    }

    public void update(ContentValues values, String server_unique_id, boolean needRefreshTime)
    {
        // With false, time_used keeps its stored value unless values itself sets it.
        if(needRefreshTime == true)
        {
            values.put(TIME_USED, getDateTimeNow());
        }

        SQLiteDatabase db = getWritableDatabase();
        db.update(TABLE, values, SERVER_UNIQUE_ID + "=?", new String[]{server_unique_id});
        db.close();
    }

    public Cursor query()
    {
        return query(null);
    }

    public Cursor query(String server_unique_id)
    {
        SQLiteDatabase db = getReadableDatabase();

        // A null id returns all rows; the cursor is left open for the caller.
        if (server_unique_id == null)
        {
            return db.query(TABLE, null, null, null, null, null, TIME_USED + " DESC");
        }
        else
        {
            return db.query(TABLE, null, SERVER_UNIQUE_ID + "=?", new String[]{server_unique_id}, null, null, TIME_USED + " DESC");
        }
    }

    public Cursor query(String server_unique_id, String folder_name)
    {
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();

        // Returns null, not an empty cursor, when either argument is null or empty, so callers
        // must check for null.
        if(server_unique_id != null && !server_unique_id.equals("") && folder_name != null && !folder_name.equals(""))
        {
            cursor = db.query(TABLE, null, SERVER_UNIQUE_ID + "=? and " + FOLDER_NAME + "=?", new String[]{server_unique_id, folder_name}, null, null, TIME_USED + " DESC");
        }

        return cursor;
    }

    public int getDataCount()
    {
        Cursor cursor = query(null);
        // Counts all rows by running the full query; the cursor is closed here.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private String getDateTimeNow()
    {
        // The fixed-width, largest-unit-first pattern makes the text sort in time order, which the
        // DESC ordering on time_used relies on; it uses the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }
}
