/*
 * Opens the synced-view database (file "synced_view_db", schema version 4) and performs the reads
 * and writes other code makes on its single table; table and column names come from
 * QCL_SyncedViewDatabase. Each method that opens the database itself closes it before returning.
 * The Cursor-returning and existence queries delegate to base helpers, passing a fresh
 * QCL_SyncedViewDatabase that supplies the names. onCreate, onOpen, query and both update
 * overloads hold mDatabaseLock around their statements; the other methods do not. Rows are
 * selected by server and NAS identifiers plus paths and file names, and the rename methods rewrite
 * names and paths in place, limited to one folder-sync type.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QCL_SyncedViewDatabaseManager extends QCL_QsyncBaseDatabase
{
    public QCL_SyncedViewDatabaseManager(Context context)
    {
        // The last argument, 4, is the schema version handed to the base.
        super(context, "synced_view_db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        synchronized (mDatabaseLock)
        {
            db.execSQL(QCL_SyncedViewDatabase.CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        synchronized (mDatabaseLock)
        {
            // Re-running the create statement on each open guarantees the table exists afterwards,
            // including after an upgrade that dropped it and did not recreate it.
            db.execSQL(QCL_SyncedViewDatabase.CREATE_TABLE_SQL);
        }
    }

    /**
     * Deletes rows matching all five values exactly and returns how many were removed, 0 when none
     * match.
     */
    public int delete(String serverUniqueId, String userId, String nasUid, String fromPath, String fileName)
    {
        SQLiteDatabase mDb = getWritableDatabase();

        String whereClause = String.format("%s =? and %s =? and %s =? and %s =? and %s =?",
                QCL_SyncedViewDatabase.COLUMNNAME_SERVER_UNIQUEID,
                QCL_SyncedViewDatabase.COLUMNNAME_NASUID,
                QCL_SyncedViewDatabase.COLUMNNAME_NAS_USER_ID,
                QCL_SyncedViewDatabase.COLUMNNAME_FROM_PATH,
                QCL_SyncedViewDatabase.COLUMNNAME_FILE_NAME);
        // The argument array follows the column order of the format string, not the parameter
        // order: nasUid is bound before userId.
        int count = mDb.delete(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE,
                whereClause,
                new String[]{serverUniqueId, nasUid, userId, fromPath, fileName});

        mDb.close();

        return count;
    }


    /**
     * Returns the number of rows deleted. For a directory, fileName is ignored and every row whose
     * to_path begins with toPath is removed.
     */
    public int deleteByLocalPath(boolean isDir, String serverUniqueId, String nasUid, String toPath, String fileName)
    {
        SQLiteDatabase mDb = getWritableDatabase();

        int count;
        if(isDir)
        {
            // No separator is added before "%", so toPath "/d/sync" also matches "/d/sync2/a". Any
            // "%" or "_" inside toPath also acts as a LIKE wildcard.
            count = mDb.delete(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE,
                    QCL_SyncedViewDatabase.COLUMNNAME_NASUID + "=?" +
                    " and " + QCL_SyncedViewDatabase.COLUMNNAME_NAS_USER_ID + "=?" +
                    " and " + QCL_SyncedViewDatabase.COLUMNNAME_TO_PATH + " like ?",
                    new String[]{serverUniqueId,
                            nasUid,
                            toPath + "%"});
        }
        else
        {
            // For a single file, to_path and file_name must both match exactly.
            count = mDb.delete(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE,
                    QCL_SyncedViewDatabase.COLUMNNAME_NASUID + "=?" +
                        " and " + QCL_SyncedViewDatabase.COLUMNNAME_NAS_USER_ID + "=?" +
                        " and " + QCL_SyncedViewDatabase.COLUMNNAME_TO_PATH + "=?" +
                        " and " + QCL_SyncedViewDatabase.COLUMNNAME_FILE_NAME + "=?",
                    new String[]{serverUniqueId,
                            nasUid,
                            toPath,
                            fileName});
        }


        mDb.close();

        return count;
    }

    /**
     * Null arguments are treated as "", and an empty value drops its condition. For example, ("A",
     * null) deletes every row whose nas_uid is "A". Passing both null returns before the database
     * is opened.
     */
    public void delete(String serverUniqueId, String userId)
    {
        if ((serverUniqueId == null) && (userId == null))
            return;
        if (serverUniqueId == null)
            serverUniqueId = "";
        if (userId == null)
            userId = "";

        SQLiteDatabase mDb = getWritableDatabase();;

        if ((serverUniqueId.equals("") != true) && (userId.equals("") != true))
        {
            String whereClause = QCL_SyncedViewDatabase.COLUMNNAME_NASUID + "=? and " + QCL_SyncedViewDatabase.COLUMNNAME_NAS_USER_ID + "=?";
            mDb.delete(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE, whereClause, new String[]{serverUniqueId, userId});
        }
        else if ((serverUniqueId.equals("") != true) && (userId.equals("") == true))
        {
            String whereClause = QCL_SyncedViewDatabase.COLUMNNAME_NASUID + "=?";
            mDb.delete(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE, whereClause, new String[]{serverUniqueId});
        }
        else if ((serverUniqueId.equals("") == true) && (userId.equals("") != true))
        {
            String whereClause = QCL_SyncedViewDatabase.COLUMNNAME_NAS_USER_ID + "=?";
            mDb.delete(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE, whereClause, new String[]{userId});
        }
        else
        {
            // both empty, nothing to delete
            mDb.close();
            return;
        }
        mDb.close();
    }

    public void deleteAll()
    {
        SQLiteDatabase mDb = getWritableDatabase();

        // Removes every row but keeps the table.
        mDb.delete(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE, null, null);

        mDb.close();
    }

    public void insert(ContentValues initialValues)
    {
        SQLiteDatabase mDb = getWritableDatabase();

        // initialValues must give server_unique_id, file_name and extension, or the not-null
        // columns reject the row. insert then returns -1, and that value is ignored here.
        mDb.insert(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE, null, initialValues);
        mDb.close();
    }

    /**
     * Returns without change only when both identifiers are null. serverUniqueId is matched
     * against nas_uid and userId against NasUserUid.
     */
    public void update(ContentValues args, String serverUniqueId, String userId, boolean needCompleteTime)
    {
        if ((serverUniqueId == null) && (userId == null))
            return;

        if(needCompleteTime)
            args.put(QCL_SyncedViewDatabase.COLUMNNAME_COMPLETE_TIME, getDateTimeNow());

        SQLiteDatabase mDb = getWritableDatabase();

        synchronized (mDatabaseLock)
        {
            String whereClause = QCL_SyncedViewDatabase.COLUMNNAME_NASUID + "=? and " + QCL_SyncedViewDatabase.COLUMNNAME_NAS_USER_ID + "=?";
            mDb.update(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE, args, whereClause, new String[]{serverUniqueId, userId});
        }

        mDb.close();
    }

    /**
     * There is no null check in this overload. The argument array follows the order of the where
     * clause, so fileName comes before fromPath.
     */
    public void update(ContentValues args, String serverUniqueId, String userId, String fromPath, String fileName, boolean needCompleteTime)
    {
        if (needCompleteTime)
        {
            args.put(QCL_SyncedViewDatabase.COLUMNNAME_COMPLETE_TIME, getDateTimeNow());
        }

        SQLiteDatabase mDb = getWritableDatabase();

        synchronized (mDatabaseLock)
        {
            String whereClause = QCL_SyncedViewDatabase.COLUMNNAME_NASUID + "=?"
                    + " and " + QCL_SyncedViewDatabase.COLUMNNAME_NAS_USER_ID + "=?"
                    + " and " + QCL_SyncedViewDatabase.COLUMNNAME_FILE_NAME + "=?"
                    + " and " + QCL_SyncedViewDatabase.COLUMNNAME_FROM_PATH + "=?";
            mDb.update(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE, args, whereClause, new String[]{serverUniqueId, userId, fileName, fromPath});
        }

        mDb.close();
    }

    public Cursor queryAll()
    {
        // The new QCL_SyncedViewDatabase tells the base helper which table and columns to read.
        return basequeryAll(new QCL_SyncedViewDatabase());
    }

    /**
     * With both arguments null it counts every row; otherwise it counts rows matching nas_uid and
     * NasUserUid. It returns -1 only if the query yields no cursor. The sort order has no effect
     * on the count.
     */
    public int getCount(String serverUniqueId, String userId)
    {
        SQLiteDatabase mDb = getReadableDatabase();
        Cursor mrec = null;

        if ((serverUniqueId == null) && (userId == null))
        {
            mrec = mDb.query(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE, null, null, null, null, null, QCL_SyncedViewDatabase.COLUMNNAME_FILE_NAME + " ASC");
        }
        else
        {
            mrec = mDb.query(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE, null, QCL_SyncedViewDatabase.COLUMNNAME_NASUID + "=? and " + QCL_SyncedViewDatabase.COLUMNNAME_NAS_USER_ID + "=?", new String[]{serverUniqueId, userId}, null, null, QCL_SyncedViewDatabase.COLUMNNAME_FILE_NAME + " ASC");
        }

        int iCount = -1;

        if (mrec != null)
        {
            iCount = mrec.getCount();
            mrec.close();
        }

        mDb.close();

        return iCount;
    }

    public Cursor query(String queryColumnName, String owner, String filename, String fromPath)
    {
        Cursor result = null;

        synchronized (mDatabaseLock)
        {
            result = basequery(new QCL_SyncedViewDatabase(), queryColumnName, owner, filename, fromPath);
        }

        return result;
    }

    public boolean queryFileExist(String queryColumnName, String owner, String filename, String fromPath, String toPath)
    {
        boolean result = true;

        // The initial true is always replaced by the base helper's answer.
        result = basequeryFileExist(new QCL_SyncedViewDatabase(), queryColumnName, owner, filename, fromPath, toPath);

        return result;
    }

    public void deleteAllFolderSync()
    {
        SQLiteDatabase database = getWritableDatabase();
        // Removes only rows whose folder_sync_type equals the FOLDER_SYNC ordinal. Rows inserted
        // without that column hold the default 0.
        database.delete(
                QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE,
                QCL_SyncedViewDatabase.COLUMNNAME_FOLDER_SYNC + "=?",
                new String[]{String.valueOf(QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal())});
        database.close();
    }

    /**
     * Finds rows whose to_path contains fromDirectory anywhere as a whole directory (followed by
     * "/" or at the end), then rewrites both from_path and to_path there. For example, with
     * from_path "/a/x/f", fromDirectory "/x" and toPath "/y", the result is "/a/y/f", while
     * "/a/xy/f" stays.
     */
    public int renameDirectory(String serverUniqueId, String fromDirectory, String toPath, QCL_OfflineFileInfoDatabaseManager.SyncType syncType)
    {
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = null;
        int result = 0;
        try
        {
            // The leading "%" makes this a match anywhere in the path, not a prefix match.
            cursor = database.query(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE, null, QCL_SyncedViewDatabase.COLUMNNAME_SERVER_UNIQUEID + "=? and " + QCL_SyncedViewDatabase.COLUMNNAME_FOLDER_SYNC + "=? and (" + QCL_SyncedViewDatabase.COLUMNNAME_TO_PATH + " like ? or " + QCL_SyncedViewDatabase.COLUMNNAME_TO_PATH + " like ?)", new String[]{serverUniqueId, String.valueOf(syncType.ordinal()), "%" +fromDirectory + "/%", "%" +fromDirectory}, null, null, QCL_SyncedViewDatabase.COLUMNNAME_FILE_NAME + " ASC");
            if ((cursor != null) && (cursor.moveToFirst() == true))
            {
                do
                {
                    // The row's _id narrows the update below to exactly this row.
                    int id = cursor.getInt(cursor.getColumnIndex(QCL_SyncedViewDatabase.COLUMNNAME_ID));
                    String from_path = cursor.getString(cursor.getColumnIndex(QCL_SyncedViewDatabase.COLUMNNAME_FROM_PATH));
                    String to_path = cursor.getString(cursor.getColumnIndex(QCL_SyncedViewDatabase.COLUMNNAME_TO_PATH));

                    // Every whole-directory occurrence of fromDirectory in the path is changed,
                    // not just the first one.
                    from_path = from_path.replaceAll(Pattern.quote(fromDirectory) + "(?=/|$)", Matcher.quoteReplacement(toPath));
                    // Only to_path decided which rows were selected, but from_path is rewritten
                    // too, wherever it holds the same whole directory. The lookahead keeps the
                    // following "/" in place. Pattern.quote treats regex characters in
                    // fromDirectory literally, and quoteReplacement does the same for "$" and "\"
                    // in toPath.
                    to_path = to_path.replaceAll(Pattern.quote(fromDirectory) + "(?=/|$)", Matcher.quoteReplacement(toPath));

                    ContentValues content = new ContentValues();
                    content.put(QCL_SyncedViewDatabase.COLUMNNAME_FROM_PATH, from_path);
                    content.put(QCL_SyncedViewDatabase.COLUMNNAME_TO_PATH, to_path);
                    // result is overwritten on each row, so the returned value is the last row's
                    // update count (1 or 0), not a total. The server and sync-type conditions
                    // repeat the ones used in the query.
                    result = database.update(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE, content, QCL_SyncedViewDatabase.COLUMNNAME_SERVER_UNIQUEID + "=? and " + QCL_SyncedViewDatabase.COLUMNNAME_FOLDER_SYNC + "=? and " + QCL_SyncedViewDatabase.COLUMNNAME_ID + "=?", new String[]{serverUniqueId,String.valueOf(syncType.ordinal()), String.valueOf(id)});
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception returns 0, even if earlier rows were already updated; the finally
            // block still closes the cursor and the database.
            return 0;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            database.close();
        }

        return result;
    }

    @Deprecated
    public int renameFile(String serverUniqueId, String uploadPath, String source_file_name, String destination_file_name, QCL_OfflineFileInfoDatabaseManager.SyncType syncType)
    {
        SQLiteDatabase database = getWritableDatabase();
        int result = 0;
        try
        {
            ContentValues content = new ContentValues();
            content.put(QCL_SyncedViewDatabase.COLUMNNAME_FILE_NAME, destination_file_name);
            result = database.update(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE, content, QCL_SyncedViewDatabase.COLUMNNAME_SERVER_UNIQUEID + "=? and " + QCL_SyncedViewDatabase.COLUMNNAME_FOLDER_SYNC + "=? and " + QCL_SyncedViewDatabase.COLUMNNAME_TO_PATH + "=? and " + QCL_SyncedViewDatabase.COLUMNNAME_FILE_NAME + "=?", new String[]{serverUniqueId, String.valueOf(syncType.ordinal()), uploadPath, source_file_name});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            database.close();
        }

        return result;
    }

    /**
     * Finds rows by their old to_path (toPath) and sourceFileName, then writes
     * destinationFileName, the new fromPath, and toPathWithSourceFilename as the new to_path. It
     * returns the number of rows changed, or 0 if an exception is thrown.
     */
    public int renameFile(String serverUniqueId, String fromPath, String toPath, String toPathWithSourceFilename, String sourceFileName, String destinationFileName, QCL_OfflineFileInfoDatabaseManager.SyncType syncType)
    {
        SQLiteDatabase database = getWritableDatabase();
        int result = 0;
        try
        {
            ContentValues content = new ContentValues();
            content.put(QCL_SyncedViewDatabase.COLUMNNAME_FILE_NAME, destinationFileName);
            content.put(QCL_SyncedViewDatabase.COLUMNNAME_FROM_PATH, fromPath);
            content.put(QCL_SyncedViewDatabase.COLUMNNAME_TO_PATH, toPathWithSourceFilename);
            result = database.update(QCL_SyncedViewDatabase.TABLENAME_SYNCED_VIEW_TABLE, content, QCL_SyncedViewDatabase.COLUMNNAME_SERVER_UNIQUEID + "=? and " + QCL_SyncedViewDatabase.COLUMNNAME_FOLDER_SYNC + "=? and " + QCL_SyncedViewDatabase.COLUMNNAME_TO_PATH + "=? and " + QCL_SyncedViewDatabase.COLUMNNAME_FILE_NAME + "=?", new String[]{serverUniqueId, String.valueOf(syncType.ordinal()), toPath, sourceFileName});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            database.close();
        }

        return result;
    }
}
