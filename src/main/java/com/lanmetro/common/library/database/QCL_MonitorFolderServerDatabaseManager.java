/*
 * Reads and writes MonitorFolderServer rows, addressing them by MonitorFolderServerID. insert and
 * update stamp time_used with the current local time, and query sorts on it descending, so the
 * latest entry comes first. No method here catches exceptions, so database errors reach the
 * caller. Write methods close the handle they open, while query leaves it open for the returned
 * cursor.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_MonitorFolderServerDatabaseManager extends QCL_SQLiteDatabaseManager
{

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        synchronized (mDatabaseLock)
        {
            db.execSQL(QCL_MonitorFolderServerDatabase.CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        synchronized (mDatabaseLock)
        {
            db.execSQL(QCL_MonitorFolderServerDatabase.CREATE_TABLE_SQL);
        }
    }

    public QCL_MonitorFolderServerDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    /**
     * Passes no where clause, so every row is removed.
     */
    public void deleteAll()
    {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(QCL_MonitorFolderServerDatabase.TABLENAME_MONITORFOLDERSERVERTABLE, null, null);
        db.close();
    }

    public void delete(String id)
    {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every row with a matching MonitorFolderServerID.
        db.delete(QCL_MonitorFolderServerDatabase.TABLENAME_MONITORFOLDERSERVERTABLE, QCL_MonitorFolderServerDatabase.COLUMNNAME_MONITORFOLDERSERVERID + "=?", new String[]{id});
        db.close();
    }

    public void insert(ContentValues values)
    {
        // Overwrites any time_used the caller supplied, and modifies the caller's ContentValues.
        values.put(QCL_MonitorFolderServerDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(QCL_MonitorFolderServerDatabase.TABLENAME_MONITORFOLDERSERVERTABLE, null, values);
        db.close();
    }

    public void update(ContentValues values, String id)
    {
        values.put(QCL_MonitorFolderServerDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
        SQLiteDatabase db = getWritableDatabase();
        db.update(QCL_MonitorFolderServerDatabase.TABLENAME_MONITORFOLDERSERVERTABLE, values, QCL_MonitorFolderServerDatabase.COLUMNNAME_MONITORFOLDERSERVERID + "=?", new String[]{id});
        db.close();
    }

    public void update(ContentValues values, String id, boolean bTimeUsed)
    {
        // Passing false keeps the stored time, so the row's position in query order does not
        // change.
        if(bTimeUsed)
            values.put(QCL_MonitorFolderServerDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
        SQLiteDatabase db = getWritableDatabase();
        db.update(QCL_MonitorFolderServerDatabase.TABLENAME_MONITORFOLDERSERVERTABLE, values, QCL_MonitorFolderServerDatabase.COLUMNNAME_MONITORFOLDERSERVERID + "=?", new String[]{id});
        db.close();
    }

    public Cursor query()
    {
        return query(null);
    }

    /**
     * A null id returns every row; otherwise only rows with that MonitorFolderServerID are
     * returned. The caller must close the cursor.
     */
    public Cursor query(String id)
    {
        SQLiteDatabase db;
        db = getReadableDatabase();
        if (id == null)
            return db.query(QCL_MonitorFolderServerDatabase.TABLENAME_MONITORFOLDERSERVERTABLE, null, null, null, null, null, QCL_MonitorFolderServerDatabase.COLUMNNAME_TIMEUSED + " DESC");
        else
            return db.query(QCL_MonitorFolderServerDatabase.TABLENAME_MONITORFOLDERSERVERTABLE, null, QCL_MonitorFolderServerDatabase.COLUMNNAME_MONITORFOLDERSERVERID + "=?", new String[]{id}, null, null, QCL_MonitorFolderServerDatabase.COLUMNNAME_TIMEUSED + " DESC");
    }

    /**
     * Counts all rows through query(). query has no catch, so a failure throws here rather than
     * producing a null cursor.
     */
    public int getMonitorFolderServerDataCount()
    {
        int result = 0;
        Cursor cursor = query();
        result = cursor.getCount();
        cursor.close();
        return result;
    }

    private String getDateTimeNow()
    {
        // Uses the same fixed "yyyy-MM-dd HH:mm:ss" format as the history manager, so text sorting
        // matches time order.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        return sdfDate.format(now);
    }

}
