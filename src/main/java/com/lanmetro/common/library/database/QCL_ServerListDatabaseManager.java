/*
 * Keeps the saved server list in the serverlist table. Each write opens a writable database, runs
 * one statement and closes it, while the query methods hand back open cursors that the caller must
 * close. Inserts, and updates unless told otherwise, stamp time_used with the current time, and
 * the row-list queries order by time_used DESC, so the most recently written servers come first.
 * When an insert or a group update fails with an SQLException, the table is rebuilt through
 * QCL_ServerListDatabase and the statement is tried once more.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class QCL_ServerListDatabaseManager extends QCL_SQLiteDatabaseManager
{
	public QCL_ServerListDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	public QCL_ServerListDatabaseManager(Context context)
	{
		// Uses the base class's default database name and schema version 4.
		super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, 4);
	}

	public void delete(String id)
	{
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			db.delete("serverlist", "unique_id=?", new String[] { id });
			db.close();
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			// Closes through the base class, since the local db may never have been assigned when
			// the failure happened.
			super.close();
		}
	}

	public void deleteByQid(String qid)
	{
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			db.delete("serverlist", "cloud_qid=?", new String[] { qid });
			db.close();
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			super.close();
		}
	}

	public void deleteByGroupUID(String qid)
	{
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			db.delete("serverlist", "group_uid=?", new String[] { qid });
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
			// time_used is written into the caller's ContentValues, so that object still carries
			// the stamp afterwards.
			values.put("time_used", getDateTimeNow());
			SQLiteDatabase db = getWritableDatabase();
			try
			{
				db.insertOrThrow("serverlist", null, values);
			}
			catch(SQLException ex)
			{
				DebugLog.log(ex);
				// insertOrThrow surfaces schema errors such as an unknown column; the table is
				// then rebuilt and the retry uses insert, which reports failure by returning -1
				// instead of throwing.
				dropAndCreateNewTableWithOldData(db);
				db.insert("serverlist", null, values);
			}
			db.close();
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			super.close();
		}
	}

	public void insert(ContentValues values, String time)
	{
		try
		{
			// The caller's time string should follow the yyyy-MM-dd HH:mm:ss.SSS form of
			// getDateTimeNow so that time_used DESC ordering stays chronological.
			values.put("time_used", time);
			SQLiteDatabase db = getWritableDatabase();
			try
			{
				db.insertOrThrow("serverlist", null, values);
			}
			catch(SQLException ex)
			{
				DebugLog.log(ex);
				dropAndCreateNewTableWithOldData(db);
				db.insert("serverlist", null, values);
			}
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
			values.put("time_used", getDateTimeNow());
			SQLiteDatabase db = getWritableDatabase();
			db.update("serverlist", values, "unique_id=?", new String[] { id });
			db.close();
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			super.close();
		}
	}

	public void update(ContentValues values, String id, boolean update_time_used)
	{
		try
		{
			// With update_time_used false, the row keeps its place in the time_used ordering.
			if(update_time_used)
				values.put("time_used", getDateTimeNow());
			SQLiteDatabase db = getWritableDatabase();
			db.update("serverlist", values, "unique_id=?", new String[] { id });
			db.close();
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			super.close();
		}
	}

	public void updateByGroupUID(ContentValues values, String group, boolean update_time_used)
	{
		try
		{
			if(update_time_used)
				values.put("time_used", getDateTimeNow());
			SQLiteDatabase db = getWritableDatabase();
			try
			{
				// Unlike update by unique_id, a failed group update triggers a table rebuild and
				// one retry.
				db.update("serverlist", values, "group_uid=?", new String[] { group });
			}
			catch(SQLException ex)
			{
				DebugLog.log(ex);
				dropAndCreateNewTableWithOldData(db);
				db.update("serverlist", values, "group_uid=?", new String[] { group });
			}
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
		try
		{
			Cursor c = null;
			SQLiteDatabase db = getReadableDatabase();
			// A null id returns every row, newest first.
			if(id == null)
				c = db.query("serverlist", null, null, null, null, null, "time_used DESC");
			else
				c = db.query("serverlist", null, "unique_id=?", new String[] { id }, null, null, "time_used DESC");
			return c;
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			super.close();
		}
		return null;
	}

	public Cursor query(String nas_uid, String user_uid) 
	{
		try
		{
			Cursor c = null;
			SQLiteDatabase db = getReadableDatabase();
			// Every row is returned only when both ids are null; otherwise both values are bound
			// to nas_uid and NasUserUid.
			if(nas_uid == null && user_uid == null)
				c = db.query("serverlist", null, null, null, null, null, "time_used DESC");
			else
				c = db.query("serverlist", null, "nas_uid=? and NasUserUid=?", new String[] { nas_uid, user_uid }, null, null, "time_used DESC");
			return c;
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			super.close();
		}
		return null;
	}

	public Cursor queryByUniqueId(String uniqueID) 
	{
		try
		{
			Cursor c = null;
			SQLiteDatabase db = getReadableDatabase();
			if(uniqueID == null)
				c = db.query("serverlist", null, null, null, null, null, "time_used DESC");
			else
				c = db.query("serverlist", null, "unique_id=?", new String[] { uniqueID }, null, null, "time_used DESC");
			return c;
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			super.close();
		}
		return null;
	}

	public Cursor queryByGroupUID(String id) 
	{
		try
		{
			Cursor c = null;
			SQLiteDatabase db = getReadableDatabase();
			if(id == null)
				c = db.query("serverlist", null, null, null, null, null, "time_used DESC");
			else
				c = db.query("serverlist", null, "group_uid=?", new String[] { id }, null, null, "time_used DESC");
			return c;
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			super.close();
		}
		return null;
	}

	public Cursor queryTVRemoteServer() 
	{
		try
		{
			SQLiteDatabase db = getReadableDatabase();
			// Matches rows flagged tv_remote_devices=1 whose hostip equals QCL_Server.QTS_HOST.
			return db.query("serverlist", null, "tv_remote_devices=1 and hostip=?", new String[] { QCL_Server.QTS_HOST }, null, null, "time_used DESC");
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			super.close();
		}
		return null;
	}

	public int getServerListDataCount()
	{
		int result = 0;

		try
		{
			// Counts every row through query(null) and closes the cursor; returns 0 if the query
			// failed.
			Cursor cursor = query(null);
			if(cursor != null)
			{
				result = cursor.getCount();
				cursor.close();
			}
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			super.close();
		}

		return (result);
	}

	public int getCount(String cloudUID, String cloudEmail)
	{
		int result = 0;

		try
		{
			// Counts rows where nas_uid equals cloudUID and NasUserUid equals cloudEmail; when
			// both are null, it counts every row.
			Cursor cursor = query(cloudUID, cloudEmail);
			if(cursor != null)
			{
				cursor.moveToFirst();
				result = cursor.getCount();
				cursor.close();
			}
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			super.close();
		}

		return (result);
	}

	/**
	 * Reads from the caller's db, which it leaves open, and appends one map per row holding _id
	 * and unique_id as strings, newest first. A column missing from the table is left out of each
	 * map. Returns true even when the table is empty, and false for null arguments or a failed
	 * query.
	 */
	public boolean queryAllServerUniqueID(SQLiteDatabase db, ArrayList<HashMap<String, Object>> dataList)
	{
		boolean result = false;
		if(db != null && dataList != null)
		{
			Cursor c = null;
			try
			{
				c = db.query("serverlist", null, null, null, null, null, "time_used DESC");
				if(c != null)
				{
					if(c.moveToFirst())
					{
						do
						{
							HashMap<String, Object> temp = new HashMap<String, Object>();

							if(c.getColumnIndex("_id") != -1)
								temp.put("_id", c.getString(c.getColumnIndex("_id")));

							if(c.getColumnIndex("unique_id") != -1)
								temp.put("unique_id", c.getString(c.getColumnIndex("unique_id")));

							dataList.add(temp);

							c.moveToNext();
						}
						while(!c.isAfterLast());
					}
				}
				result=true;
			}
			catch(Exception e)
			{
				DebugLog.log(e);
			}
			finally
			{
				if(c != null)
				{
					c.close();
				}
			}
		}
		return result;
	}

	private String getDateTimeNow()
	{
		// The fixed-width, zero-padded, 24-hour text means that comparing two stamps as strings
		// gives the same order as comparing the times.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date date = new Date();
		String nowDateTime = sdf.format(date);
		return nowDateTime;
	}

	/**
	 * Calls beforeUpgradeVersion with an empty list and versions 0 and 0, then calls
	 * afterUpgradeVersion with the same list only if the first call returned true. db stays open
	 * for the caller's retry.
	 */
	private void dropAndCreateNewTableWithOldData(SQLiteDatabase db)
	{
		//clear the old table
		ArrayList<HashMap<String, Object>> tempList = new ArrayList<HashMap<String, Object>>();
		QCL_ServerListDatabase df = new QCL_ServerListDatabase();
		if(df.beforeUpgradeVersion(db, tempList, 0, 0))
			df.afterUpgradeVersion(db, tempList, 0, 0);
	}

    /**
     * Returns the named column from the first row with this unique_id. Returns "" for a null or
     * empty id, when no row matches, or on any error. Does not close the database.
     */
    public String getColumnValueByUniqueId(String uniqueID, String mColumnName)
    {
    	String lResult = "";
    	if(uniqueID == null || uniqueID.isEmpty())
        	return lResult;
    	
    	Cursor c = null;
		try
		{
			SQLiteDatabase db = getReadableDatabase();
			c = db.query("serverlist", new String[]{mColumnName}, "unique_id=?", new String[] { uniqueID }, null, null, null);
			if(c != null)
			{
				if(c.moveToFirst()){
					lResult = c.getString(c.getColumnIndex(mColumnName));
				}
			}
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
		finally
		{
			if(c != null)
			{
				c.close();
			}
		}
    	
    	return lResult;    	
    }
    
    /**
     * Static, so all instances serialize their reads and writes of cloud_access_permission on one
     * lock.
     */
    private static Object mAccessCloudPermissionLocker = new Object();
    /**
     * Returns false only when the stored value is other than "1". A missing row, a failed query or
     * an exception all fall through to true, including a null value, whose equals call throws into
     * the catch.
     */
    public boolean hasCloudAccessPermission(String uniqueID) throws Exception
    {
    	if(uniqueID == null)
    		throw new Exception("serverUniqueId should not null");
    	
    	Cursor c = null;
    	synchronized(mAccessCloudPermissionLocker){
	    	try
			{
				SQLiteDatabase db = getReadableDatabase();
				c = db.query("serverlist", new String[]{"cloud_access_permission"}, "unique_id=?", new String[] { uniqueID }, null, null, null);
				if(c != null)
				{
					if(c.moveToFirst()){
						String value = c.getString(c.getColumnIndex("cloud_access_permission"));						
						if(value.equals("1"))
							return true;
						else
							return false;						
					}
				}
			}
			catch(Exception e)
			{
				DebugLog.log(e);
			}
			finally
			{
				if(c != null)
				{
					c.close();
				}
			}
    	}
    	return true;
    }
    
    public int setCloudAccessPermission(String uniqueID, boolean hasPermission)
    {
		synchronized(mAccessCloudPermissionLocker)
		{
			ContentValues values = new ContentValues();
			// Stored as the text "1" or "0", the form that hasCloudAccessPermission compares
			// against.
			values.put("cloud_access_permission", String.valueOf(hasPermission?1:0));
			
			int id=0;
			try
			{
				SQLiteDatabase db = getWritableDatabase();
				// Returns the number of rows updated, or 0 if the update threw; the database is
				// left open.
				id = db.update("serverlist", values, "unique_id=?", new String[] { uniqueID });
			}
			catch(Exception e)
			{
				DebugLog.log(e);
			}
			
			return id;
		}
	}
}
