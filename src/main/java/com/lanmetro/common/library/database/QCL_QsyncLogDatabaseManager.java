/*
 * Keeps a log of sync events in a "qsynclog" table inside the shared default database file, which
 * other managers here also open at version 4. Both onCreate and onOpen run the same CREATE TABLE
 * IF NOT EXISTS, so the table exists no matter which manager first created the file.
 * insertQsyncLog upserts each record by matching its identifying columns. getLastQsyncLogdbId
 * finds the newest row id for a server, or for folder-sync rows, and getQsyncLog then pages
 * forward from a given id 50 rows at a time. Each write method opens the database and closes it
 * before returning.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class QCL_QsyncLogDatabaseManager extends QCL_SQLiteDatabaseManager {
    /**
     * Passed as the helper version; the server manager opens the same default file name with 4 as
     * well, and a different number here would make whichever helper opens the file run the upgrade
     * or downgrade callbacks.
     */
    private final static int DATABASEVERSION = 4;

    public QCL_QsyncLogDatabaseManager(Context context) {
        super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, DATABASEVERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // mDatabaseLock is inherited, so table creation is serialized with the other managers'
        // create and open callbacks.
        synchronized (mDatabaseLock) {
            db.execSQL("CREATE TABLE if not exists qsynclog (_id INTEGER primary key autoincrement, log_id INTEGER, user text, old_filepath text, filepath text, file_local_path text, action INTEGER, is_folder INTEGER DEFAULT 0, device text, nas_uid text, NasUserUid text, sync_type INTEGER, server_uid text );");
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Repeated on every open because the file may have been created by another manager whose
        // onCreate never made this table.
        synchronized (mDatabaseLock) {
            db.execSQL("CREATE TABLE if not exists qsynclog (_id INTEGER primary key autoincrement, log_id INTEGER, user text, old_filepath text, filepath text, file_local_path text, action INTEGER, is_folder INTEGER DEFAULT 0, device text, nas_uid text, NasUserUid text, sync_type INTEGER, server_uid text );");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Steps fall through one version at a time; a failed step stops the upgrade
        switch (oldVersion) {
            case 1:
                // Stops once the target is reached; for example, old 2 and new 4 enters case 2,
                // runs the step to 3, falls into case 3, runs the step to 4, then reaches default.
                if (newVersion <= 1)
                    break;
                // Each step gets its own transaction, so a failure rolls back only that step, and
                // steps already committed stay applied.
                db.beginTransaction();
                try {
                    upgradeDatabaseToVersion2(db);

                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    DebugLog.log("onUpgrade, " + e.getMessage());
                    // Returning skips the later steps; the finally block still ends the
                    // transaction, which rolls back because it was never marked successful.
                    return;
                } finally {
                    db.endTransaction();
                }
            case 2:
                if (newVersion <= 2)
                    break;
                db.beginTransaction();
                try {
                    upgradeDatabaseToVersion3(db);
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    DebugLog.log("onUpgrade, " + e.getMessage());
                    return;
                } finally {
                    db.endTransaction();
                }
            case 3:
                if (newVersion <= 3)
                    break;
                db.beginTransaction();
                try {
                    upgradeDatabaseToVersion4(db);
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    // Last step, so nothing further is skipped; the transaction ends unmarked and
                    // rolls back.
                    DebugLog.log("onUpgrade, " + e.getMessage());
                } finally {
                    db.endTransaction();
                }
            default:
                break;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Steps fall through one version at a time; a failed step stops the downgrade
        switch (newVersion) {
            case 3:
                // Runs this step only when the database is actually above this version.
                if (oldVersion <= 3)
                    break;
                // As in onUpgrade, each step commits or rolls back on its own, and a failure
                // returns before the next step.
                db.beginTransaction();
                try {
                    downgradeDatabaseToVersion3(db);
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    DebugLog.log("onDowngrade, " + e.getMessage());
                    return;
                } finally {
                    db.endTransaction();
                }

            case 2:
                if (oldVersion <= 2)
                    break;
                db.beginTransaction();
                try {
                    downgradeDatabaseToVersion2(db);
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    DebugLog.log("onDowngrade, " + e.getMessage());
                    return;
                } finally {
                    db.endTransaction();
                }

            case 1:
                if (oldVersion <= 1)
                    break;
                db.beginTransaction();
                try {
                    downgradeDatabaseToVersion1(db);
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    DebugLog.log("onDowngrade, " + e.getMessage());
                } finally {
                    db.endTransaction();
                }

            default:
                break;
        }
    }

    private void downgradeDatabaseToVersion1(SQLiteDatabase db) {
        DebugLog.log("database version downgrade to 1");
    }

    /**
     * Every version step method only writes a log line, so moving between versions 1 and 4 never
     * changes the qsynclog schema.
     */
    private void upgradeDatabaseToVersion2(SQLiteDatabase db) {
        DebugLog.log("database version upgrade to 2");
    }

    private void downgradeDatabaseToVersion2(SQLiteDatabase db) {
        DebugLog.log("database version downgrade to 2");
    }

    private void upgradeDatabaseToVersion3(SQLiteDatabase db) {
        DebugLog.log("database version upgrade to 3");
    }

    private void downgradeDatabaseToVersion3(SQLiteDatabase db) {
        DebugLog.log("database version downgrade to 3");
    }

    private void upgradeDatabaseToVersion4(SQLiteDatabase db) {
        DebugLog.log("database version upgrade to 4");
    }


    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * Opening a readable handle makes the helper create, open or migrate the file through the
     * callbacks above; the handle is closed straight away.
     */
    public void initDatabase() {

        SQLiteDatabase db = getReadableDatabase();
        db.close();
    }

    /**
     * For each record an update is tried first and an insert is done only if no row matched, so
     * sending the same record again overwrites it instead of adding a duplicate. log_id, action
     * and is_folder must be present: a missing one unboxes null, throws, is caught below, and the
     * remaining records of the batch are skipped.
     */
    public void insertQsyncLog(ArrayList<ContentValues> qsynclogs) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            for (ContentValues value : qsynclogs) {
                long log_id = value.getAsLong("log_id");
                String user = value.getAsString("user");
                String old_filepath = value.getAsString("old_filepath");
                String filepath = value.getAsString("filepath");
                int action = value.getAsInteger("action");
                int is_folder = value.getAsInteger("is_folder");
                String device = value.getAsString("device");
                String nas_uid = value.getAsString("nas_uid");
                String nas_user_uid = value.getAsString("NasUserUid");
                // The first three arguments line up with the three fixed placeholders at the start
                // of the where clause, and matchClause appends the rest in the same order as their
                // clauses.
                ArrayList<String> args = new ArrayList<>();
                args.add(String.valueOf(log_id));
                args.add(String.valueOf(action));
                args.add(String.valueOf(is_folder));
                // For example, user "a" with a null old_filepath gives "... and user=? and
                // old_filepath is null and ..." with "a" as the fourth argument. file_local_path,
                // sync_type and server_uid are not part of the match, so a record differing only
                // in those updates the existing row.
                String where = "log_id=? and action=? and is_folder=? and " + matchClause("user", user, args) + " and " + matchClause("old_filepath", old_filepath, args) + " and " + matchClause("filepath", filepath, args) + " and " + matchClause("device", device, args) + " and " + matchClause("nas_uid", nas_uid, args) + " and " + matchClause("NasUserUid", nas_user_uid, args);
                int update = db.update("qsynclog", value, where, args.toArray(new String[0]));
                // update returns the number of rows changed, so zero means no existing row had
                // this key.
                if (update <= 0) {
                    db.insert("qsynclog", null, value);
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            // Closed in finally so the handle is released even when a record throws partway
            // through the batch.
            db.close();
        }
    }

    /**
     * Emits "is null" for a null value because "=?" never matches NULL in SQL, and adds an
     * argument only when it emits a placeholder, keeping arguments and placeholders aligned.
     */
    private static String matchClause(String column, String value, ArrayList<String> args) {
        if (value == null)
            return column + " is null";
        args.add(value);
        return column + "=?";
    }

    /**
     * Returns the highest _id among the matching rows, or -1 when nas_uid is null, no row matches,
     * or the query throws.
     */
    public long getLastQsyncLogdbId(String nas_uid, String sharedClientUID) {
        long id = -1;
        if (nas_uid == null)
            return id;

        SQLiteDatabase db = getReadableDatabase();
        String selection;
        String[] selectionArgs = null;

        if (sharedClientUID != null) {
            // When the shared client id equals the server id a single equality is enough;
            // otherwise rows belonging to either id are included.
            if (sharedClientUID.equals(nas_uid)) {
                selection = "nas_uid" + "=?";
                selectionArgs = new String[]{nas_uid};
            } else {
                selection = String.format("%s in (?, ?)", "nas_uid");
                selectionArgs = new String[]{nas_uid, sharedClientUID};
            }
        } else {
            // With no shared client id, every folder-sync row matches regardless of nas_uid. The
            // enum ordinal goes into the SQL as a literal and is compared with stored sync_type
            // values, so reordering that enum changes which rows match.
            selection = String.format("%s = %d", "sync_type", QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal());
        }

        Cursor cursor = null;
        try {
            // Sorting by _id descending with limit "1" yields only the newest matching row.
            cursor = db.query("qsynclog", null, selection, selectionArgs, null, null, BaseColumns._ID + " DESC", "1");
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return id;
    }

    /**
     * Uses the same three selection cases as getLastQsyncLogdbId, plus _id >= dbId, sorted
     * ascending with at most 50 rows. The bound is inclusive: dbId 120 returns rows from _id 120
     * upward, so passing the last id already handled returns that row again. The caller owns the
     * returned cursor and must close it; null means nas_uid was null or the query threw.
     */
    public Cursor getQsyncLog(String nas_uid, String sharedClientUID, long dbId) {
        if (nas_uid == null)
            return null;
        SQLiteDatabase db = getReadableDatabase();
        String selection;
        String[] selectionArgs;

        if (sharedClientUID != null) {
            if (sharedClientUID.equals(nas_uid)) {
                selection = "nas_uid" + "=? and " + BaseColumns._ID + ">=?";
                selectionArgs = new String[]{nas_uid, String.valueOf(dbId)};
            } else {
                selection = String.format("%s in (?, ?) and %s >=?", "nas_uid", BaseColumns._ID);
                selectionArgs = new String[]{nas_uid, sharedClientUID, String.valueOf(dbId)};
            }
        } else {
            selection = String.format("%s = %d and %s >=?", "sync_type", QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal(), BaseColumns._ID);
            selectionArgs = new String[]{String.valueOf(dbId)};
        }

        Cursor cursor;
        try {
            cursor = db.query("qsynclog", null, selection, selectionArgs, null, null, BaseColumns._ID + " ASC", "50");
        } catch (Exception e) {
            DebugLog.log(e);
            cursor = null;
        }
        return cursor;
    }

    /**
     * log_id is not unique in this table because upserts key on more columns, so every row with
     * this log_id is removed and the count can exceed one.
     */
    public int deleteQsyncLog(long log_id) {
        SQLiteDatabase db = getWritableDatabase();
        int number = db.delete("qsynclog", "log_id=?", new String[]{String.valueOf(log_id)});
        db.close();
        return number;
    }

    /**
     * Removes folder-sync rows for all servers, matching the same ordinal comparison used in the
     * selections above.
     */
    public void deleteAllFolderSync() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("qsynclog", "sync_type" + "=?", new String[]{String.valueOf(QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal())});
        db.close();
    }
}
