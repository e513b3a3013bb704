/*
 * Keeps cache metadata in a SQLite database with three tables. The first holds one row per file
 * name with its size and update time. The second holds any number of section rows per file, keyed
 * by that file row's id. The third holds one content type row per file name. Callers pass an open
 * SQLiteDatabase into each method, while the helper creates the tables on first open and drops and
 * recreates all three on any version change. Write methods turn an info object into ContentValues,
 * then look up an existing row by file name to choose between insert and update; lookups go
 * through the selectFrom overloads, which return a cursor already on its first row, or null.
 */
package com.zendavel.TransferHttpServer.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendavel.TransferHttpServer.Common.CommFunc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheFileDBHelper extends SQLiteOpenHelper{
	public final static String DATABASE_NAME = "cache_file_info.db";  
	/**
	 * Raising this number makes onUpgrade run on the next open, which empties every table.
	 */
	public final static int DATABASE_VERSION = 2;
	
	/**
	 * Same value as the -1 that SQLiteDatabase.insert returns on failure; updateTo also returns it
	 * for invalid arguments.
	 */
	public static final int DATEBASE_ERROR = -1;
	
	// CacheFileInfo table
	public static final String TABLE_CACHE_FILE_INFO = "CacheFileInfo";
	/**
	 * Primary-key column name shared by all three tables; the delete, update and updateTo where
	 * clauses match on it.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_FILE_NAME = "file_name";
	public static final String KEY_FILE_SIZE = "file_size";
	public static final String KEY_UPDATE_TIME = "update_time";
	
	// CacheFileSectionsInfo table	
	public static final String TABLE_CACHE_FILE_SECTIONS_INFO = "CacheFileSectionsInfo";
	/**
	 * Holds the CacheFileInfo row id of the owning file; no foreign key is declared, so section
	 * rows stay until deleteCacheFileSectionsInfo removes them.
	 */
	public static final String KEY_CACHE_FILE_INFO_ID = "cache_file_info_id";
	public static final String KEY_BEGIN_ADDR = "begin_addr";
	public static final String KEY_END_ADDR = "end_addr";
	
	
	// CacheFileContentTypeInfo table	
		public static final String TABLE_CACHE_FILE_CONTENT_TYPE_INFO = "CacheFileContentTypeInfo";
		public static final String KEY_FILE_CONTENT_TYPE = "file_content_type";
	
	
	/**
	 * No UNIQUE constraint on file_name; one row per name holds only because the update methods
	 * look the name up before inserting.
	 */
	private static final String CREATE_CACHE_FILE_INFO = 
            "CREATE TABLE " + TABLE_CACHE_FILE_INFO + "(" 
            + KEY_ID  + " INTEGER PRIMARY KEY AUTOINCREMENT," 
            + KEY_FILE_NAME + " TEXT,"
            + KEY_FILE_SIZE + " INTEGER,"
            + KEY_UPDATE_TIME + " INTEGER" + ")";
	
	private static final String CREATE_CACHE_FILE_SECTIONS_INFO = 
            "CREATE TABLE " + TABLE_CACHE_FILE_SECTIONS_INFO + "(" 
            + KEY_ID  + " INTEGER PRIMARY KEY AUTOINCREMENT," 
            + KEY_CACHE_FILE_INFO_ID + " INTEGER,"
            + KEY_BEGIN_ADDR + " INTEGER,"
            + KEY_END_ADDR + " INTEGER" + ")";
	
	private static final String CREATE_CACHE_FILE_CONTENT_TYPE_INFO = 
            "CREATE TABLE " + TABLE_CACHE_FILE_CONTENT_TYPE_INFO + "(" 
            + KEY_ID  + " INTEGER PRIMARY KEY AUTOINCREMENT," 
            + KEY_FILE_NAME + " TEXT,"
            + KEY_FILE_CONTENT_TYPE + " TEXT" + ")";
	
	public CacheFileDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
	
	public CacheFileDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
	
	/**
	 * Joins the context's cache directory and DATABASE_NAME with the platform separator.
	 */
	public static String getDBFullPathName(Context context) {
		return context.getCacheDir() + File.separator + DATABASE_NAME;
	}
	
	/**
	 * Called by SQLiteOpenHelper when the database file is first created; builds all three tables
	 * in one pass.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		CommFunc.log("onCreate");
		db.execSQL(CREATE_CACHE_FILE_INFO);
		db.execSQL(CREATE_CACHE_FILE_SECTIONS_INFO);
		db.execSQL(CREATE_CACHE_FILE_CONTENT_TYPE_INFO);
    }

	/**
	 * Ignores both version numbers: any change drops all three tables and rebuilds them through
	 * onCreate, so every stored record is lost, and IF EXISTS lets this run even when a table is
	 * absent.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		CommFunc.log("onUpgrade");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE_FILE_INFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE_FILE_SECTIONS_INFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE_FILE_CONTENT_TYPE_INFO);
        onCreate(db);
    }
	
	
	/**
	 * Returns null for a null info. Size and time are put as strings, and because the columns are
	 * declared INTEGER, SQLite's type affinity stores them as integers. The id is left out, so an
	 * insert gets a fresh AUTOINCREMENT key.
	 */
	public ContentValues getCacheFileInfo(CacheFileInfo info) {
		if(info == null) {
			return null;
		}
		
		ContentValues ctv = new ContentValues();
		ctv.put(KEY_FILE_NAME, info.getFileName());
		ctv.put(KEY_FILE_SIZE, String.valueOf(info.getFileSize()));
		ctv.put(KEY_UPDATE_TIME, String.valueOf(info.getUpdateTime()));
		return ctv;
	}
	
	public void removeAllCacheFileInfo(SQLiteDatabase db) {
		db.delete(TABLE_CACHE_FILE_INFO, null, null);
	}
	
	/**
	 * Negative ids, such as the -1 default of a row never read back, are ignored rather than sent
	 * to the database.
	 */
	public void deleteCacheFileInfo(SQLiteDatabase db, long id) {
		if (id < 0) {
			return;
		}
		
		String where = KEY_ID + "=" + String.valueOf(id);
		db.delete(TABLE_CACHE_FILE_INFO, where, null);
	}
	
	/**
	 * Upsert keyed by file name. It first stamps the object with the current time in whole seconds
	 * (5000 ms becomes 5), so both branches write the new time. After an insert, the row is read
	 * back by name and its id is copied into cacheFileInfo. After an update, true means exactly
	 * one row changed.
	 */
	public boolean updateCacheFileInfo(SQLiteDatabase db, CacheFileInfo cacheFileInfo) {
		if (db == null || cacheFileInfo == null) {
			return false;
		}
		
		cacheFileInfo.setUpdateTime((int)(System.currentTimeMillis() / 1000));
		ContentValues ctv = getCacheFileInfo(cacheFileInfo);
		if (ctv == null) {
			return false;
		}
		
		// Check Cache File Info is in database or not
		CacheFileInfo cacheFileInfoDB = queryCacheFileInfo(db, cacheFileInfo.getFileName());
		if (cacheFileInfoDB == null) {
			// not in database
			// insert new one
			long id = db.insert(TABLE_CACHE_FILE_INFO, null, ctv);
			if (id == DATEBASE_ERROR) {
				return false;
			} else {
				cacheFileInfoDB = queryCacheFileInfo(db, cacheFileInfo.getFileName());
				if (cacheFileInfoDB == null) {
					return false;
				}
				cacheFileInfo.setId(cacheFileInfoDB.getId());
				return true;
			}
			
		} else {
			// already in database
			// update
			String where = KEY_ID + "=" + cacheFileInfoDB.getId();
			return db.update(TABLE_CACHE_FILE_INFO, ctv, where, null) == 1 ? true : false;	
		}
	}
	
	/**
	 * Returns null when db is null, the name is null or empty, or no row matches. If several rows
	 * share the name, only the first row the query returns is read. The cursor from selectFrom is
	 * already on that row, so columns are read without moving it, and it is closed here.
	 */
	public CacheFileInfo queryCacheFileInfo(SQLiteDatabase db, String fileName) {
		if (db == null) {
			return null;
		}
		
		// Query Cache File Info table with file name
		Cursor cursor = selectFrom(db, TABLE_CACHE_FILE_INFO, KEY_FILE_NAME, fileName);
		if (cursor == null) {
			return null;
		}
		
		// Set return result
		CacheFileInfo info = new CacheFileInfo();
		info.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
		info.setFileName(fileName);
		info.setFileSize(cursor.getInt(cursor.getColumnIndex(KEY_FILE_SIZE)));
		info.setUpdateTime(cursor.getInt(cursor.getColumnIndex(KEY_UPDATE_TIME)));
		cursor.close();
		
		return info;
	}
	
	
	/**
	 * File id, begin and end are put as strings into INTEGER columns; the row id is omitted, so
	 * each insert gets a new key.
	 */
	public ContentValues getCacheFileSectionsInfo(CacheFileSectionsInfo info) {
		if(info == null) {
			return null;
		}
		
		ContentValues ctv = new ContentValues();
		ctv.put(KEY_CACHE_FILE_INFO_ID, String.valueOf(info.getFileId()));
		ctv.put(KEY_BEGIN_ADDR, String.valueOf(info.getBeginAddr()));
		ctv.put(KEY_END_ADDR, String.valueOf(info.getEndAddr()));
		return ctv;
	}
	
	public void removeAllCacheFileSectionsInfo(SQLiteDatabase db) {
		db.delete(TABLE_CACHE_FILE_SECTIONS_INFO, null, null);
	}
	
	/**
	 * Removes every section row owned by the given file id and logs how many were deleted;
	 * negative ids are skipped.
	 */
	public void deleteCacheFileSectionsInfo(SQLiteDatabase db, long cacheFileInfoId) {
		if (cacheFileInfoId < 0) {
			return;
		}
		
		String where = KEY_CACHE_FILE_INFO_ID + "=" + String.valueOf(cacheFileInfoId);
		int count = db.delete(TABLE_CACHE_FILE_SECTIONS_INFO, where, null);
		CommFunc.log("Delete File Sections: count=" + count);
	}
	
	/**
	 * Replaces one file's whole section list: old rows go first, then each entry is inserted in
	 * list order with its file id overwritten by cacheFileInfoId. A null or empty list just clears
	 * the sections and returns true. It returns false at the first failed insert, and rows
	 * inserted before that one stay in place.
	 */
	public boolean updateCacheFileSectionsInfo(SQLiteDatabase db, long cacheFileInfoId, List<CacheFileSectionsInfo> sectionsInfoList) {
		if (db == null) {
			return false;
		}
		
		// Delete old File Sections and Insert new one
		deleteCacheFileSectionsInfo(db, cacheFileInfoId);
		if (sectionsInfoList != null && sectionsInfoList.size() > 0) {
			ContentValues ctv = null;
			long id = DATEBASE_ERROR;
			for (CacheFileSectionsInfo sectionsInfo: sectionsInfoList) {
				sectionsInfo.setFileId(cacheFileInfoId);
				ctv = getCacheFileSectionsInfo(sectionsInfo);
				if (ctv == null) {
					return false;
				}
				id = db.insert(TABLE_CACHE_FILE_SECTIONS_INFO, null, ctv);
				if (id == DATEBASE_ERROR) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Rows come back sorted by begin_addr ascending. Returns null rather than an empty list when
	 * the file has no sections, because selectFrom gives null for an empty result.
	 */
	public List<CacheFileSectionsInfo> queryCacheFileSectionsInfo(SQLiteDatabase db, long fileId) {
		if (db == null) {
			return null;
		}
		
		// Query Cache File Sections Info table with cache_file_info_id
		Cursor cursor = selectFrom(db, TABLE_CACHE_FILE_SECTIONS_INFO, KEY_CACHE_FILE_INFO_ID, String.valueOf(fileId), KEY_BEGIN_ADDR, true);
		if (cursor == null) {
			return null;
		}
		
		// Set return result
		CacheFileSectionsInfo info = null;
		List<CacheFileSectionsInfo> list = new ArrayList<CacheFileSectionsInfo>();
		// A do-while is used because selectFrom has already moved to the first row; a plain
		// while(moveToNext) loop would skip it.
		do {
			info = new CacheFileSectionsInfo();
			info.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
			info.setFileId(fileId);
			info.setBeginAddr(cursor.getLong(cursor.getColumnIndex(KEY_BEGIN_ADDR)));
			info.setEndAddr(cursor.getLong(cursor.getColumnIndex(KEY_END_ADDR)));
			list.add(info);
		} while (cursor.moveToNext());
		cursor.close();
		
		return list;
	}
	
	
	
	public ContentValues getCacheFileContentTypeInfo(CacheFileContentTypeInfo info) {
		if(info == null) {
			return null;
		}
		
		ContentValues ctv = new ContentValues();
		ctv.put(KEY_FILE_NAME, info.getFileName());
		ctv.put(KEY_FILE_CONTENT_TYPE, info.getFileContentType());
		return ctv;
	}
	
	public void removeAllCacheFileContentTypeInfo(SQLiteDatabase db) {
		db.delete(TABLE_CACHE_FILE_CONTENT_TYPE_INFO, null, null);
	}
	
	public void deleteCacheFileContentTypeInfo(SQLiteDatabase db, long id) {
		if (id < 0) {
			return;
		}
		
		String where = KEY_ID + "=" + String.valueOf(id);
		db.delete(TABLE_CACHE_FILE_CONTENT_TYPE_INFO, where, null);
	}
	
	/**
	 * Same upsert-by-file-name flow as updateCacheFileInfo, minus the timestamp; on update only
	 * the content type can change, since the name is the lookup key.
	 */
	public boolean updateCacheFileContentTypeInfo(SQLiteDatabase db, CacheFileContentTypeInfo typeInfo) {
		if (db == null || typeInfo == null) {
			return false;
		}
		
		ContentValues ctv = getCacheFileContentTypeInfo(typeInfo);
		if (ctv == null) {
			return false;
		}
		
		// Check Cache File Content Type Info is in database or not
		CacheFileContentTypeInfo typeInfoDB = queryCacheFileContentTypeInfo(db, typeInfo.getFileName());
		if (typeInfoDB == null) {
			// not in database
			// insert new one
			long id = db.insert(TABLE_CACHE_FILE_CONTENT_TYPE_INFO, null, ctv);
			if (id == DATEBASE_ERROR) {
				return false;
			} else {
				typeInfoDB = queryCacheFileContentTypeInfo(db, typeInfo.getFileName());
				if (typeInfoDB == null) {
					return false;
				}
				typeInfo.setId(typeInfoDB.getId());
				return true;
			}
			
		} else {
			// already in database
			// update
			String where = KEY_ID + "=" + typeInfoDB.getId();
			return db.update(TABLE_CACHE_FILE_CONTENT_TYPE_INFO, ctv, where, null) == 1 ? true : false;	
		}
	}
	
	/**
	 * Returns null for a null db, a null or empty name, or no match; otherwise it reads the first
	 * matching row and closes the cursor.
	 */
	public CacheFileContentTypeInfo queryCacheFileContentTypeInfo(SQLiteDatabase db, String fileName) {
		if (db == null) {
			return null;
		}
		
		// Query Cache File Content Type Info table with file name
		Cursor cursor = selectFrom(db, TABLE_CACHE_FILE_CONTENT_TYPE_INFO, KEY_FILE_NAME, fileName);
		if (cursor == null) {
			return null;
		}
		
		// Set return result
		CacheFileContentTypeInfo info = new CacheFileContentTypeInfo();
		info.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
		info.setFileName(fileName);
		info.setFileContentType(cursor.getString(cursor.getColumnIndex(KEY_FILE_CONTENT_TYPE)));
		cursor.close();
		
		return info;
	}
	

	/**
	 * Single-column form. An empty value returns null without querying, so a lookup for an empty
	 * file name never finds a row.
	 */
	public Cursor selectFrom(SQLiteDatabase db, String tableName, String column, String value) {
		if (db != null && tableName != null && tableName.length() > 0
				&& column != null && column.length() > 0
				&& value != null && value.length() > 0) {
			String[] columns = {column};
			String[] values = {value};
			return selectFrom(db, tableName, columns, values);
		} else {
			return null;
		}
	}
	
	/**
	 * Like the single-column form, but with one order column; a null or empty orderColumn is
	 * skipped later, leaving the result unordered.
	 */
	public Cursor selectFrom(SQLiteDatabase db, String tableName, String column, String value, String orderColumn, boolean isAsc) {
		if (db != null && tableName != null && tableName.length() > 0
				&& column != null && column.length() > 0
				&& value != null && value.length() > 0) {
			String[] columns = {column};
			String[] values = {value};
			String[] orderColumns = {orderColumn};
			return selectFrom(db, tableName, columns, values, orderColumns, isAsc);
		} else {
			return null;
		}
	}
	
	/**
	 * Unordered query; isAsc has no effect because orderColumns is null.
	 */
	public Cursor selectFrom(SQLiteDatabase db, String tableName, String[] columns, String[] values) {
		return selectFrom(db, tableName, columns, values, null, false);
	}
	
	// sample:
	// SELECT * FROM tableName WHERE column[0] = value[0] AND column[1] = value[1] ... ORDER BY orderColumn[0], orderColumn[1] .. ASC
	public Cursor selectFrom(SQLiteDatabase db, String tableName, String[] columns, String[] values, String[] orderColumns, boolean isAsc) {
		// Values are bound as ? arguments, while table and column names are concatenated into the
		// SQL text. Columns and values must have equal length, otherwise the method returns null.
		if (db != null && tableName != null && tableName.length() > 0
				&& columns != null && values != null && columns.length == values.length) {
			// Prepare String Query
			// SELECT * FROM tableName WHERE column[0] = value[0] AND column[1] = value[1] ...
			String queries = "";
			// For columns {a, b}, the loop builds "a = ? AND b = ?".
			for (int i = 0; i < columns.length; i++) {
				if (queries.length() > 0) {
					queries += " AND ";
				}
				queries += columns[i] + " = ?";
			}
			String sqlQueries = "SELECT * FROM " + tableName + " WHERE " + queries;
			// ORDER BY orderColumn[0], orderColumn[1] ..
			if (orderColumns != null) {
				String orderColumnQueries = "";
				// Null or empty entries are skipped; for example {begin_addr, null} with isAsc
				// true gives "ORDER BY begin_addr ASC".
				for (int i = 0; i < orderColumns.length; i++) {
					if (orderColumns[i] == null || orderColumns[i].length() <= 0) {
						continue;
					}
					if (orderColumnQueries.length() > 0) {
						orderColumnQueries += ", ";
					}
					orderColumnQueries += orderColumns[i];
				}
				if (orderColumnQueries.length() > 0) {
					// ORDER BY orderColumn[0], orderColumn[1] .. ASC 
					sqlQueries += " ORDER BY " + orderColumnQueries + " " + (isAsc ? "ASC" : "DESC");
				}
			}
			
			// Query
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sqlQueries, values);
				// When moveToFirst is false there are no rows, so the cursor is closed and null
				// returned; callers treat null as not found. A returned cursor sits on its first
				// row, and the caller must close it.
				if (cursor == null || !cursor.moveToFirst()) {
					if (cursor != null) {
						cursor.close();
					}
					return null;
				} else {
					return cursor;
				}
			}
			catch (IllegalStateException e) {
				// Only IllegalStateException is caught here; after it the method falls through to
				// return null.
				if (cursor != null) {
					cursor.close();
				}
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns the number of rows updated, or DATEBASE_ERROR when any argument is null or empty.
	 */
	public int updateTo(SQLiteDatabase db, String tableName, int id, String column, String value) {
		if (db != null && tableName != null && tableName.length() > 0
				&& column != null && column.length() > 0
				&& value != null && value.length() > 0) {
			String[] columns = {column};
			String[] values = {value};
			return updateTo(db, tableName, id, columns, values);
		} else {
			return DATEBASE_ERROR;
		}
	}
	
	/**
	 * Matches the row by _id only and puts each value under its column as a string; for id 7 the
	 * where clause is "_id=7".
	 */
	public int updateTo(SQLiteDatabase db, String tableName, int id, String[] columns, String[] values) {
		if (db != null && tableName != null && tableName.length() > 0
				&& columns != null && values != null && columns.length == values.length) {	
			// Get ContentValue
			ContentValues ctv = null;
			ctv = new ContentValues();
			
			for (int i = 0; i < columns.length; i++) {
				ctv.put(columns[i], values[i]);
			}
			
			// Update
			String where = KEY_ID + "=" + id;
			return db.update(tableName, ctv, where, null);
		} else {
			return DATEBASE_ERROR;
		}
	}
}
