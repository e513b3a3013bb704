/*
 * Declares the schema of the sync log table: its column names and a create statement, with _id
 * autoincrementing. Both upgrade hooks do nothing and return false, so this class carries no rows
 * across a version change.
 */
package com.lanmetro.common.library.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_QsyncLogDatabase implements QCL_IDatabaseInterface {
	public static final String TABLENAME = "qsynclog";
	
	public static final String COLUMNNAME_ID = "_id";
	public static final String COLUMNNAME_LOGID = "log_id";
	public static final String COLUMNNAME_USER = "user";
	public static final String COLUMNNAME_OLD_FILEPATH = "old_filepath";
	public static final String COLUMNNAME_FILEPATH = "filepath";
	public static final String COLUMNNAME_FILE_LOCALPATH = "file_local_path";
	public static final String COLUMNNAME_ACTION = "action";
	public static final String COLUMNNAME_IS_FOLDER = "is_folder";
	public static final String COLUMNNAME_DEVICE = "device";
	public static final String COLUMNNAME_NASUID = "nas_uid";
	public static final String COLUMNNAME_NAS_USER_ID = "NasUserUid";
	public static final String COLUMNNAME_SYNC_TYPE = "sync_type";
	public static final String COLUMNNAME_SERVER_UNIQUE_ID = "server_uid";
	
	/**
	 * Every column except _id may be null, and is_folder defaults to 0 when an insert omits it.
	 * log_id, action, is_folder and sync_type are INTEGER; the rest are text.
	 */
	public static final String CREATE_TABLE_SQL="CREATE TABLE if not exists " + TABLENAME + " (" + COLUMNNAME_ID + " INTEGER primary key autoincrement, " + 
													COLUMNNAME_LOGID + " INTEGER, " +
													COLUMNNAME_USER + " text, " + 
													COLUMNNAME_OLD_FILEPATH + " text, " +  
													COLUMNNAME_FILEPATH + " text, " + 
													COLUMNNAME_FILE_LOCALPATH + " text, " +  
													COLUMNNAME_ACTION + " INTEGER, " + 
													COLUMNNAME_IS_FOLDER + " INTEGER DEFAULT 0, " +  
													COLUMNNAME_DEVICE + " text, " + 
													COLUMNNAME_NASUID + " text, " +  
													COLUMNNAME_NAS_USER_ID + " text, " + 
													COLUMNNAME_SYNC_TYPE + " INTEGER, " +  
													COLUMNNAME_SERVER_UNIQUE_ID + " text " +
													");";

	/**
	 * Returns false without reading or dropping anything, leaving the existing table and its rows
	 * as they are.
	 */
	@Override
	public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> data, int oldVersion, int newVersion) {
		return false;
	}
	/**
	 * Unlike the qid info afterUpgradeVersion, this does not run CREATE_TABLE_SQL.
	 */
	@Override
	public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> data, int oldVersion, int newVersion) {
		return false;
	}

}
