package com.lanmetro.common.library.database.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Queries shared by the managers of the Qsync file tables. Each table describes itself with a
 * QCL_QsyncBaseDatabaseColumn: its name and the names of its server, NAS, user, folder and file
 * columns.
 */
public abstract class QCL_QsyncBaseDatabase extends QCL_SQLiteDatabaseManager {

    public QCL_QsyncBaseDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Each table subclass supplies its own names here, and the shared queries below build their
     * SQL only from them.
     */
    public static abstract class QCL_QsyncBaseDatabaseColumn {
        protected abstract String getTableName();

        protected abstract String getCOLUMNNAME_SERVER_UNIQUEID();

        protected abstract String getCOLUMNNAME_FROM_PATH();

        protected abstract String getCOLUMNNAME_FILE_NAME();

        protected abstract String getCOLUMNNAME_NASUID();

        protected abstract String getCOLUMNNAME_NAS_USER_ID();
    }

    /**
     * Sortable local time text, e.g. "2024-01-05 09:03:07.042".
     */
    protected String getDateTimeNow() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(new Date());
    }

    /**
     * Every row, by file name. The caller closes the cursor.
     */
    protected Cursor basequeryAll(QCL_QsyncBaseDatabaseColumn column) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Returns null when the database cannot be opened or queried, as the other cursor
            // queries here do.
            cursor = db.query(column.getTableName(), null, null, null, null, null, column.getCOLUMNNAME_FILE_NAME() + " ASC");
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return cursor;
    }

    /**
     * The rows of one file of one server, NAS and NAS user, the file given by its full path (folder
     * path followed by the file name, with or without a slash between them as stored). The caller
     * closes the cursor.
     */
    protected Cursor basequery(QCL_QsyncBaseDatabaseColumn column, String serverUniqueId, String nasUid, String nasUserUid, String fullPath) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String fromPath = column.getCOLUMNNAME_FROM_PATH();
            String fileName = column.getCOLUMNNAME_FILE_NAME();
            // In SQL, || joins the folder and the name, so "/a/" with "b.txt" and "/a" with
            // "b.txt" both match "/a/b.txt". A null folder or name makes the joined text null, so
            // such a row never matches.
            String selection = column.getCOLUMNNAME_SERVER_UNIQUEID() + "=? and " + column.getCOLUMNNAME_NASUID() + "=? and "
                    + column.getCOLUMNNAME_NAS_USER_ID() + "=? and (" + fromPath + " || " + fileName + "=? or "
                    + fromPath + " || '/' || " + fileName + "=?)";
            // A null ID or path throws when it is bound. The exception is caught, so the result is
            // null.
            cursor = db.query(column.getTableName(), null, selection,
                    new String[]{serverUniqueId, nasUid, nasUserUid, fullPath, fullPath}, null, null, fileName + " ASC");
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return cursor;
    }

    /**
     * Whether a row of this file (folder path and file name as stored) exists for the server, NAS
     * and NAS user.
     */
    protected boolean basequeryFileExist(QCL_QsyncBaseDatabaseColumn column, String serverUniqueId, String nasUid, String nasUserUid, String fromPath, String fileName) {
        boolean exist = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String selection = column.getCOLUMNNAME_SERVER_UNIQUEID() + "=? and " + column.getCOLUMNNAME_NASUID() + "=? and "
                    + column.getCOLUMNNAME_NAS_USER_ID() + "=? and " + column.getCOLUMNNAME_FROM_PATH() + "=? and "
                    + column.getCOLUMNNAME_FILE_NAME() + "=?";
            // Unlike basequery, the folder and the name are matched separately, so "/a" with
            // "b.txt" and "/a/" with "b.txt" count as different files.
            cursor = db.query(column.getTableName(), null, selection,
                    new String[]{serverUniqueId, nasUid, nasUserUid, fromPath, fileName}, null, null, null);
            // False both when no row exists and when the query fails.
            exist = (cursor != null && cursor.getCount() > 0);
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return exist;
    }
}
