/*
 * Carries the table of stored version numbers across a schema upgrade. beforeUpgradeVersion copies
 * each row into the caller's list as a map that holds only the columns the old table actually has,
 * then drops the table. afterUpgradeVersion recreates the table from CREATE_TABLE_SQL and
 * reinserts each map, filling in fallback values for any column the old schema lacked. The same
 * list has to be passed to both calls, in that order.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_GlobalValueDatabase implements QCL_IDatabaseInterface {
	public static final String TABLENAME_GLOBALVALUETABLE = "globalvalue";
	public static final String COLUMNNAME_ID = "_id";
	public static final String COLUMNNAME_GLOBAL_VERSION = "global_version";
	public static final String COLUMNNAME_SECURITY_VERSION = "security_version";
	public static final String COLUMNNAME_DATABASE_VERSION = "database_version";
	public static final String COLUMNNAME_TRANSFER_STATUS_VERSION = "transfer_status_version";
	public static final String COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION = "offline_file_info_database_version";
	public static final String COLUMNNAME_QID_INFO_VERSION = "qid_info_version";

	/**
	 * global_version defaults to 0 and qid_info_version to 4, while the other four version columns
	 * are not null and have no default.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists "
			+ TABLENAME_GLOBALVALUETABLE + " " + "("
			+ COLUMNNAME_ID + " INTEGER primary key autoincrement, "
			+ COLUMNNAME_GLOBAL_VERSION + " INTEGER default 0, "
			+ COLUMNNAME_SECURITY_VERSION + " INTEGER not null, "
			+ COLUMNNAME_DATABASE_VERSION + " INTEGER not null, "
			+ COLUMNNAME_TRANSFER_STATUS_VERSION + " INTEGER not null, "
			+ COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION + " INTEGER not null, "
			+ COLUMNNAME_QID_INFO_VERSION + " INTEGER default 4 "
			+ ");";

	/**
	 * Returns false when either argument is null, or when the query or drop throws. In the
	 * throwing case, for example when the table does not exist, the drop is never reached, and the
	 * cursor is still closed in finally.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean beforeUpgradeVersion(SQLiteDatabase sqLiteDatabase,
			ArrayList<HashMap<String, Object>> resultList, int oldVersion,
			int newVersion) {
		if (sqLiteDatabase == null || resultList == null) {
			return false;
		} else {
			Cursor cursor = null;
			try {
				cursor = sqLiteDatabase.query(TABLENAME_GLOBALVALUETABLE, null,
						null, null, null, null, null);
			    if(cursor != null && cursor.moveToFirst()){
			    	do{			    			
			    		HashMap<String, Object> resultMap = new HashMap<String, Object>();
			    		// Each column is read only if the old table has it. An older schema
			    		// lacking, say, qid_info_version therefore yields a map without that key
			    		// instead of an error.
			    		if(cursor.getColumnIndex(COLUMNNAME_GLOBAL_VERSION)!=-1)
			    		{
			    			resultMap.put(
			    					COLUMNNAME_GLOBAL_VERSION,
									cursor.getInt(cursor
											.getColumnIndex(COLUMNNAME_GLOBAL_VERSION)));
			    		}
			    		if(cursor.getColumnIndex(COLUMNNAME_SECURITY_VERSION)!=-1)
			    		{
			    			resultMap.put(
			    					COLUMNNAME_SECURITY_VERSION,
									cursor.getInt(cursor
											.getColumnIndex(COLUMNNAME_SECURITY_VERSION)));
			    		}
			    		if(cursor.getColumnIndex(COLUMNNAME_DATABASE_VERSION)!=-1)
			    		{
			    			resultMap.put(
			    					COLUMNNAME_DATABASE_VERSION,
									cursor.getInt(cursor
											.getColumnIndex(COLUMNNAME_DATABASE_VERSION)));
			    		}
			    		if(cursor.getColumnIndex(COLUMNNAME_TRANSFER_STATUS_VERSION)!=-1)
			    		{
			    			resultMap.put(
			    					COLUMNNAME_TRANSFER_STATUS_VERSION,
									cursor.getInt(cursor
											.getColumnIndex(COLUMNNAME_TRANSFER_STATUS_VERSION)));
			    		}
			    		if(cursor.getColumnIndex(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION) != -1)
			    		{
			    			resultMap.put(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION, 
			    					      cursor.getInt(cursor.getColumnIndex(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION)));
			    		}
			    		if(cursor.getColumnIndex(COLUMNNAME_QID_INFO_VERSION)!=-1)
			    		{
			    			resultMap.put(
			    					COLUMNNAME_QID_INFO_VERSION,
									cursor.getInt(cursor
											.getColumnIndex(COLUMNNAME_QID_INFO_VERSION)));
			    		}
						resultList.add(resultMap);
						// Reached only after moveToFirst succeeded, so an empty table leaves the
						// list unchanged and still gets dropped.
						cursor.moveToNext();
			    	}while(!cursor.isAfterLast());
			    }
			    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ TABLENAME_GLOBALVALUETABLE);
				return true;
			} catch (Exception ex) {
				DebugLog.log(ex);
				return false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	@Override
	public boolean afterUpgradeVersion(SQLiteDatabase sqLiteDatabase,
			ArrayList<HashMap<String, Object>> resultList, int oldVersion,
			int newVersion) {
		// A null database or list returns false before the table is recreated.
		if (sqLiteDatabase == null || resultList == null) {
			return false;
		}        
        // Runs outside the try block, so a failure here propagates as an exception instead of
        // returning false. The "if not exists" clause makes it harmless when the table is already
        // present.
        sqLiteDatabase.execSQL(QCL_GlobalValueDatabase.CREATE_TABLE_SQL);
		try {
			if ((resultList != null) && (resultList.size() > 0)) {
				for (int i = 0; i < resultList.size(); i++) {
					HashMap<String, Object> resultMap = resultList.get(i);
					ContentValues cv = new ContentValues();
					// An absent key falls back to 0, or to 4 for qid_info_version, the same
					// defaults the table definition gives global_version and qid_info_version. For
					// example, a map holding only security_version 2 inserts 0 for global_version,
					// 2 for security_version, 0 for the other three and 4 for qid_info_version.
					// The (int) cast unboxes the Integer that beforeUpgradeVersion stored.
					cv.put(COLUMNNAME_GLOBAL_VERSION,resultMap.get(COLUMNNAME_GLOBAL_VERSION)!=null?(int)resultMap.get(COLUMNNAME_GLOBAL_VERSION):0);
					cv.put(COLUMNNAME_SECURITY_VERSION,resultMap.get(COLUMNNAME_SECURITY_VERSION)!=null?(int)resultMap.get(COLUMNNAME_SECURITY_VERSION):0);
					cv.put(COLUMNNAME_DATABASE_VERSION,resultMap.get(COLUMNNAME_DATABASE_VERSION)!=null?(int)resultMap.get(COLUMNNAME_DATABASE_VERSION):0);
					cv.put(COLUMNNAME_TRANSFER_STATUS_VERSION,resultMap.get(COLUMNNAME_TRANSFER_STATUS_VERSION)!=null?(int)resultMap.get(COLUMNNAME_TRANSFER_STATUS_VERSION):0);
					cv.put(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION, resultMap.get(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION)!=null?(int)resultMap.get(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION):0);
					cv.put(COLUMNNAME_QID_INFO_VERSION,resultMap.get(COLUMNNAME_QID_INFO_VERSION)!=null?(int)resultMap.get(COLUMNNAME_QID_INFO_VERSION):4);
					// A rejected insert returns -1 rather than throwing, so it does not change the
					// method's true result. Reinserted rows get new _id values.
					sqLiteDatabase.insert(TABLENAME_GLOBALVALUETABLE, null, cv);
				}
			}
			return true;
		} catch (Exception ex) {
			DebugLog.log(ex);
			return false;
		}
	}
}
