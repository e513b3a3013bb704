/*
 * Wraps the recently used file list table in plain insert, update, delete, query and count calls,
 * keyed by server id, file name or both. Each write opens the writable database, runs one
 * statement and closes it. Queries instead return an open Cursor ordered newest first, which the
 * caller has to close. insert, and the update overloads unless told otherwise, stamp time_used
 * with the current local time, and that stamp is what keeps the ordering meaningful.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_FileInfoListDatabaseManager extends
		QCL_SQLiteDatabaseManager {

	public QCL_FileInfoListDatabaseManager(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Uses the default database name and schema version 4.
	 */
	public QCL_FileInfoListDatabaseManager(Context context) {
		super(context, getDefaultDatabaseName(context), null, 4);
	}
	
	/**
	 * Matches on file name alone, so rows with that name under every server id are removed.
	 */
	public void deleteByFileName(String fileName)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE, QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME+"=?", new String[]{ fileName });
		db.close();
	}
	
	public void deleteByServerID(String server_id)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE, QCL_FileInfoListDatabase.COLUMNNAME_SERVER_ID+"=?", new String[]{ server_id });
		db.close();
	}
	
	/**
	 * A null where clause deletes every row of the table.
	 */
	public void deleteAll()
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE, null, null);
		db.close();
	}
	
	public void delete(String server_id, String fileName)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE, QCL_FileInfoListDatabase.COLUMNNAME_SERVER_ID+"=? and "+QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME+"=?", new String[]{ server_id,fileName });
		db.close();
	}
	
	/**
	 * Writes time_used into the caller's ContentValues before inserting. This meets the column's
	 * not-null constraint, and it also changes the caller's object.
	 */
	public void insert(ContentValues cv)
	{
		cv.put(QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.insert(QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE, null, cv);
		db.close();
	}
	
	/**
	 * Matches on file name alone, so the same values and timestamp are written to that file's rows
	 * under every server id.
	 */
	public void update(ContentValues cv, String fileName)
	{
		cv.put(QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.update(QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE, cv, QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME+"=?", new String[]{fileName});
		db.close();
	}
	public void update(ContentValues cv, String server_id,String fileName)
	{
		cv.put(QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.update(QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE, cv, QCL_FileInfoListDatabase.COLUMNNAME_SERVER_ID+"=? and "+QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME+"=?", new String[]{server_id,fileName});
		db.close();
	}
	
	/**
	 * With updateTime false, time_used keeps its stored value unless cv sets it itself, so the row
	 * keeps its place in the newest-first order.
	 */
	public void update(ContentValues cv, String fileName, boolean updateTime)
	{
		if(updateTime)
			cv.put(QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.update(QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE, cv, QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME+"=?", new String[]{fileName});
		db.close();
	}
	public void update(ContentValues cv, String server_id,String fileName, boolean updateTime)
	{
		if(updateTime)
			cv.put(QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.update(QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE, cv, QCL_FileInfoListDatabase.COLUMNNAME_SERVER_ID+"=? and "+QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME+"=?", new String[]{server_id,fileName});
		db.close();
	}
	
	public Cursor queryAll()
	{
		return query(null,null);
	}
	
	public Cursor query(String server_id)
	{
		return query(server_id,null);
	}
	
	public Cursor queryByFileName(String fileName)
	{
		return query(null,fileName);
	}
	
	/**
	 * Picks one of four where clauses by which arguments are null. For example, query("s1", null)
	 * filters on server_id only, and two nulls return the whole table. The database is left open
	 * because the returned cursor reads from it.
	 */
	public Cursor query(String server_id,String fileName)
	{
		SQLiteDatabase db = getReadableDatabase();
		if(server_id==null&&fileName==null)
		{
	    	return db.query(QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE, null, null, null, null, null,QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED + " DESC");
		}
		else if(server_id!=null&&fileName==null)
		{
	    	return db.query(QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE, null, QCL_FileInfoListDatabase.COLUMNNAME_SERVER_ID+"=?", new String[]{server_id}, null, null,QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED + " DESC");
		}
		else if(server_id==null&&fileName!=null)
		{
	    	return db.query(QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE, null, QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME+"=?", new String[]{fileName}, null, null,QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED + " DESC");
		}
		else
		{
	    	return db.query(QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE, null, QCL_FileInfoListDatabase.COLUMNNAME_SERVER_ID+"=? and "+QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME+"=?", new String[]{server_id,fileName}, null, null,QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED + " DESC");
		}
	}
	
	/**
	 * Counts by loading a cursor over the whole table, taking its row count and closing it
	 * afterwards.
	 */
	public int getAllFileInfoListDataCount() {
		Cursor cursor = query(null,null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
		}
		cursor.close();
		return count;
	}
	public int getFileInfoListDataCountByServerID(String server_id) {
		Cursor cursor = query(server_id,null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
		}
		cursor.close();
		return count;
	}
	
	/**
	 * Formats the time as year-month-day hour:minute:second, zero padded, in 24-hour time and the
	 * default time zone. The fixed width is why text ordering on time_used matches time order.
	 */
	private String getDateTimeNow()
	{
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date date = new Date();
	    return dateFormat.format(date);
	}
	   
    
}
