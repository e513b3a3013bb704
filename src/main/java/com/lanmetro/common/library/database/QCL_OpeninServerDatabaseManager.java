/*
 * Reads and writes the OpeninServer table. Inserts and updates stamp time_used with the current
 * local time, unless the caller turns that off for an update. Every query sorts by time_used
 * descending, so the most recently used server comes first. Write methods open and close the
 * database per call, while query returns an open cursor that the caller must close.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class handles all database operations relevant to
 * QCL_OpeninServerDatabase.
 */

public class QCL_OpeninServerDatabaseManager extends QCL_SQLiteDatabaseManager {
	// Create table
	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			db.execSQL(QCL_OpeninServerDatabase.CREATE_TABLE_SQL);
		}
	}

	// Make sure the table exists whenever the database is opened
	@Override
	public void onOpen(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			// Runs on every open, so the table exists even in a database file whose onCreate did
			// not run here.
			db.execSQL(QCL_OpeninServerDatabase.CREATE_TABLE_SQL);
		}
	}

	public QCL_OpeninServerDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	// Delete
	public void deleteAll() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_OpeninServerDatabase.TABLENAME_OPENINSERVERTABLE, null, null);
		if (db != null) {
			db.close();
		}

	}
	public void delete(String OpeninServerID) {

		SQLiteDatabase db = getWritableDatabase();
		// Removes every row with that server id, so duplicate entries for one id are deleted
		// together.
		db.delete(QCL_OpeninServerDatabase.TABLENAME_OPENINSERVERTABLE, QCL_OpeninServerDatabase.COLUMNNAME_OPENINSERVERID + "=?", new String[] { OpeninServerID });
		if (db != null) {
			db.close();
		}

	}	
	// Insert
	public void insert(ContentValues cv) {
		// Overwrites any time_used the caller set, and the change stays in the caller's cv.
		cv.put(QCL_OpeninServerDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.insert(QCL_OpeninServerDatabase.TABLENAME_OPENINSERVERTABLE, null, cv);
		if (db != null) {
			db.close();
		}
	}
	// Update
	public void update(ContentValues cv, String OpeninServerID) {
		cv.put(QCL_OpeninServerDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.update(QCL_OpeninServerDatabase.TABLENAME_OPENINSERVERTABLE, cv, QCL_OpeninServerDatabase.COLUMNNAME_OPENINSERVERID + "=?", new String[] { OpeninServerID });
		if (db != null) {
			db.close();
		}
	}
	/**
	 * With isUpdateTimeUsed false, the row keeps its existing time_used, so its place in the
	 * recency order does not change.
	 */
	public void update(ContentValues cv, String OpeninServerID,boolean isUpdateTimeUsed) {

		if(isUpdateTimeUsed) {
			cv.put(QCL_OpeninServerDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		}		
		SQLiteDatabase db = getWritableDatabase();
		db.update(QCL_OpeninServerDatabase.TABLENAME_OPENINSERVERTABLE, cv, QCL_OpeninServerDatabase.COLUMNNAME_OPENINSERVERID + "=?", new String[] { OpeninServerID });
		if (db != null) {
			db.close();
		}
	}	
	public Cursor query() {
		return query(null);	
	}
	/**
	 * A null id returns every row; otherwise only rows with that id, newest first.
	 */
	public Cursor query(String OpeninServerID) {
		Cursor c = null;

		SQLiteDatabase db = getReadableDatabase();
		if(OpeninServerID==null)
		{
			c = db.query(QCL_OpeninServerDatabase.TABLENAME_OPENINSERVERTABLE, null, null, null, null, null, QCL_OpeninServerDatabase.COLUMNNAME_TIMEUSED + " DESC");
		}
		else
		{
			c = db.query(QCL_OpeninServerDatabase.TABLENAME_OPENINSERVERTABLE, null, QCL_OpeninServerDatabase.COLUMNNAME_OPENINSERVERID + "=?", new String[] { OpeninServerID }, null, null, QCL_OpeninServerDatabase.COLUMNNAME_TIMEUSED + " DESC");
		}

		return c;
	}	
	/**
	 * Counts rows by running the full query and closing the cursor immediately.
	 */
	public int getOpeninServerDataCount() {
		Cursor cursor = query(null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private String getDateTimeNow() {
		// The format is zero-padded with the largest unit first, so text order equals time order,
		// which the DESC sort on time_used relies on. The time is in the device's default time
		// zone.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strDateTimeNow = dateformat.format(new Date());
	    return strDateTimeNow;
	}
}
