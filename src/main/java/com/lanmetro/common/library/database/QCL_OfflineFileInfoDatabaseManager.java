/*
 * Stores per-file offline and sync records in OfflineFileInfoTable, keyed by server id, NAS id,
 * NAS user id, paths and file name. Each write method opens the writable database, runs one
 * delete, insert or update, and closes the database before returning. Methods that return a Cursor
 * leave the database open, so the caller reads the cursor and closes it. The folder_sync_type
 * column holds a SyncType ordinal. Queries, directory and file renames, and bulk deletes use it to
 * keep folder-sync rows apart from offline-browse rows.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;
import com.lanmetro.debugtools.DebugLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class handles all database operations relevant to
 * QCL_OfflineFileInfoDatabase.
 */

public class QCL_OfflineFileInfoDatabaseManager extends QCL_QsyncBaseDatabase {
	// Constructor
	public QCL_OfflineFileInfoDatabaseManager(Context context) {
		// Opens the default database name for this context at schema version 4.
		super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, 4);
	}

	// Create table
	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			// Because of "if not exists", running this on a database that already has the table
			// changes nothing. New rows default modify_when_disconnected and folder_sync_type to
			// 0, which is the NOT_SYNC ordinal.
			db.execSQL("CREATE TABLE if not exists OfflineFileInfoTable (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, old_path text, task_status text, task_action text, task_todo text, content_type text, link_id text, duration text, insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, network_policy text, overwrite_policy text, conflict_policy text, image_url text, file_id text, type text, local_file_last_modify_time DATETIME, nas_uid text, NasUserUid text, device_wiped text, time_used DATETIME, modify_when_disconnected INTEGER default 0, folder_sync_type INTEGER default 0);");
		}
	}

	// Make sure the table exists whenever the database is opened
	@Override
	public void onOpen(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			// The same statement runs on every open, so the table exists even when the database
			// file already existed and onCreate never ran for it.
			db.execSQL("CREATE TABLE if not exists OfflineFileInfoTable (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, old_path text, task_status text, task_action text, task_todo text, content_type text, link_id text, duration text, insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, network_policy text, overwrite_policy text, conflict_policy text, image_url text, file_id text, type text, local_file_last_modify_time DATETIME, nas_uid text, NasUserUid text, device_wiped text, time_used DATETIME, modify_when_disconnected INTEGER default 0, folder_sync_type INTEGER default 0);");
		}
	}

	/**
	 * Flag values that updateItemModifiedWhenDisconnected writes into modify_when_disconnected to
	 * record what is pending once the connection returns.
	 */
	public static class OfflineTableDef {
		public static final int TODO_AT_CONNECTED_NONE = 0;
		public static final int TODO_AT_CONNECTED_MODIFY = 1;
		public static final int TODO_AT_CONNECTED_RENAME = 2;
		public static final int TODO_AT_CONNECTED_DELETE = 3;
		public static final int TODO_AT_CONNECTED_CREATE = TODO_AT_CONNECTED_DELETE;
	}

	// Delete
	public int delete(String ServerUniqueID, String nasUid, String nasUserUid, String fromPath, String removeFileName) {
		int result = 0;
		SQLiteDatabase db = getWritableDatabase();

		result = db.delete(
				"OfflineFileInfoTable",
				String.format("%s =? and %s =? and %s =? and %s =? and %s =?", "server_unique_id", "nas_uid", "NasUserUid",
						"from_path", "file_name"),
				new String[] { ServerUniqueID, nasUid, nasUserUid, fromPath, removeFileName });
		if (db != null) {
			db.close();
		}
		return result;
	}


	// Delete
	public int deleteByLocalPath(boolean isLocalPathOnly, String nasUid, String nasUserUid, String toPath, String filename) {
		int result = 0;
		SQLiteDatabase db = getWritableDatabase();
		// With isLocalPathOnly set, filename is ignored and to_path is matched as a prefix. For
		// example, toPath "/sd/a" also removes rows whose to_path is "/sd/a/b" or "/sd/ab".
		if(isLocalPathOnly) {
			result = db.delete(
					"OfflineFileInfoTable",
					String.format("%s=? and %s=? and %s like ?",
							"nas_uid",
							"NasUserUid",
							"to_path"),
					new String[] { nasUid, nasUserUid, toPath + "%", });
		} else {
			result = db.delete(
					"OfflineFileInfoTable",
					String.format("%s=? and %s=? and %s=? and %s=?",
							"nas_uid",
							"NasUserUid",
							"to_path",
							"file_name"),
					new String[] { nasUid, nasUserUid, toPath, filename });
		}
		if (db != null) {
			db.close();
		}
		return result;		
	}
	
	public void delete(String nasUid, String nasUserUid) {
		// Both ids null means no scope was given, so nothing is deleted.
		if ((nasUid == null) && (nasUserUid == null)) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		// A single null id is treated as empty; both null already returned above.
		if (nasUid == null) {
			nasUid = "";
		}
		if (nasUserUid == null) {
			nasUserUid = "";
		}
		// The non-empty ids choose the filter. Both together narrow the delete to that user on
		// that NAS, while one alone deletes every row carrying that id.
		if ((!nasUid.equals("")) && (!nasUserUid.equals(""))) {
			db.delete("OfflineFileInfoTable", String.format("%s=? and %s=?", new Object[] { "nas_uid", "NasUserUid" }),
					new String[] { nasUid, nasUserUid });
		} else if ((!nasUid.equals("")) && (nasUserUid.equals(""))) {
			db.delete("OfflineFileInfoTable", String.format("%s=?", new Object[] { "nas_uid" }),
					new String[] { nasUid });
		} else if ((nasUid.equals("")) && (!nasUserUid.equals(""))) {
			db.delete("OfflineFileInfoTable", String.format("%s=?", new Object[] { "NasUserUid" }),
					new String[] { nasUserUid });
		} else if ((nasUid.equals("")) && (nasUserUid.equals(""))) {
			// Both ids empty leaves the table untouched.
			db.close();
			return;
		}
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Clears every row regardless of server, user or sync type.
	 */
	public void deleteAll() {
		SQLiteDatabase db = getWritableDatabase();

		db.delete("OfflineFileInfoTable", null, null);
		if (db != null) {
			db.close();
		}
	}

	// Insert
	public void insert(ContentValues cv) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert("OfflineFileInfoTable", null, cv);
		if (db != null) {
			db.close();
		}
	}

	// Update
	public void update(ContentValues cv, String nasUid, String nasUserUid, boolean needrefreshtime) {
		// Updates every row of the NAS and user pair, and returns without opening the database
		// when both ids are null.
		if ((nasUid == null) && (nasUserUid == null)) {
			return;
		}
		if (needrefreshtime == true) {
			// The timestamp is put into the caller's ContentValues, so that object still carries
			// complete_time after the call.
			cv.put("complete_time", getDateTimeNow());
		}
		// An empty set of values skips the update. When needrefreshtime is true the set always
		// holds complete_time here, so this only triggers when it is false.
		if (cv.keySet().isEmpty()) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db
				.update("OfflineFileInfoTable", cv, String.format("%s=? and %s=?",
						new Object[] { "nas_uid", "NasUserUid" }), new String[] { nasUid, nasUserUid });
		if (db != null) {
			db.close();
		}
	}
	
	/**
	 * Targets one file by NAS id, user id, file name and from_path, and returns the number of rows
	 * changed. When asked, it also adds complete_time into the caller's cv.
	 */
	public int update(ContentValues cv, String nasUid, String nasUserUid, String fromPath, String fileName, boolean needrefreshtime) {
		int result = 0;
		if (needrefreshtime == true) {
			cv.put("complete_time", getDateTimeNow());
		}
		SQLiteDatabase db = getWritableDatabase();
		result = db.update("OfflineFileInfoTable", cv, 
				String.format("%s=? and %s=? and %s=? and %s=?", 
						"nas_uid",
						"NasUserUid",
						"file_name",
						"from_path"),
						new String[] { nasUid, nasUserUid, fileName, fromPath });
		
		if (db != null) {
			db.close();
		}
		
		return result;
	}
	

	/**
	 * Returns the row count, or -1 if the query throws. With both ids null it counts the whole
	 * table.
	 */
	public int getCount(String nasUid, String nasUserUid) {
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();

		int result = -1;
		try {
			if (db != null) {
				if ((nasUid == null) && (nasUserUid == null)) {
					c = db.query("OfflineFileInfoTable", null, null, null, null, null, "file_name" + " ASC");
				} else {
					c = db.query("OfflineFileInfoTable", null, "nas_uid=? and NasUserUid=?", new String[] { nasUid,
							nasUserUid }, null, null, "file_name" + " ASC");
				}
			}
			if (c != null) {
				result = c.getCount();
			}
		} catch (Exception e) {
			DebugLog.log(e);
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
		return result;
	}

	public Cursor queryAll() {
		QCL_OfflineFileInfoDatabase info = new QCL_OfflineFileInfoDatabase();
		return basequeryAll(info);
	}

	/**
	 * Stored in folder_sync_type by ordinal: NOT_SYNC is 0, FOLDER_SYNC 1 and OFFLINE_BROWSE 2.
	 * Reordering or inserting constants changes how existing rows are read.
	 */
	public enum SyncType {
		NOT_SYNC,
		FOLDER_SYNC,
		OFFLINE_BROWSE
	}
	// Query
	public Cursor queryOfflineList(String serverUniqueID, String nasUid, String nasUserUid) {
		return queryOfflineList(serverUniqueID, nasUid, nasUserUid,null);
	}
	/**
	 * Restricts results to OFFLINE_BROWSE rows; groupBy is passed through as the SQL GROUP BY
	 * clause.
	 */
	public Cursor queryOfflineList(String serverUniqueID, String nasUid, String nasUserUid, String groupBy) {
		return queryList(serverUniqueID,nasUid,nasUserUid,groupBy,SyncType.OFFLINE_BROWSE);
	}

	/**
	 * Returns rows of one sync type sorted by file name. With both ids null the server id is
	 * ignored too, so rows from every server and user come back.
	 */
	private Cursor queryList(String serverUniqueID, String nasUid, String nasUserUid, String groupBy,SyncType nsyncType) {
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		// query
		if ((nasUid == null) && (nasUserUid == null)) {
			c = db.query("OfflineFileInfoTable", null,
					"folder_sync_type"+"=?",
					new String[]{String.valueOf(nsyncType.ordinal())},
					groupBy, null, "file_name" + " ASC");
		} else {
			c = db.query("OfflineFileInfoTable", null,
					String.format("%s=? and %s=? and %s=? and %s=?", "server_unique_id", "nas_uid",
							"NasUserUid","folder_sync_type"),
							new String[] { serverUniqueID, nasUid, nasUserUid,String.valueOf(nsyncType.ordinal()) }, groupBy, null, "file_name" + " ASC");
		}
		return c;
	}
	
	public Cursor query(String ServerUniqueID, String nasUid, String nasUserUid, String fullPathOfFile) {
		QCL_OfflineFileInfoDatabase info = new QCL_OfflineFileInfoDatabase();
		return basequery(info, ServerUniqueID, nasUid, nasUserUid, fullPathOfFile);
	}

	/**
	 * Lists rows whose from_path equals folderPath exactly, so entries deeper in sub folders are
	 * left out. With both ids null it returns the whole table, and it returns null if the query
	 * throws.
	 */
	public synchronized Cursor queryByFolder(String ServerUniqueID, String nasUid, String nasUserUid, String folderPath) {
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();

		// query
		try {
			if ((nasUid == null) && (nasUserUid == null)) {
				c = db.query("OfflineFileInfoTable", null, null, null, null, null, "file_name" + " ASC");
			} else {
				c = db.query("OfflineFileInfoTable", null, String.format("%s=? and %s=? and %s=? and %s=?",
						"server_unique_id",
						"nas_uid", 
						"NasUserUid",
						"from_path"), new String[] { ServerUniqueID, nasUid, nasUserUid, folderPath }, null, null,
						"file_name" + " ASC");
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return c;
	}

	@Deprecated
	public synchronized Cursor queryByNasFolder(String nasUid, String nasUserUid, String folderPath) {
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();

		// query
		try {
			// rows directly in the folder, plus its immediate sub folders
			if ((nasUid == null) && (nasUserUid == null)) {
				// The LIKE pair keeps only immediate sub folders. With folderPath "/a/", "/a/b/"
				// matches "/a/%/" but not "/a/%/%/", while "/a/b/c/" matches both patterns and is
				// dropped.
				String sql = "select * from OfflineFileInfoTable where (from_path = ? or (content_type = 'Folder' and from_path like ? and "
						+ "from_path not like ?))";
				c = db.rawQuery(sql, new String[] { String.valueOf(folderPath), folderPath + "%/", folderPath + "%/%/" });
			} else {
				String sql = "select * from OfflineFileInfoTable where nas_uid = ? and NasUserUid = ?"
						+ " and (from_path = ? or (content_type = 'Folder' and "
						+ "from_path like ? and from_path not like ?))";
				c = db.rawQuery(sql, new String[] { String.valueOf(nasUid), String.valueOf(nasUserUid), String.valueOf(folderPath),
						folderPath + "%/", folderPath + "%/%/" });
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return c;
	}

	/**
	 * isShowHiddenFile selects the flag value to match in modify_when_disconnected: 1 when true, 0
	 * when false.
	 */
	public Cursor queryItemModifiedWhenDisconnected(String nasUid, String nasUserUid, boolean isShowHiddenFile) {
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		try {
			String showTodo;
			if (isShowHiddenFile) {
				showTodo = "1";
			} else {
				showTodo = "0";
			}
			// If either id is null, the NAS and user filter is dropped entirely and only the flag
			// is matched.
			if ((nasUid == null) || (nasUserUid == null)) {
				c = db.query("OfflineFileInfoTable", null, String.format("%s=?", "modify_when_disconnected"), new String[] {
						showTodo, }, null, null, "file_name" + " ASC");
			} else {

				c = db.query("OfflineFileInfoTable", null, String.format("%s=? and %s=? and %s=?",
						"nas_uid", "NasUserUid", "modify_when_disconnected"),
						new String[] { nasUid, nasUserUid, showTodo }, null, null, "file_name" + " ASC");
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return c;
	}

	@Deprecated
	public int updateItemModifiedWhenDisconnected(String nasUid, String nasUserUid, String fromPath, String toPath, String fileName, String task_todo, int mask) {
		int result = 0;
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("task_todo", task_todo);
			cv.put("modify_when_disconnected", mask);
			if (mask == OfflineTableDef.TODO_AT_CONNECTED_RENAME) {
				cv.put("old_path", toPath);
			}
			result = db.update("OfflineFileInfoTable", cv, 
					String.format("%s=? and %s=? and %s=? and %s=?", "nas_uid", "NasUserUid", "from_path", "file_name"),
							new String[] { nasUid, nasUserUid, fromPath, fileName });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

		return result;
	}

	// Query
	public boolean queryFileExist(String ServerUniqueID, String nasUid, String nasUserUid, String fromPath, String fileName) {
		QCL_OfflineFileInfoDatabase info = new QCL_OfflineFileInfoDatabase();
		return basequeryFileExist(info, ServerUniqueID, nasUid, nasUserUid, fromPath, fileName);
	}

	/**
	 * Removes only FOLDER_SYNC rows (ordinal 1), leaving offline-browse and unsynced rows in
	 * place.
	 */
	public void deleteAllFolderSync() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("OfflineFileInfoTable", "folder_sync_type"+"=?"
				, new String[]{String.valueOf(SyncType.FOLDER_SYNC.ordinal())});
		if (db != null) {
			db.close();
		}
	}
	/**
	 * Rewrites from_path and to_path of each row of one server and sync type whose to_path
	 * contains the old directory. The value returned is the row count of the last update made, not
	 * a total. It is 0 when nothing matched or an error occurred.
	 */
	public int renameDirectory(String ServerUniqueID, String fullPathOfoldDirectory, String fullPathOfnewDirectory, SyncType syncType) {
		int result = 0;
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;

		// The two LIKE patterns match a to_path that contains the old directory followed by "/" or
		// that ends with it. With old "/d", both "/s/d/f" and "/s/d" match, but "/s/dx" does not.
		try {
			// query
			cursor = db.query("OfflineFileInfoTable", null,
					String.format("%s=? and %s=? and (%s like ? or %s like ?)",
							"server_unique_id","folder_sync_type", "to_path", "to_path"),
					new String[] { ServerUniqueID,String.valueOf(syncType.ordinal()), "%" + fullPathOfoldDirectory + "/%", "%" + fullPathOfoldDirectory },
					null, null, "file_name" + " ASC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						int id = cursor.getInt(cursor.getColumnIndex("_id"));
						String oldFromPath = cursor.getString(cursor.getColumnIndex("from_path"));
						String oldToPath = cursor.getString(cursor.getColumnIndex("to_path"));

						// Every whole-directory occurrence (followed by "/" or at the end) is
						// rewritten, e.g. "/x/old/old" with old "/old", new "/new" becomes
						// "/x/new/new", while "/x/older" stays.
						String newFromPath = oldFromPath.replaceAll(Pattern.quote(fullPathOfoldDirectory) + "(?=/|$)", Matcher.quoteReplacement(fullPathOfnewDirectory));
						// to_path gets the same whole-segment replacement as from_path.
						String newToPath = oldToPath.replaceAll(Pattern.quote(fullPathOfoldDirectory) + "(?=/|$)", Matcher.quoteReplacement(fullPathOfnewDirectory));
						ContentValues cv = new ContentValues();
						cv.put("from_path", newFromPath);
						cv.put("to_path", newToPath);
						// Each row is updated by its own _id, so its new values come only from its
						// own old paths.
						result = db.update("OfflineFileInfoTable", cv,
								String.format("%s=? and %s=? and %s=?",
										"server_unique_id",
										"folder_sync_type",
										"_id"),
								new String[] { ServerUniqueID,String.valueOf(syncType.ordinal()), String.valueOf(id) });
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return result;
	}

	/**
	 * Finds rows by old to_path and old file name within one server and sync type, then sets the
	 * new name and both new paths. The old from_path plays no part in matching. Returns the number
	 * of rows changed, or 0 on error.
	 */
	public int renameFile(String ServerUniqueAddress,String newFromPath, String oldToPath, String newToPath, String oldFileName, String newFileName,SyncType nSyncType) {
		int result = 0;
		SQLiteDatabase db = getWritableDatabase();

		try {
			ContentValues cv = new ContentValues();
			cv.put("file_name", newFileName);
			cv.put("from_path", newFromPath);
			cv.put("to_path", newToPath);
			result = db.update("OfflineFileInfoTable", cv, String.format("%s=? and %s=? and %s=? and %s=?","server_unique_id","folder_sync_type", "to_path", "file_name"), new String[] {ServerUniqueAddress, String.valueOf(nSyncType.ordinal()),oldToPath, oldFileName });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return result;
	}
}
