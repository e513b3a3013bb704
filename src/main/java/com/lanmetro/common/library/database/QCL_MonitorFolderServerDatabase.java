/*
 * Defines the MonitorFolderServer table and its upgrade hooks. beforeUpgradeVersion first makes
 * sure the table exists in the old database, then reads every row, newest first, into listDT as
 * maps of server id and time, then drops the table. afterUpgradeVersion inserts those maps into
 * the new database but does not create the table there. An empty list makes afterUpgradeVersion
 * return false.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_MonitorFolderServerDatabase implements QCL_IDatabaseInterface
{
    public static final String TABLENAME_MONITORFOLDERSERVERTABLE = "MonitorFolderServer";
    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_MONITORFOLDERSERVERID = "MonitorFolderServerID";
    public static final String COLUMNNAME_TIMEUSED = "time_used";

    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_MONITORFOLDERSERVERTABLE + " (" +
            COLUMNNAME_ID + " INTEGER primary key autoincrement, " +
            COLUMNNAME_MONITORFOLDERSERVERID + " text not null, " +
            COLUMNNAME_TIMEUSED + " DATETIME not null);";


    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase oldDatabase, ArrayList<HashMap<String, Object>> listDT,int oldVersion, int newVersion)
    {
        if(oldDatabase == null || listDT == null)
            return false;

        // Creating the table when it is absent lets the query below succeed on an old database
        // that never had it; in that case nothing is saved and the freshly made table is dropped.
        oldDatabase.execSQL(CREATE_TABLE_SQL);

        Cursor cursor = null;
        try
        {
            // Ordered by time_used descending, so listDT, and later the inserted rows, run from
            // newest to oldest.
            cursor = oldDatabase.query(TABLENAME_MONITORFOLDERSERVERTABLE, null, null, null, null, null, QCL_MonitorFolderServerDatabase.COLUMNNAME_TIMEUSED + " DESC");

            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    HashMap<String, Object> hm = new HashMap<>();
                    hm.put(COLUMNNAME_MONITORFOLDERSERVERID,
                            cursor.getString(cursor.getColumnIndex(COLUMNNAME_MONITORFOLDERSERVERID)));
                    hm.put(COLUMNNAME_TIMEUSED,
                            cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED)));
                    listDT.add(hm);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }

            // The table is dropped only after every row is read; a read failure leaves it in place
            // and returns false.
            oldDatabase.execSQL("DROP TABLE IF EXISTS " + TABLENAME_MONITORFOLDERSERVERTABLE);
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
    public boolean afterUpgradeVersion(SQLiteDatabase newdatabase, ArrayList<HashMap<String, Object>> listDT,int oldVersion, int newVersion)
    {
        try
        {
            if (newdatabase != null && listDT != null)
            {
                // An empty list returns false here, whereas the history table's hook returns true
                // for an empty list.
                if (listDT != null && listDT.size() > 0)
                {
                    int index = 0;
                    do {
                        HashMap<String, Object> hm = listDT.get(index);
                        ContentValues contentValues = new ContentValues();
                        // Values are cast back to String as they were saved; both columns are not
                        // null in the schema.
                        contentValues.put(COLUMNNAME_MONITORFOLDERSERVERID, (String) hm.get(COLUMNNAME_MONITORFOLDERSERVERID));
                        contentValues.put(COLUMNNAME_TIMEUSED, (String) hm.get(COLUMNNAME_TIMEUSED));
                        newdatabase.insert(TABLENAME_MONITORFOLDERSERVERTABLE, null, contentValues);
                        index++;
                    } while (index < listDT.size());
                }
                else
                    return false;
            }
            else
                return false;
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            return false;
        }

        return true;
    }
}
