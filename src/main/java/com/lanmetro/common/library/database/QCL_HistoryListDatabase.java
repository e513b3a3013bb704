/*
 * Defines the historylist table and the two upgrade hooks that carry its rows across a schema
 * change. beforeUpgradeVersion reads every row of the old table into listDT, one map per row, then
 * drops the table. afterUpgradeVersion recreates the table from CREATE_TABLE_SQL and inserts each
 * saved map as a row. The same list has to be passed to both calls, in that order, for the rows to
 * survive. Both hooks return false on null arguments or a caught exception.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_HistoryListDatabase implements QCL_IDatabaseInterface
{
    public static final String TABLENAME_HISTORYTABLE = "historylist";
    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_SERVER_ID = "server_id";
    public static final String COLUMNNAME_HISTORYLIST = "historyItem";
    public static final String COLUMNNAME_TIMEUSED = "time_used";

    /**
     * time_used is declared DATETIME but holds text; the manager writes it in the "yyyy-MM-dd
     * HH:mm:ss" format.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_HISTORYTABLE + " (" +
            COLUMNNAME_ID + " INTEGER primary key autoincrement, " +
            COLUMNNAME_SERVER_ID + " text not null, " +
            COLUMNNAME_HISTORYLIST + " text not null, " +
            COLUMNNAME_TIMEUSED + " DATETIME not null);";

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase oldDatabase, ArrayList<HashMap<String, Object>> listDT,int oldVersion, int newVersion)
    {
        if(oldDatabase == null || listDT == null)
            return false;

        Cursor cursor = null;
        try
        {
            cursor = oldDatabase.query(TABLENAME_HISTORYTABLE, null, null, null, null, null, null);

            // moveToFirst fails on an empty table, so nothing is added to listDT, but the table is
            // still dropped below.
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    HashMap<String, Object> hm = new HashMap<>();
                    // Each column is copied only when the old table has it, so a table lacking one
                    // still migrates. The key is then absent, and afterUpgradeVersion writes an
                    // empty string for it.
                    if(cursor.getColumnIndex(COLUMNNAME_SERVER_ID) != -1)
                    {
                        hm.put(COLUMNNAME_SERVER_ID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_ID)));
                    }
                    if(cursor.getColumnIndex(COLUMNNAME_HISTORYLIST) != -1)
                    {
                        hm.put(COLUMNNAME_HISTORYLIST, cursor.getString(cursor.getColumnIndex(COLUMNNAME_HISTORYLIST)));
                    }
                    if(cursor.getColumnIndex(COLUMNNAME_TIMEUSED) != -1)
                    {
                        hm.put(COLUMNNAME_TIMEUSED, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED)));
                    }
                    listDT.add(hm);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }

            // The table is dropped only after all rows are read; if reading throws, the table
            // stays and false is returned.
            oldDatabase.execSQL("DROP TABLE IF EXISTS " + TABLENAME_HISTORYTABLE);
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            return false;
        }
        finally
        {
            if(cursor != null) cursor.close();
        }

        return true;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase newdatabase, ArrayList<HashMap<String, Object>> listDT, int oldVersion, int newVersion)
    {
        if(newdatabase == null || listDT == null)
            return false;

        // Runs outside the try, so a failure here propagates instead of returning false.
        newdatabase.execSQL(CREATE_TABLE_SQL);

        try
        {
            if (listDT != null && listDT.size() > 0)
            {
                int index = 0;
                do
                {
                    HashMap<String, Object> hm = listDT.get(index);
                    ContentValues cv = new ContentValues();
                    // All three columns are not null, so a missing value is stored as an empty
                    // string rather than NULL.
                    cv.put(COLUMNNAME_SERVER_ID, (hm.get(COLUMNNAME_SERVER_ID) != null) ? (String) hm.get(COLUMNNAME_SERVER_ID) : "");
                    cv.put(COLUMNNAME_HISTORYLIST, (hm.get(COLUMNNAME_HISTORYLIST) != null) ? (String) hm.get(COLUMNNAME_HISTORYLIST) : "");
                    cv.put(COLUMNNAME_TIMEUSED, (hm.get(COLUMNNAME_TIMEUSED) != null) ? (String) hm.get(COLUMNNAME_TIMEUSED) : "");
                    newdatabase.insert(QCL_HistoryListDatabase.TABLENAME_HISTORYTABLE, null, cv);
                    index++;
                } while (index < listDT.size());
            }
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            return false;
        }
        return true;
    }
}
