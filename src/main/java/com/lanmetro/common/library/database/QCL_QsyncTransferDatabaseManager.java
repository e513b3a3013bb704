/*
 * Stores file transfer records in one SQLite table, with queries, counts, upserts, deletes and
 * path renames over it, built on the QCL_SQLiteDatabaseManager base. The table DDL runs with "if
 * not exists" both on creation and on every open, so a database that lacks the table gets it back
 * without a version change. Upgrade and downgrade steps between versions 1 and 4 run through
 * fall-through switches, each step in its own transaction. Methods that return a Cursor leave it
 * open for the caller to close, and every write method closes the database it obtained.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QCL_QsyncTransferDatabaseManager extends QCL_SQLiteDatabaseManager {

    /**
     * Schema version passed to the base constructor; the upgrade and downgrade switches below step
     * between 1 and this value.
     */
    private final static int DATABASEVERSION_QSYNC_TRANSFER = 4;

    public QCL_QsyncTransferDatabaseManager(Context context) {

        super(context, getDefaultDatabaseName(context), null, DATABASEVERSION_QSYNC_TRANSFER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // mDatabaseLock is inherited from the base; holding it keeps this DDL from running at the
        // same time as other code that locks on it.
        synchronized (mDatabaseLock) {

            //TransferStatus
            StringBuilder sb_transferStatus = new StringBuilder();
            sb_transferStatus.setLength(0);
            sb_transferStatus.append("CREATE TABLE if not exists ");
            sb_transferStatus.append(QCL_SQLConst.TABLE_TRANSFER_STATUS);
            sb_transferStatus.append(" ");
            sb_transferStatus.append("(");
            // The autoincrement id is the key that removeTransferStatusItem deletes by and that
            // renameDirectory uses to update each matched row.
            sb_transferStatus.append(QCL_SQLConst.FIELD_ID).append(" INTEGER").append(" primary key autoincrement").append(", ");
            // Server unique id, file name and extension are the only not-null columns, so a
            // ContentValues without one of them fails to insert.
            sb_transferStatus.append(QCL_SQLConst.FIELD_SERVER_UNIQUE_ID).append(" text not null").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_SERVER_NAME).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_FILE_NAME).append(" text not null").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_EXTENSION).append(" text not null").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_FILE_SIZE).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_FROM_PATH).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_TO_PATH).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_DOWNLOAD_DEST).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_TRANSFER_STATUS).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_TRANSFER_TODO).append(" text").append(", ");
            // Action type is INTEGER while queries bind String.valueOf(action_type); the column's
            // integer affinity converts the bound text, so "2" matches a stored 2.
            sb_transferStatus.append(QCL_SQLConst.FIELD_TRANSFER_ACTION_TYPE).append(" INTEGER").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_TRANSFER_CONTENT_TYPE).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_INSERT_TIME).append(" DATETIME").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_MODIFY_TIME).append(" DATETIME").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_COMPLETE_TIME).append(" DATETIME").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_IMAGE_URL).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_FILE_ID).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_TYPE).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_LOCAL_FILE_LAST_MODIFY_TIME).append(" DATETIME").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_NAS_UID).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_NAS_USER_UID).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_DEVICE_WIPED).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_UPLOAD_ID).append(" text").append(", ");
            // Last column, so no trailing comma; rows inserted without a folder sync type get 0.
            sb_transferStatus.append(QCL_SQLConst.FIELD_FOLDER_SYNC_TYPE).append(" INTEGER default 0");
            sb_transferStatus.append(");");

            db.execSQL(sb_transferStatus.toString());
        }

    }


    @Override
    public void onOpen(SQLiteDatabase db) {

        // Repeats the onCreate DDL on every open; because of "if not exists", whichever runs first
        // fixes the schema, so the two column lists must stay identical.
        synchronized (mDatabaseLock) {

            //TransferStatus
            StringBuilder sb_transferStatus = new StringBuilder();
            sb_transferStatus.setLength(0);
            sb_transferStatus.append("CREATE TABLE if not exists ");
            sb_transferStatus.append(QCL_SQLConst.TABLE_TRANSFER_STATUS);
            sb_transferStatus.append(" ");
            sb_transferStatus.append("(");
            sb_transferStatus.append(QCL_SQLConst.FIELD_ID).append(" INTEGER").append(" primary key autoincrement").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_SERVER_UNIQUE_ID).append(" text not null").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_SERVER_NAME).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_FILE_NAME).append(" text not null").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_EXTENSION).append(" text not null").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_FILE_SIZE).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_FROM_PATH).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_TO_PATH).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_DOWNLOAD_DEST).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_TRANSFER_STATUS).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_TRANSFER_TODO).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_TRANSFER_ACTION_TYPE).append(" INTEGER").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_TRANSFER_CONTENT_TYPE).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_INSERT_TIME).append(" DATETIME").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_MODIFY_TIME).append(" DATETIME").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_COMPLETE_TIME).append(" DATETIME").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_IMAGE_URL).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_FILE_ID).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_TYPE).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_LOCAL_FILE_LAST_MODIFY_TIME).append(" DATETIME").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_NAS_UID).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_NAS_USER_UID).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_DEVICE_WIPED).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_UPLOAD_ID).append(" text").append(", ");
            sb_transferStatus.append(QCL_SQLConst.FIELD_FOLDER_SYNC_TYPE).append(" INTEGER default 0");
            sb_transferStatus.append(");");

            db.execSQL(sb_transferStatus.toString());
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base class handles the upgrade first; the switch below then runs this table's steps.
        super.onUpgrade(db, oldVersion, newVersion);
        // Cases fall through on purpose so every step from oldVersion up runs in order. For
        // example, old 2 and new 4 runs the step to 3, falls into case 3, runs the step to 4, then
        // breaks.
        switch (oldVersion) {
            case 1:
                // Stops the chain once the target version is reached, so the steps for later
                // versions do not run.
                if (newVersion <= 1) return;
                db.beginTransaction();
                try {
                    upgradeDatabaseToVersion2(db);
                    // Marking success before endTransaction in the finally block commits the step;
                    // if the step throws, endTransaction rolls it back.
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    DebugLog.log("onUpgrade, " + e.getMessage());
                    // Returning here still runs the finally block, so the rollback happens, and
                    // the later steps are skipped.
                    return;
                } finally {
                    db.endTransaction();
                }
            case 2:
                if (newVersion <= 2) return;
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
                // The final step has no early return because the break that follows ends the
                // switch either way.
                if (newVersion > 3) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion4(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable e) {
                        DebugLog.log("onUpgrade, " + e.getMessage());
                    } finally {
                        db.endTransaction();
                    }
                }
                break;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        switch (newVersion) {
            case 3:
                if (oldVersion <= 3) return;
                db.beginTransaction();
                try {
                    downgradeDatabaseToVersion3(db);
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    // A failing step is rolled back by endTransaction in the finally block, and
                    // the return ends the chain.
                    DebugLog.log("onDowngrade, " + e.getMessage());
                    return;
                } finally {
                    db.endTransaction();
                }
            case 2:
                if (oldVersion <= 2) return;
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
                if (oldVersion <= 1) return;
                db.beginTransaction();
                try {
                    downgradeDatabaseToVersion1(db);
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    DebugLog.log("onDowngrade, " + e.getMessage());
                } finally {
                    db.endTransaction();
                }
                break;
        }
    }

    /**
     * Like the other version helpers, this only writes a log line and changes no schema; it runs
     * inside the transaction its caller opened.
     */
    private void downgradeDatabaseToVersion1(SQLiteDatabase db) {
        DebugLog.log("database version downgrade to 1");
    }

    /**
     * Runs inside the transaction onUpgrade opens, so anything it throws rolls the step back and
     * ends the upgrade chain.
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
     * Opening a readable database makes the base run any pending create, upgrade or open
     * callbacks; the handle is then closed at once.
     */
    public void initDatabase() {
        SQLiteDatabase db = getReadableDatabase();
        db.close();
    }

    /**
     * With a null nasUid, every row of the action type is returned and nasUserUid is ignored.
     * Otherwise both uid columns must match. The caller closes the cursor, and null comes back if
     * the query throws.
     */
    public Cursor getTransferStatus(String nasUid, String nasUserUid, int action_type) {

        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();

        try {
            if (nasUid == null) {
                cursor = db.query(QCL_SQLConst.TABLE_TRANSFER_STATUS, null, QCL_SQLConst.FIELD_TRANSFER_ACTION_TYPE + "=?", new String[]{String.valueOf(action_type)}, null, null, null);
            } else {
                // Android binding throws on a null selection argument, so a null nasUserUid here
                // lands in the catch and the method returns null.
                cursor = db.query(QCL_SQLConst.TABLE_TRANSFER_STATUS, null, QCL_SQLConst.FIELD_NAS_UID + "=? and " + QCL_SQLConst.FIELD_NAS_USER_UID + "=? and " + QCL_SQLConst.FIELD_TRANSFER_ACTION_TYPE + "=?", new String[]{nasUid, nasUserUid, String.valueOf(action_type)}, null, null, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return cursor;
    }


    /**
     * A null or empty nasUid counts across all servers. Otherwise nasUid is compared with the
     * server unique id column, not the uid column. Returns 0 when the query throws.
     */
    public int getTransferStatusCount(String nasUid, int action_type) {

        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        int count = 0;

        try {
            if (nasUid == null || nasUid.isEmpty()) {
                String sql = "Select count(" + QCL_SQLConst.FIELD_TRANSFER_ACTION_TYPE + ") as " + QCL_SQLConst.FIELD_ITEM_COUNT + " from " + QCL_SQLConst.TABLE_TRANSFER_STATUS + " where " + QCL_SQLConst.FIELD_TRANSFER_ACTION_TYPE + " =?";
                cursor = db.rawQuery(sql, new String[]{String.valueOf(action_type)});
            } else {
                // count of a quoted literal counts every matching row; the where clause already
                // requires a non-null action type, so this equals the first branch's count of the
                // column.
                String sql = String.format("Select count('%s') as %s from %s where %s =? and %s =? ", QCL_SQLConst.FIELD_TRANSFER_ACTION_TYPE, QCL_SQLConst.FIELD_ITEM_COUNT, QCL_SQLConst.TABLE_TRANSFER_STATUS, QCL_SQLConst.FIELD_TRANSFER_ACTION_TYPE, QCL_SQLConst.FIELD_SERVER_UNIQUE_ID);
                cursor = db.rawQuery(sql, new String[]{String.valueOf(action_type), nasUid});
            }

            // An aggregate query always yields one row, so moveToFirst only fails if the cursor is
            // empty for another reason, and count then stays 0.
            if(cursor != null){
                if(cursor.moveToFirst()){
                    count = cursor.getInt(cursor.getColumnIndex(QCL_SQLConst.FIELD_ITEM_COUNT));
                }
            }

        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            // Only the cursor is closed here; the database handle stays open for later calls.
            if(cursor != null){
                cursor.close();
            }
        }
        return count;
    }

    /**
     * condition is placed verbatim inside NOT IN, so it must be a ready SQL list such as
     * "'3','4'". With stored statuses "1", "3" and "5", that list leaves a count of 2. Rows whose
     * status is null never count, because NOT IN on null is not true.
     */
    public int getTransferStatusIncompleteCount(String nasUid, int action_type, String condition) {

        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        int count = 0;

        try {
            if (nasUid == null || nasUid.isEmpty()) {
                String sql = String.format("Select count('%s') as %s from %s where %s =? and %s Not in (%s)", QCL_SQLConst.FIELD_TRANSFER_ACTION_TYPE, QCL_SQLConst.FIELD_ITEM_COUNT, QCL_SQLConst.TABLE_TRANSFER_STATUS, QCL_SQLConst.FIELD_TRANSFER_ACTION_TYPE, QCL_SQLConst.FIELD_TRANSFER_STATUS, condition);
                cursor = db.rawQuery(sql, new String[]{String.valueOf(action_type)});
            } else {
                String sql = String.format("Select count('%s') as %s from %s where %s =? and %s =? and %s Not in (%s)", QCL_SQLConst.FIELD_TRANSFER_ACTION_TYPE, QCL_SQLConst.FIELD_ITEM_COUNT, QCL_SQLConst.TABLE_TRANSFER_STATUS, QCL_SQLConst.FIELD_TRANSFER_ACTION_TYPE, QCL_SQLConst.FIELD_SERVER_UNIQUE_ID, QCL_SQLConst.FIELD_TRANSFER_STATUS, condition);
                cursor = db.rawQuery(sql, new String[]{String.valueOf(action_type), nasUid});
            }

            if(cursor != null){
                if(cursor.moveToFirst()){
                    count = cursor.getInt(cursor.getColumnIndex(QCL_SQLConst.FIELD_ITEM_COUNT));
                }
            }

        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Has no action-type filter: a null nasUid returns every row whose status is outside
     * condition, across all servers. The caller closes the cursor.
     */
    public Cursor getItemTransferStatusFail(String nasUid, String nasUserUid, String condition) {

        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();

        try {
            if (nasUid == null) {
                String sql_fail = "Select * from " + QCL_SQLConst.TABLE_TRANSFER_STATUS + " where " + QCL_SQLConst.FIELD_TRANSFER_STATUS + " Not in (" + condition + ")";
                cursor = db.rawQuery(sql_fail, null);
            } else {
                String sql_fail = "Select * from " + QCL_SQLConst.TABLE_TRANSFER_STATUS + " where " + QCL_SQLConst.FIELD_TRANSFER_STATUS + " Not in (" + condition + ") and " + QCL_SQLConst.FIELD_NAS_UID + " = ? and " + QCL_SQLConst.FIELD_NAS_USER_UID + " = ?";
                // String.valueOf turns a null nasUserUid into the text "null", so only rows
                // storing that text would match.
                cursor = db.rawQuery(sql_fail, new String[]{nasUid, String.valueOf(nasUserUid)});
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return cursor;
    }

    /**
     * A null nasUid ignores server_unique_id and nasUserUid and filters only on action type and
     * status. Otherwise all four equality checks apply, and condition is inserted into NOT IN as
     * in the count above.
     */
    public Cursor getInCompletedTransferItem(String server_unique_id, String nasUid, String nasUserUid, int action_type, String condition) {

        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();

        try {
            if (nasUid == null) {
                String sql = String.format("%s =? and %s Not in(%s)", QCL_SQLConst.FIELD_TRANSFER_ACTION_TYPE, QCL_SQLConst.FIELD_TRANSFER_STATUS, condition);
                cursor = db.query(QCL_SQLConst.TABLE_TRANSFER_STATUS, null, sql, new String[]{String.valueOf(action_type)}, null, null, null);
            } else {
                String sql = String.format("%s =? and %s =? and %s =? and %s =? and %s Not in(%s)", QCL_SQLConst.FIELD_SERVER_UNIQUE_ID, QCL_SQLConst.FIELD_NAS_UID, QCL_SQLConst.FIELD_NAS_USER_UID, QCL_SQLConst.FIELD_TRANSFER_ACTION_TYPE, QCL_SQLConst.FIELD_TRANSFER_STATUS, condition);
                cursor = db.query(QCL_SQLConst.TABLE_TRANSFER_STATUS, null, sql, new String[]{server_unique_id, nasUid, nasUserUid, String.valueOf(action_type)}, null, null, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return cursor;
    }

    /**
     * Upserts each record keyed by uid, user uid, file name and from path: it tries an update
     * first and inserts only when no row changed. It returns the last update's row count, so 0 if
     * the last record was inserted and -1 for an empty list.
     */
    public int insertTransferStatus(ArrayList<ContentValues> cvs) {

        int result = -1;
        SQLiteDatabase db = getWritableDatabase();

        try {
            for (ContentValues cv : cvs) {
                // Every existing row with the same four key values is overwritten. A key missing
                // from cv gives a null argument, which throws and skips the remaining records,
                // while the earlier ones stay written.
                result = db.update(QCL_SQLConst.TABLE_TRANSFER_STATUS, cv, QCL_SQLConst.FIELD_NAS_UID + "=? and " + QCL_SQLConst.FIELD_NAS_USER_UID + "=? and " + QCL_SQLConst.FIELD_FILE_NAME + "=? and " + QCL_SQLConst.FIELD_FROM_PATH + "=?", new String[]{cv.getAsString(QCL_SQLConst.FIELD_NAS_UID), cv.getAsString(QCL_SQLConst.FIELD_NAS_USER_UID), cv.getAsString(QCL_SQLConst.FIELD_FILE_NAME), cv.getAsString(QCL_SQLConst.FIELD_FROM_PATH)});

                if (result <= 0) {
                    // The result of insert is not checked, so a row rejected for a missing
                    // not-null column is dropped silently.
                    db.insert(QCL_SQLConst.TABLE_TRANSFER_STATUS, null, cv);
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            db.close();
        }
        return result;
    }


    /**
     * Deletes by the autoincrement id column, not by the file id column, and returns 0 whether or
     * not a row was removed.
     */
    public int removeTransferStatusItem(int file_id) {

        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(QCL_SQLConst.TABLE_TRANSFER_STATUS, QCL_SQLConst.FIELD_ID + "=?", new String[]{String.valueOf(file_id)});
        } catch (SQLException e) {
            DebugLog.log(e.getMessage());
        } finally {
            db.close();
        }
        return 0;
    }

    public int delete(String nasUid, String nasUserUid, String fromPath, String name) {

        SQLiteDatabase db = getWritableDatabase();
        // Returns the number of rows deleted. With no catch, an SQLException reaches the caller.
        int result = db.delete(QCL_SQLConst.TABLE_TRANSFER_STATUS, QCL_SQLConst.FIELD_NAS_UID + "=? and " + QCL_SQLConst.FIELD_NAS_USER_UID + "=? and " + QCL_SQLConst.FIELD_FROM_PATH + "=? and " + QCL_SQLConst.FIELD_FILE_NAME + "=?", new String[]{nasUid, nasUserUid, fromPath, name});
        db.close();
        return result;
    }

    /**
     * Any row whose to path contains oldPath as a whole directory (followed by "/" or at the end),
     * at any position, is selected. Every such occurrence is replaced in both paths. For example,
     * oldPath "/a" and newPath "/b" turn "/a/x" into "/b/x", while "/ab/x" stays.
     */
    public int renameDirectory(String server_unique_id, String oldPath, String newPath) {
        SQLiteDatabase db = getWritableDatabase();
        int result = 0;
        Cursor cursor = null;
        try {
            // LIKE matches ASCII letters case-insensitively and treats % or _ inside oldPath as
            // wildcards, so this query can select rows the regex below leaves unchanged; those
            // rows are rewritten with their old values. Only to path is tested here, but both
            // paths are rewritten.
            cursor = db.query(QCL_SQLConst.TABLE_TRANSFER_STATUS, null, QCL_SQLConst.FIELD_SERVER_UNIQUE_ID + "=? and (" + QCL_SQLConst.FIELD_TO_PATH + " like ? or " + QCL_SQLConst.FIELD_TO_PATH + " like ?)", new String[]{server_unique_id, "%" + oldPath + "/%", "%" + oldPath}, null, null, QCL_SQLConst.FIELD_FILE_NAME+" ASC");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int item_id = cursor.getInt(cursor.getColumnIndex(QCL_SQLConst.FIELD_ID));
                    String from_path = cursor.getString(cursor.getColumnIndex(QCL_SQLConst.FIELD_FROM_PATH));
                    String to_path = cursor.getString(cursor.getColumnIndex(QCL_SQLConst.FIELD_TO_PATH));

                    // Pattern.quote and quoteReplacement keep regex symbols, "$" and "\" in the
                    // paths literal. With oldPath "/a" and newPath "/b", "/a/a/x" becomes
                    // "/b/b/x", because both occurrences are followed by "/".
                    String new_from_path = from_path.replaceAll(Pattern.quote(oldPath) + "(?=/|$)", Matcher.quoteReplacement(newPath));
                    String new_to_path = to_path.replaceAll(Pattern.quote(oldPath) + "(?=/|$)", Matcher.quoteReplacement(newPath));

                    ContentValues values = new ContentValues();
                    values.put(QCL_SQLConst.FIELD_FROM_PATH, new_from_path);
                    values.put(QCL_SQLConst.FIELD_TO_PATH, new_to_path);

                    // Holds only the last row's update count, 1 or 0; the method returns 0 when
                    // nothing matched.
                    result = db.update(QCL_SQLConst.TABLE_TRANSFER_STATUS, values, QCL_SQLConst.FIELD_SERVER_UNIQUE_ID + "=? and " + QCL_SQLConst.FIELD_ID + "=?", new String[]{server_unique_id, String.valueOf(item_id)});
                }while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still closes the cursor and database. Rows updated before the
            // exception keep their new paths, because no transaction wraps the loop.
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return result;
    }

    @Deprecated
    public int renameFile(String server_unique_id, String toPath, String oldFileName, String newFileName) {
        SQLiteDatabase db = getWritableDatabase();
        int result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(QCL_SQLConst.FIELD_FILE_NAME, newFileName);
            //using "?" to prevent sql inject
            result = db.update(QCL_SQLConst.TABLE_TRANSFER_STATUS, values, QCL_SQLConst.FIELD_SERVER_UNIQUE_ID + "=? and " + QCL_SQLConst.FIELD_TO_PATH + "=? and " + QCL_SQLConst.FIELD_FILE_NAME + "=?", new String[]{server_unique_id, toPath, oldFileName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    /**
     * Matches on the old toPath and oldFileName, then sets file name, from path and to path to the
     * new values. fromPath is written as given rather than used as a match key.
     */
    public int renameFile(String server_unique_id, String fromPath, String toPath, String newToPath, String oldFileName, String newFileName) {
        SQLiteDatabase db = getWritableDatabase();
        int result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(QCL_SQLConst.FIELD_FILE_NAME, newFileName);
            values.put(QCL_SQLConst.FIELD_FROM_PATH, fromPath);
            values.put(QCL_SQLConst.FIELD_TO_PATH, newToPath);

            //using "?" to prevent sql inject
            result = db.update(QCL_SQLConst.TABLE_TRANSFER_STATUS, values, QCL_SQLConst.FIELD_SERVER_UNIQUE_ID + "=? and " + QCL_SQLConst.FIELD_TO_PATH + "=? and " + QCL_SQLConst.FIELD_FILE_NAME + "=?", new String[]{server_unique_id, toPath, oldFileName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    /**
     * Only updates: when no row matches all four columns, nothing is inserted and 0 is returned.
     */
    public int insertOrUpdateUploadId(String upload_id, String server_unique_id, String from_path, String to_path, String file_name) {
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;

        try {
            ContentValues cv = new ContentValues();
            cv.put(QCL_SQLConst.FIELD_UPLOAD_ID, upload_id);
            count = db.update(QCL_SQLConst.TABLE_TRANSFER_STATUS, cv, String.format("%s=? and %s=? and %s=? and %s=?", QCL_SQLConst.FIELD_SERVER_UNIQUE_ID, QCL_SQLConst.FIELD_FROM_PATH, QCL_SQLConst.FIELD_TO_PATH, QCL_SQLConst.FIELD_FILE_NAME), new String[]{server_unique_id, from_path, to_path, file_name});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return count;
    }

    /**
     * Returns the upload id of the first matching row. It returns null when no row matches, when
     * the column is null, or when the query throws. The database handle is left open.
     */
    public String getUploadId(String server_unique_id, String from_path, String to_path, String file_name) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        String upload_id = null;

        try {
            String sql = String.format("Select %s from %s where %s=? and %s=? and %s=? and %s=?", QCL_SQLConst.FIELD_UPLOAD_ID, QCL_SQLConst.TABLE_TRANSFER_STATUS, QCL_SQLConst.FIELD_SERVER_UNIQUE_ID, QCL_SQLConst.FIELD_FROM_PATH, QCL_SQLConst.FIELD_TO_PATH, QCL_SQLConst.FIELD_FILE_NAME);
            cursor = db.rawQuery(sql, new String[]{server_unique_id, from_path, to_path, file_name});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    upload_id = cursor.getString(cursor.getColumnIndex(QCL_SQLConst.FIELD_UPLOAD_ID));
                }
            }

        } catch (Exception e) {
            return null;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return upload_id;
    }

}
