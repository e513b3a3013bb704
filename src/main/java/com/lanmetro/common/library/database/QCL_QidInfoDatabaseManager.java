/*
 * Wraps the qid info table in open-per-call operations keyed by qid, user id or email. Each write
 * opens a writable database, stamps time_used with the current time where asked, runs one
 * statement and closes the database. Query methods return an open cursor ordered by time_used and
 * leave the database open, so the caller must close the cursor. Count methods run the same
 * lookups, close everything, and report -1 when no key is given or the lookup throws. onCreate and
 * onOpen both run the create statement under the inherited lock, so the table exists on every
 * open.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_QidInfoDatabaseManager extends QCL_SQLiteDatabaseManager {

	public QCL_QidInfoDatabaseManager(Context context, String databaseName, SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(context, databaseName, cursorFactory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			db.execSQL(QCL_QidInfoDatabase.CREATE_TABLE_SQL);
		}
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			// Running on every open recreates the table whenever it is missing; otherwise IF NOT
			// EXISTS makes it a no-op.
			db.execSQL(QCL_QidInfoDatabase.CREATE_TABLE_SQL);
		}
	}
	
	public void deleteAll()	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, null);
		db.close();
	}

	/**
	 * Removes every row whose qid equals sid, with the value bound as a parameter; a sid that
	 * matches nothing deletes nothing.
	 */
	public void delete(String sid){
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = QCL_QidInfoDatabase.COLUMNNAME_QID + "=?";
		String[] selectionArgs = { sid };
		db.delete(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, whereClause, selectionArgs);
		db.close();
	}
	
	public void deleteByUserId(String userId){
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = QCL_QidInfoDatabase.COLUMNNAME_USER_ID + "=?";
		String[] selectionArgs = { userId };
		db.delete(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, whereClause, selectionArgs);
		db.close();
	}
	
	public void insert(ContentValues values)	{
		// This overwrites any time_used in the caller's ContentValues, which is changed in place
		// and still holds the stamp after the call.
		values.put(QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.insert(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, values);
		db.close();
	}

	/**
	 * Same as the three-argument update with updateTimeUsed true. It updates every row with this
	 * qid and changes only the columns present in values.
	 */
	public void update(ContentValues values, String sid)	{
		values.put(QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = QCL_QidInfoDatabase.COLUMNNAME_QID + "=?";
		String[] selectionArgs = { sid };
		db.update(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, values, whereClause, selectionArgs);
		db.close();
	}
	
	public void update(ContentValues values, String sid, boolean updateTimeUsed)	{
		if(updateTimeUsed){
			values.put(QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		}
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = QCL_QidInfoDatabase.COLUMNNAME_QID + "=?";
		String[] selectionArgs = { sid };
		db.update(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, values, whereClause, selectionArgs);
		db.close();
	}
	
	/**
	 * Matches on user id instead of qid, so every row sharing that user id receives the same
	 * values.
	 */
	public void updateByUserId(ContentValues values, String userId, boolean updateTimeUsed)	{
		if(updateTimeUsed){
			values.put(QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		}
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = QCL_QidInfoDatabase.COLUMNNAME_USER_ID + "=?";
		String[] selectionArgs = { userId };
		db.update(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, values, whereClause, selectionArgs);
		db.close();
	}
	
	public Cursor query() {
		return query(null);
	}

	/**
	 * Returns rows oldest first, the reverse of query(); the database stays open for the returned
	 * cursor.
	 */
	public Cursor queryByASC() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor result = db.query(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, null, null, null, null, QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED + " ASC");
		return result;
	}

	/**
	 * A null sid returns every row; otherwise only rows whose qid equals sid. Both cases are
	 * newest first.
	 */
	public Cursor query(String sid){
		SQLiteDatabase db = getReadableDatabase(); 
		Cursor result;
		if(sid == null){
			result = db.query(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, null, null, null, null, QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED + " DESC");
		}else{
			String whereClause = QCL_QidInfoDatabase.COLUMNNAME_QID + "=?";			
			String[] selectionArgs = { sid };
			result = db.query(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, whereClause, selectionArgs, null, null, QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED + " DESC");
		}
		return result;
	}
	
	public Cursor queryByEmail(String email){
		SQLiteDatabase db = getReadableDatabase(); 
		Cursor result = null;
		if(email == null){
			result = db.query(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, null, null, null, null, QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED + " DESC");
			
		}else{
			// Wrapping the argument in % on both sides makes it a substring match, which SQLite's
			// LIKE treats case-insensitively for ASCII; any % or _ inside the argument also act as
			// wildcards.
			String emailCondition = QCL_QidInfoDatabase.COLUMNNAME_EMAIL + " like ?";
			String[] selectionArgs = { "%" + email + "%" };
			DebugLog.log("emailCondition :" + emailCondition);
			result = db.query(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, emailCondition, selectionArgs, null, null, QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED + " DESC");
		}
		return result;
	}
	
	public Cursor queryByUserId(String userId){
		SQLiteDatabase db = getReadableDatabase(); 
		Cursor result = null;
		if(userId == null){
			result = db.query(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, null, null, null, null, QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED + " DESC");
			
		}else{
			String whereClause = QCL_QidInfoDatabase.COLUMNNAME_USER_ID + "=?";	
			String selectionArgs[] = { userId };
			result = db.query(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, whereClause, selectionArgs, null, null, QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED + " DESC");
		}
		return result;
	}
	
	/**
	 * Returns -1 for a null sid or when the query throws, unlike query(null), which returns all
	 * rows; otherwise it returns the number of rows with that qid.
	 */
	public int getCount(String sid) {
		SQLiteDatabase db = getReadableDatabase(); 
		Cursor cursor = null;
		int result = -1;	
		
		try {
			if(sid != null){
				String whereClause = QCL_QidInfoDatabase.COLUMNNAME_QID + "=?";
				String[] selectionArgs = { sid };
				cursor = db.query(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, whereClause, selectionArgs, null, null, QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED + " DESC");	
			}
	        if(cursor != null){
	        	result = cursor.getCount();
	        }
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}

		db.close();
        return result;
	}

	/**
	 * Uses the same substring LIKE as queryByEmail, so the count agrees with the rows that method
	 * returns for the same argument.
	 */
	public int getCountByEmail(String email) {
		SQLiteDatabase db = getReadableDatabase(); 
		Cursor cursor = null;
		int result = -1;	
		
		try {
			if(email != null){
				String emailCondition = QCL_QidInfoDatabase.COLUMNNAME_EMAIL + " like ?";
				String[] selectionArgs = { "%" + email + "%" };
				DebugLog.log("emailCondition :" + emailCondition);
				cursor = db.query(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, emailCondition, selectionArgs, null, null, QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED + " DESC");	
			}
	        if(cursor != null){
	        	result = cursor.getCount();
	        }
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}

		db.close();
        return result;
	}
	
	/**
	 * Returns -1 for a null userId or on error; otherwise the count of rows whose user id matches
	 * exactly.
	 */
	public int getCountByUserId(String userId) {
		SQLiteDatabase db = getReadableDatabase(); 
		Cursor cursor = null;
		int result = -1;	
		
		try {
			if(userId != null){
				String whereClause = QCL_QidInfoDatabase.COLUMNNAME_USER_ID + "=?";
				String[] selectionArgs = { userId };
				cursor = db.query(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, whereClause, selectionArgs, null, null, QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED + " DESC");	
			}
	        if(cursor != null){
	        	result = cursor.getCount();
	        }
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}

		db.close();
        return result;
	}

	private String getDateTimeNow(){
		// Zero-padded 24-hour fields, from year down to second, make text order equal time order,
		// which the time_used DESC and ASC sorts rely on. The default time zone is used.
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdFormat.format(new Date());
	}
}
