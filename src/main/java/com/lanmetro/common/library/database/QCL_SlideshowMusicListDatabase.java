/*
 * Saves and restores the slideshow background music list across a table rebuild.
 * beforeUpgradeVersion copies each row's Name and Path into the caller's list and drops bgmList,
 * and afterUpgradeVersion reinserts every saved entry. The two calls share only that list, and the
 * version numbers are ignored.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_SlideshowMusicListDatabase implements QCL_IDatabaseInterface
{
	public static final String COLUMNNAME_NAME = "Name";
	public static final String COLUMNNAME_PATH = "Path";
	public static final String COLUMNNAME_ID = "_id";

	public static final String TABLENAME_MUSICTABLE = "bgmList";

	/**
	 * _id autoincrements, and Name and Path must be non-null, so restoring a map that lacks either
	 * one fails that insert.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists "
			+ TABLENAME_MUSICTABLE + " (" + "_id INTEGER primary key autoincrement, "
			+ "Name text not null, " + "Path text not null " + ");";


	/**
	 * Returns true only after the drop succeeds; if reading fails, the table is kept and false is
	 * returned. _id values are not saved, so restored rows get new ids.
	 */
	public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> store, int oldVersion, int newVersion)
	{
		boolean result = false;
		if (db != null && store != null)
		{
			Cursor c = null;
			try 
			{
				c = db.query(QCL_SlideshowMusicListDatabase.TABLENAME_MUSICTABLE, null, null, null, null, null, null);
				if (c != null)
				{
					if (c.moveToFirst())
					{
						do 
						{
							HashMap<String, Object> temp = new HashMap<String, Object>();

							temp.put(QCL_SlideshowMusicListDatabase.COLUMNNAME_NAME, c.getString(c.getColumnIndex(QCL_SlideshowMusicListDatabase.COLUMNNAME_NAME)));
							temp.put(QCL_SlideshowMusicListDatabase.COLUMNNAME_PATH, c.getString(c.getColumnIndex(QCL_SlideshowMusicListDatabase.COLUMNNAME_PATH)));

							store.add(temp);

							c.moveToNext();
						}
						while (!c.isAfterLast());
					}
				}
				db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_MUSICTABLE);

				result = true;
			}
			catch (Exception e)
			{
				DebugLog.log(e);
			} 
			finally 
			{
				if (c != null) 
				{
					c.close();
				}
			}
		}
		return result;
	}

	/**
	 * Does not run CREATE_TABLE_SQL, so bgmList must exist again before this call, or each insert
	 * fails and returns -1 without throwing.
	 */
	public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> store, int oldVersion, int newVersion)
	{
		boolean result = false;
		if (db != null && store != null)
		{
			try 
			{
	            if(store != null && store.size() > 0)
	            {
	                int sizeOfList = store.size();
	                for (int counter = 0; counter < sizeOfList; counter++) 
	                {
	                	HashMap<String, Object> value = store.get(counter);
	                	ContentValues cv = new ContentValues();
	                	cv.put(QCL_SlideshowMusicListDatabase.COLUMNNAME_NAME, (String)value.get(QCL_SlideshowMusicListDatabase.COLUMNNAME_NAME));
	                	cv.put(QCL_SlideshowMusicListDatabase.COLUMNNAME_PATH, (String)value.get(QCL_SlideshowMusicListDatabase.COLUMNNAME_PATH));
	                	db.insert(QCL_SlideshowMusicListDatabase.TABLENAME_MUSICTABLE, null, cv);
	                }
	            }
	            // An empty list still counts as success.
	            result = true;
	        } 
			catch(Exception ex)
			{
				DebugLog.log(ex);
	        }
		}
		return result;
	}

}
