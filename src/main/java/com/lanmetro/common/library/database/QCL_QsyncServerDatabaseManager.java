/*
 * Manages the QsyncServer table in the shared default database file. insert and the time-stamping
 * updates write the current local time into time_used, and both query forms sort on that column
 * descending, so the most recently used server comes first. Each write opens the database and
 * closes it before returning.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_QsyncServerDatabaseManager extends QCL_SQLiteDatabaseManager {

	/**
	 * Schema text comes from QCL_QsyncServerDatabase, and the same statement runs in onOpen so the
	 * table exists even if another manager created the file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		synchronized(mDatabaseLock)
	    {
			db.execSQL(QCL_QsyncServerDatabase.CREATE_TABLE_SQL);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		synchronized(mDatabaseLock)
	    {
			db.execSQL(QCL_QsyncServerDatabase.CREATE_TABLE_SQL);
	    }
	}
	
	public QCL_QsyncServerDatabaseManager(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public QCL_QsyncServerDatabaseManager(Context context) {
		// Same default file name and version 4 as the log manager, so both helpers agree on the
		// file's version.
		super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, 4);
	}

	public void deleteAll(){
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_QsyncServerDatabase.TABLENAME_QSYNCSERVERTABLE, null, null);
		db.close();
	}

	/**
	 * Deletes every row with this server id, since the column is not unique.
	 */
	public void delete(String NASID){
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_QsyncServerDatabase.TABLENAME_QSYNCSERVERTABLE, QCL_QsyncServerDatabase.COLUMNNAME_QSYNCSERVERID + "=?",
				new String[] {NASID});
		db.close();
	}

	/**
	 * ContentValues must provide QCL_QsyncServerDatabase.COLUMNNAME_QSYNCSERVERID.
	 * Time is set using current time.
	 */
	public void insert(ContentValues argValues){
		// Writes the timestamp into the caller's ContentValues, so the caller sees time_used added
		// after the call.
		argValues.put(QCL_QsyncServerDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.insert(QCL_QsyncServerDatabase.TABLENAME_QSYNCSERVERTABLE, null, argValues);
		db.close();
	}

	/**
	 * NASID is used to target the row to update.
	 * Time is also modified using current time.
	 */
	public void update(ContentValues argValues, String NASID){
		argValues.put(QCL_QsyncServerDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		// update never inserts; if no row has this server id, nothing changes.
		db.update(QCL_QsyncServerDatabase.TABLENAME_QSYNCSERVERTABLE, argValues,
				QCL_QsyncServerDatabase.COLUMNNAME_QSYNCSERVERID + "=?", new String[] {NASID});
		db.close();
	}

	/**
	 * Update needs NASID to select the targeted row.
	 * @param updateTime, indicate if update time to the column or not. false if do not.
	 */
	public void update(ContentValues argValues, String NASID, boolean updateTime){
		// With false, time_used keeps its old value unless argValues supplies one, so the row's
		// place in the time-sorted order does not change.
		if(updateTime)
			argValues.put(QCL_QsyncServerDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.update(QCL_QsyncServerDatabase.TABLENAME_QSYNCSERVERTABLE, argValues,
				QCL_QsyncServerDatabase.COLUMNNAME_QSYNCSERVERID + "=?", new String[] {NASID});
		db.close();
	}
	
	/**
	 * Query all rows and sort it.
	 */
	public Cursor query(){
		return query(null);
	}
	
	/**
	 * Query NASID={NASID} if NASID is not null;
	 * Query all rows if NASID is null.
	 * Sort it.
	 */
	public Cursor query(String NASID){
		// Returns null if the query throws. The caller must close a non-null cursor; the database
		// handle is left open for it.
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		try
		{
			if(NASID == null)
				cursor = db.query(QCL_QsyncServerDatabase.TABLENAME_QSYNCSERVERTABLE, 
						null, null, null, null, null, 
						QCL_QsyncServerDatabase.COLUMNNAME_TIMEUSED + " DESC");
			else
				cursor = db.query(QCL_QsyncServerDatabase.TABLENAME_QSYNCSERVERTABLE, 
						null, 
						QCL_QsyncServerDatabase.COLUMNNAME_QSYNCSERVERID + "=?", 
						new String[]{NASID}, null, null, 
						QCL_QsyncServerDatabase.COLUMNNAME_TIMEUSED + " DESC");
				
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return cursor;
	}

	public int getQsyncServerDataCount() 
	{
		// Counts by fetching all rows through query(null) and closing the cursor afterwards.
		Cursor cursor = query(null);
		int count = cursor.getCount();
		cursor.close();

		return count;
	}


	private String getDateTimeNow(){
		// Fixed-width, zero-padded fields run from year down to second, so sorting these strings
		// as text matches time order. A new formatter is built on each call because
		// SimpleDateFormat is not thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date());
	}

}
