/*
 * Reads and writes historylist rows, addressing them by server_id rather than _id. insert and
 * update stamp time_used with the current local time, and query sorts on time_used descending, so
 * the most recently written rows come first. Each write opens the writable database and closes it
 * afterwards. On an exception it logs the error and closes the helper instead of throwing.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_HistoryListDatabaseManager extends QCL_SQLiteDatabaseManager
{
    public QCL_HistoryListDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public QCL_HistoryListDatabaseManager(Context context)
    {
        // Uses the base class's default database name for the context, with schema version 4.
        super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        DebugLog.log("onCreate() called");
        DebugLog.log("mDatabaseLock: " + mDatabaseLock);
        synchronized (mDatabaseLock)
        {
            db.execSQL(QCL_HistoryListDatabase.CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        DebugLog.log("onOpen() called");
        DebugLog.log("mDatabaseLock: "+mDatabaseLock);
        synchronized (mDatabaseLock)
        {
            db.execSQL(QCL_HistoryListDatabase.CREATE_TABLE_SQL);
        }
    }

    public void delete(String id)
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // Deletes every row whose server_id matches, not a single row by _id.
            db.delete(QCL_HistoryListDatabase.TABLENAME_HISTORYTABLE, QCL_HistoryListDatabase.COLUMNNAME_SERVER_ID + "=?", new String[]{id});
            db.close();
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    public void insert(ContentValues values)
    {
        try
        {
            // Overwrites any time_used the caller supplied, and changes the caller's ContentValues
            // object.
            values.put(QCL_HistoryListDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
            SQLiteDatabase db = getWritableDatabase();
            db.insert(QCL_HistoryListDatabase.TABLENAME_HISTORYTABLE, null, values);
            db.close();
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    public void update(ContentValues values, String id)
    {
        try
        {
            values.put(QCL_HistoryListDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
            SQLiteDatabase db = getWritableDatabase();
            // Matches on server_id, so every row for that server is updated.
            db.update(QCL_HistoryListDatabase.TABLENAME_HISTORYTABLE, values, QCL_HistoryListDatabase.COLUMNNAME_SERVER_ID + "=?", new String[]{id});
            db.close();
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    public void update(ContentValues values, String id, boolean bTimeUsed)
    {
        try
        {
            // Passing false leaves the stored time_used alone, so the row keeps its place in query
            // order.
            if(bTimeUsed)
                values.put(QCL_HistoryListDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
            SQLiteDatabase db = getWritableDatabase();
            db.update(QCL_HistoryListDatabase.TABLENAME_HISTORYTABLE, values, QCL_HistoryListDatabase.COLUMNNAME_SERVER_ID + "=?", new String[]{id});
            db.close();
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    public Cursor query()
    {
        return query(null);
    }

    public Cursor query(String id)
    {
        SQLiteDatabase db;
        try
        {
            db = getReadableDatabase();
            if (id == null)
                return db.query(QCL_HistoryListDatabase.TABLENAME_HISTORYTABLE, null, null, null, null, null, QCL_HistoryListDatabase.COLUMNNAME_TIMEUSED + " DESC");
            else
                return db.query(QCL_HistoryListDatabase.TABLENAME_HISTORYTABLE, null, QCL_HistoryListDatabase.COLUMNNAME_SERVER_ID + "=?", new String[]{id}, null, null, QCL_HistoryListDatabase.COLUMNNAME_TIMEUSED + " DESC");
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
        // Returns null only after a failure. A returned cursor must be closed by the caller and
        // keeps the database handle open.
        return null;
    }

    private String getDateTimeNow()
    {
        // Builds a new formatter on each call, using the default time zone. HH is 24-hour, so
        // every value is 19 characters long.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        return sdfDate.format(now);
    }
}
