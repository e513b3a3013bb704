/*
 * Describes the qid info table (its column names and create statement) and moves its rows across a
 * schema version change. beforeUpgradeVersion copies every row, newest time_used first, into the
 * caller's list of column-name maps and then drops the table. afterUpgradeVersion recreates the
 * table and inserts those maps back. The two hooks share only that list, so the same list must be
 * passed to both, with before called first; otherwise the rows are lost or the table is rebuilt
 * empty.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_QidInfoDatabase implements QCL_IDatabaseInterface {
	public static final String TABLENAME_QIDINFOTABLE = "qidinfotable";
	
	public static final String COLUMNNAME_ID = "_id";
	public static final String COLUMNNAME_QID = "qid";
	public static final String COLUMNNAME_ACCESS_TOKEN = "access_token";
	public static final String COLUMNNAME_REFRESH_TOKEN = "refresh_token";
	public static final String COLUMNNAME_EMAIL = "qid_email";
	public static final String COLUMNNAME_PHONE = "qid_phone";
	public static final String COLUMNNAME_TIMEUSED = "time_used";
	public static final String COLUMNNAME_DISPLAY_NAME = "qid_display_name";
	public static final String COLUMNNAME_USER_ID = "qid_user_id";
	
	/**
	 * qid, both tokens and time_used are NOT NULL, so a row lacking any of them cannot be stored;
	 * email, phone, display name and user id may be null. Because of IF NOT EXISTS, running this
	 * against an existing table changes nothing.
	 */
	public static final String CREATE_TABLE_SQL="CREATE TABLE if not exists " + TABLENAME_QIDINFOTABLE + " (" + COLUMNNAME_ID + " INTEGER primary key autoincrement, " + COLUMNNAME_QID + " text not null, " + COLUMNNAME_ACCESS_TOKEN + " text not null, " +  COLUMNNAME_REFRESH_TOKEN + " text not null, " +  COLUMNNAME_EMAIL + " text, " +  COLUMNNAME_PHONE + " text, " + COLUMNNAME_DISPLAY_NAME + " text, " +  COLUMNNAME_USER_ID + " text, " +  COLUMNNAME_TIMEUSED + " DATETIME not null);";
	
	@Override
	public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> data, int oldVersion, int newVersion) {
		DebugLog.log("[QNAP]---QCL_QidInfoDatabase beforeUpgradeVersion");
		if(db != null && data != null){
			Cursor cursor = null;
			try {
				// With no selection every row is read. Ordering by time_used DESC puts the newest
				// row first, and afterUpgradeVersion inserts in list order, so that row gets the
				// lowest new _id.
				cursor = db.query(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, null, null, null, null, QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED + " DESC");
				if(cursor != null && cursor.moveToFirst()){
					do{
						HashMap<String,Object> tmp = new  HashMap<String,Object>();
						tmp.put(QCL_QidInfoDatabase.COLUMNNAME_QID, cursor.getString(cursor.getColumnIndex(QCL_QidInfoDatabase.COLUMNNAME_QID)));
						tmp.put(QCL_QidInfoDatabase.COLUMNNAME_ACCESS_TOKEN, cursor.getString(cursor.getColumnIndex(QCL_QidInfoDatabase.COLUMNNAME_ACCESS_TOKEN)));
						tmp.put(QCL_QidInfoDatabase.COLUMNNAME_REFRESH_TOKEN, cursor.getString(cursor.getColumnIndex(QCL_QidInfoDatabase.COLUMNNAME_REFRESH_TOKEN)));
						// These columns may be absent from an older table, where getColumnIndex
						// returns -1; the map then stores an empty string instead of reading a
						// missing column.
						tmp.put(QCL_QidInfoDatabase.COLUMNNAME_EMAIL, cursor.getColumnIndex(QCL_QidInfoDatabase.COLUMNNAME_EMAIL) != -1 ? cursor.getString(cursor.getColumnIndex(QCL_QidInfoDatabase.COLUMNNAME_EMAIL)) : "");
						tmp.put(QCL_QidInfoDatabase.COLUMNNAME_PHONE, cursor.getColumnIndex(QCL_QidInfoDatabase.COLUMNNAME_PHONE) != -1 ? cursor.getString(cursor.getColumnIndex(QCL_QidInfoDatabase.COLUMNNAME_PHONE)) : "");
						tmp.put(QCL_QidInfoDatabase.COLUMNNAME_DISPLAY_NAME, cursor.getColumnIndex(QCL_QidInfoDatabase.COLUMNNAME_DISPLAY_NAME) != -1 ? cursor.getString(cursor.getColumnIndex(QCL_QidInfoDatabase.COLUMNNAME_DISPLAY_NAME)) : "");
						tmp.put(QCL_QidInfoDatabase.COLUMNNAME_USER_ID, cursor.getColumnIndex(QCL_QidInfoDatabase.COLUMNNAME_USER_ID) != -1 ? cursor.getString(cursor.getColumnIndex(QCL_QidInfoDatabase.COLUMNNAME_USER_ID)) : "");
						
						tmp.put(QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED, cursor.getString(cursor.getColumnIndex(QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED)));
						
						data.add(tmp);				
						
						cursor.moveToNext();
					}while(!cursor.isAfterLast());
				}
				// The drop runs only after every row is copied. If the query or the copy throws,
				// the catch skips the drop and false is returned, leaving the old table in place.
				db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_QIDINFOTABLE);	
				return true;
			}catch (Exception e) {
				DebugLog.log(e);
			}finally{
				if(cursor != null){
					cursor.close();
					cursor = null;
				}
			}
		}
		return false;
	}
	@Override
	public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> data, int oldVersion, int newVersion) {
		DebugLog.log("[QNAP]---QCL_QidInfoDatabase afterUpgradeVersion");
		if(db != null && data != null){
			// Recreated before any row goes back, since beforeUpgradeVersion dropped it.
			db.execSQL(QCL_QidInfoDatabase.CREATE_TABLE_SQL);
			if(data != null){
				try {
					if(data.size() > 0){
						for(int i=0; i<data.size(); i++){
							HashMap<String,Object> tmp = data.get(i);
							
							ContentValues cv = new ContentValues();
							
							String colQid = (String)tmp.get(QCL_QidInfoDatabase.COLUMNNAME_QID);
							cv.put(QCL_QidInfoDatabase.COLUMNNAME_QID, colQid);
							cv.put(QCL_QidInfoDatabase.COLUMNNAME_ACCESS_TOKEN, (String)tmp.get(QCL_QidInfoDatabase.COLUMNNAME_ACCESS_TOKEN));
							cv.put(QCL_QidInfoDatabase.COLUMNNAME_REFRESH_TOKEN, (String)tmp.get(QCL_QidInfoDatabase.COLUMNNAME_REFRESH_TOKEN));
							
							// Fall back to the qid as e-mail when it looks like an address
							String colEmail = tmp.get(QCL_QidInfoDatabase.COLUMNNAME_EMAIL) != null ? (String)tmp.get(QCL_QidInfoDatabase.COLUMNNAME_EMAIL) : "";
							// A null map entry has already become "", so only the isEmpty test
							// matters here. An empty email with a qid containing "@" takes the
							// qid; a qid without "@" leaves the email empty.
							if(colEmail == null || colEmail.isEmpty()){
								if(colQid != null && !colQid.isEmpty() && colQid.indexOf("@") != -1){
									colEmail = colQid;
								}
							}
							cv.put(QCL_QidInfoDatabase.COLUMNNAME_EMAIL, colEmail);
							
							cv.put(QCL_QidInfoDatabase.COLUMNNAME_PHONE, tmp.get(QCL_QidInfoDatabase.COLUMNNAME_PHONE) != null ? (String)tmp.get(QCL_QidInfoDatabase.COLUMNNAME_PHONE) : "");
							cv.put(QCL_QidInfoDatabase.COLUMNNAME_DISPLAY_NAME, tmp.get(QCL_QidInfoDatabase.COLUMNNAME_DISPLAY_NAME) != null ? (String)tmp.get(QCL_QidInfoDatabase.COLUMNNAME_DISPLAY_NAME) : "");
							cv.put(QCL_QidInfoDatabase.COLUMNNAME_USER_ID, tmp.get(QCL_QidInfoDatabase.COLUMNNAME_USER_ID) != null ? (String)tmp.get(QCL_QidInfoDatabase.COLUMNNAME_USER_ID) : "");
							
							cv.put(QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED, (String)tmp.get(QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED));
							// insert returns -1 instead of throwing when a constraint fails, so
							// such a row is skipped and the loop still ends with true.
							db.insert(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, cv);
						}
						return true;
					}else{
						//Nothing was kept from the old table.
						return false;
					}
				} catch (Exception e) {
					// An exception, such as a non-String value in a map, lands here after earlier
					// rows were already inserted; those rows stay and the result is false.
					DebugLog.log(e);
				}
				return false;
			}else{
				return false;
			}
		}
		return false;
	}

}
