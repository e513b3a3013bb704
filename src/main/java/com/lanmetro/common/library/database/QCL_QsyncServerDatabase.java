/*
 * Defines the QsyncServer table, which holds a server id and the time it was last used, and
 * migrates it by backup and restore. beforeUpgradeVersion copies every row into backupData, newest
 * first, and then drops the table. afterUpgradeVersion inserts the saved rows back. It only
 * inserts, so the table must be recreated between the two calls.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_QsyncServerDatabase implements QCL_IDatabaseInterface{

	public static final String TABLENAME_QSYNCSERVERTABLE = "QsyncServer";
    public static final String COLUMNNAME_ID = BaseColumns._ID;
	public static final String COLUMNNAME_TIMEUSED = "time_used";
	public static final String COLUMNNAME_QSYNCSERVERID = "QsyncServerID";
	
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_QSYNCSERVERTABLE + " ("
        + COLUMNNAME_ID + " INTEGER primary key autoincrement, " 
		+ COLUMNNAME_QSYNCSERVERID + " text not null, " 
        + COLUMNNAME_TIMEUSED + " DATETIME not null);";


	@Override	
	public boolean beforeUpgradeVersion(SQLiteDatabase sqLiteDatabase, ArrayList<HashMap<String, Object>> backupData, int oldVersion, int newVersion)
	{
		if(sqLiteDatabase != null && backupData != null)
		{
			// Created first so the query below works on a database that never had this table and
			// yields an empty backup instead of an error.
			sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
			Cursor cursor = null;
			try
			{
				cursor = sqLiteDatabase.query(
					TABLENAME_QSYNCSERVERTABLE,
					null, 
					null, 
					null, 
					null, 
					null, 
			        COLUMNNAME_TIMEUSED + " DESC");
				if(cursor != null)
				{
					if (cursor.moveToFirst()) 
					{
						// The cursor is non-empty here, so the do-while copies the first row
						// before checking isAfterLast.
						do
						{
							HashMap<String, Object>data = new HashMap<String, Object>();
							data.put(COLUMNNAME_QSYNCSERVERID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_QSYNCSERVERID)));
							data.put(COLUMNNAME_TIMEUSED, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED)));
							backupData.add(data);
							cursor.moveToNext();
						}
						while (!cursor.isAfterLast());
					}
				}
				// The drop comes only after every row is copied; if anything throws before it,
				// false is returned and the table is left in place.
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + QCL_QsyncServerDatabase.TABLENAME_QSYNCSERVERTABLE);
			}
			catch(Exception e)
			{
				DebugLog.log(e);
				return false;
			}
			finally	// Make sure to close the cursor
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
			
			return true;
		}
		return false;
	}

	@Override
	public boolean afterUpgradeVersion(SQLiteDatabase sqLiteDatabase, ArrayList<HashMap<String, Object>> backupData, int oldVersion, int newVersion)
	{
		try
		{
			if(sqLiteDatabase != null && backupData!= null)
			{
				// Returns true only when there was at least one row to restore; an empty or null
				// backup, or an exception, gives false.
				int count = backupData != null ? backupData.size() : 0;
				if (count > 0)
				{
					for(int i = 0; i < backupData.size(); i++)
					{
						HashMap<String, Object> data = backupData.get(i);
						ContentValues values = new ContentValues();
						values.put(COLUMNNAME_QSYNCSERVERID, (String)data.get(COLUMNNAME_QSYNCSERVERID));
						values.put(COLUMNNAME_TIMEUSED, (String)data.get(COLUMNNAME_TIMEUSED));
						sqLiteDatabase.insert(QCL_QsyncServerDatabase.TABLENAME_QSYNCSERVERTABLE, null, values);
					}
					return true;
				}
			}
		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}
		
		return false;
	}
}
