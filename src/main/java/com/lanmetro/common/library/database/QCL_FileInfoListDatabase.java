/*
 * Carries the recently used file list table across a schema upgrade by copying its rows out and
 * then back in. The class holds the table's name, its column names and its create statement.
 * beforeUpgradeVersion reads every row into the caller's list as a map from column name to string,
 * then drops the table. afterUpgradeVersion inserts each map from that same list as a new row. The
 * list is the only state shared between the two calls, so both must receive the same list, and the
 * table has to exist again before afterUpgradeVersion runs, because that method only inserts.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_FileInfoListDatabase implements QCL_IDatabaseInterface {
	public static final String TABLENAME_FILEINFOTABLE = "fileinfolist";
	public static final String COLUMNNAME_ID = "_id";
	public static final String COLUMNNAME_SERVER_ID = "server_id";
	public static final String COLUMNNAME_FILE_NAME = "FileName";
	public static final String COLUMNNAME_FILE_TYPE = "FileType";
	public static final String COLUMNNAME_EXTENSION = "Extension";
	public static final String COLUMNNAME_LINK_ID = "LinkID";
	public static final String COLUMNNAME_SONG_ID = "SongID";
	public static final String COLUMNNAME_IMAGE_PATH = "ImagePath";
	public static final String COLUMNNAME_AUDIO_PLAYTIME = "audio_playtime";
	public static final String COLUMNNAME_TITLE = "Title";
	public static final String COLUMNNAME_ARTIST = "Artist";
	public static final String COLUMNNAME_ALBUM = "Album";
	public static final String COLUMNNAME_TRACK_NUMBER = "Tracknumber";
	public static final String COLUMNNAME_GENRE = "Genre";
	public static final String COLUMNNAME_YEAR = "Year";
	public static final String COLUMNNAME_TIMEUSED = "time_used";
	public static final String COLUMNNAME_FAVORITE = "favorite";
	/**
	 * Four identifying columns and time_used are not null. The "if not exists" clause lets this
	 * statement run against an existing table without error. time_used is declared DATETIME, but
	 * the manager writes it as fixed-width text, so sorting the text also sorts by time.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists "
			+ TABLENAME_FILEINFOTABLE + " " + "("
			+ COLUMNNAME_ID + " INTEGER primary key autoincrement, "
			+ COLUMNNAME_SERVER_ID + " text not null, "
			+ COLUMNNAME_FILE_NAME + " text not null, "
			+ COLUMNNAME_FILE_TYPE + " text not null, "
			+ COLUMNNAME_EXTENSION + " text not null, "
			+ COLUMNNAME_LINK_ID + " text, "
			+ COLUMNNAME_SONG_ID + " text, "
			+ COLUMNNAME_IMAGE_PATH + " text, "
			+ COLUMNNAME_AUDIO_PLAYTIME + " text, "
			+ COLUMNNAME_TITLE + " text, "
			+ COLUMNNAME_ARTIST + " text, "
			+ COLUMNNAME_ALBUM + " text, "
			+ COLUMNNAME_TRACK_NUMBER + " text, "
			+ COLUMNNAME_GENRE + " text,"
			+ COLUMNNAME_YEAR+ " text,"
			+ COLUMNNAME_FAVORITE+ " text,"
			+ COLUMNNAME_TIMEUSED + " DATETIME not null);";

	/**
	 * Returns false without touching the database when either argument is null. Any other
	 * exception is logged and gives false before the drop runs, so the table stays in place; a
	 * query against a table that does not exist is one example. The cursor is closed on every
	 * path.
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
				// Rows are collected newest first by time_used, so afterUpgradeVersion reinserts
				// them in that order and the newest rows receive lower _id values than older ones.
				cursor = sqLiteDatabase.query(TABLENAME_FILEINFOTABLE, null,
						null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
			    if(cursor != null && cursor.moveToFirst()){
			    	do{			    			
			    		// _id is not copied, so rows get fresh ids when reinserted. Every other
			    		// column is read as a string, and NULL cells come back as null map values.
			    		HashMap<String, Object> resultMap = new HashMap<String, Object>();
			    		resultMap.put(COLUMNNAME_SERVER_ID,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_SERVER_ID)));
			    		resultMap.put(COLUMNNAME_FILE_NAME,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_FILE_NAME)));
			    		resultMap.put(COLUMNNAME_FILE_TYPE,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_FILE_TYPE)));
			    		resultMap.put(COLUMNNAME_EXTENSION,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_EXTENSION)));
			    		resultMap.put(COLUMNNAME_LINK_ID,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_LINK_ID)));
			    		resultMap.put(COLUMNNAME_SONG_ID,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_SONG_ID)));
			    		resultMap.put(COLUMNNAME_IMAGE_PATH,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_IMAGE_PATH)));
			    		resultMap.put(COLUMNNAME_AUDIO_PLAYTIME,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_AUDIO_PLAYTIME)));
			    		resultMap.put(COLUMNNAME_TITLE,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_TITLE)));
			    		resultMap.put(COLUMNNAME_ARTIST,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_ARTIST)));
			    		resultMap.put(COLUMNNAME_ALBUM,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_ALBUM)));
			    		resultMap.put(COLUMNNAME_TRACK_NUMBER,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_TRACK_NUMBER)));
			    		resultMap.put(COLUMNNAME_GENRE,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_GENRE)));
			    		resultMap.put(COLUMNNAME_YEAR,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_YEAR)));
			    		resultMap.put(COLUMNNAME_FAVORITE,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_FAVORITE)));
			    		resultMap.put(COLUMNNAME_TIMEUSED,
								cursor.getString(cursor
										.getColumnIndex(COLUMNNAME_TIMEUSED)));
						resultList.add(resultMap);
						// The do/while is entered only after moveToFirst succeeded, so an empty
						// table adds nothing to the list and still goes on to the drop.
						cursor.moveToNext();
			    	}while(!cursor.isAfterLast());
			    }
			    // The drop runs only after every row has been copied into resultList, and the
			    // method returns true even when the table held no rows.
			    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ TABLENAME_FILEINFOTABLE);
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

	/**
	 * Inserts one row per map in resultList, in list order, and returns true once the loop
	 * finishes. An empty list returns true with nothing written. The table must already exist,
	 * because nothing here creates it.
	 */
	@Override
	public boolean afterUpgradeVersion(SQLiteDatabase sqLiteDatabase,
			ArrayList<HashMap<String, Object>> resultList, int oldVersion,
			int newVersion) {
		if (sqLiteDatabase == null || resultList == null) {
			return false;
		}
		try {
			if ((resultList != null) && (resultList.size() > 0)) {
				for (int i = 0; i < resultList.size(); i++) {
					HashMap<String, Object> resultMap = resultList.get(i);
					// Each value is cast to String, matching what beforeUpgradeVersion stores. A
					// missing key or a null value puts SQL NULL, which the not-null columns
					// reject; time_used is one of those columns.
					ContentValues cv = new ContentValues();
					cv.put(COLUMNNAME_SERVER_ID,
							(String) resultMap.get(COLUMNNAME_SERVER_ID));
					cv.put(COLUMNNAME_FILE_NAME,
							(String) resultMap.get(COLUMNNAME_FILE_NAME));
					cv.put(COLUMNNAME_FILE_TYPE,
							(String) resultMap.get(COLUMNNAME_FILE_TYPE));
					cv.put(COLUMNNAME_EXTENSION,
							(String) resultMap.get(COLUMNNAME_EXTENSION));
					cv.put(COLUMNNAME_LINK_ID,
							(String) resultMap.get(COLUMNNAME_LINK_ID));
					cv.put(COLUMNNAME_SONG_ID,
							(String) resultMap.get(COLUMNNAME_SONG_ID));
					cv.put(COLUMNNAME_IMAGE_PATH,
							(String) resultMap.get(COLUMNNAME_IMAGE_PATH));
					cv.put(COLUMNNAME_AUDIO_PLAYTIME,
							(String) resultMap.get(COLUMNNAME_AUDIO_PLAYTIME));
					cv.put(COLUMNNAME_TITLE,
							(String) resultMap.get(COLUMNNAME_TITLE));
					cv.put(COLUMNNAME_ARTIST,
							(String) resultMap.get(COLUMNNAME_ARTIST));
					cv.put(COLUMNNAME_ALBUM,
							(String) resultMap.get(COLUMNNAME_ALBUM));
					cv.put(COLUMNNAME_TRACK_NUMBER,
							(String) resultMap.get(COLUMNNAME_TRACK_NUMBER));
					cv.put(COLUMNNAME_GENRE,
							(String) resultMap.get(COLUMNNAME_GENRE));
					cv.put(COLUMNNAME_YEAR,
							(String) resultMap.get(COLUMNNAME_YEAR));
					cv.put(COLUMNNAME_FAVORITE,
							(String) resultMap.get(COLUMNNAME_FAVORITE));
					cv.put(COLUMNNAME_TIMEUSED,
							(String) resultMap.get(COLUMNNAME_TIMEUSED));
					// SQLiteDatabase.insert reports a rejected row by returning -1 rather than
					// throwing. That result is not checked, so such a row is skipped and the
					// method still returns true.
					sqLiteDatabase.insert(TABLENAME_FILEINFOTABLE, null, cv);
				}
			}
			return true;
		} catch (Exception ex) {
			DebugLog.log(ex);
			return false;
		}
	}

}
