/*
 * Stores the devices of each cloud ID in the clouddevicelist table through the shared database
 * helper. The table is created with "if not exists" both on create and on every open, so a
 * database that already exists gains the table without a version bump. Each insert stamps its row
 * with the current time, and query() sorts on that time. Every write opens and closes the database
 * itself. On a failure the error is logged and the helper is closed.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The devices of each signed-in cloud ID (QID), one row per device, kept in its own table of the
 * app database; the table is created when the database opens.
 */
public class QCL_CloudDeviceListDatabaseManager extends QCL_SQLiteDatabaseManager {
	public static final String TABLENAME_CLOUDDEVICELIST = "clouddevicelist";
	public static final String COLUMNNAME_QID = "qid";
	public static final String COLUMNNAME_TIMEUSED = "time_used";

	/**
	 * Only the qid column is required. belongtype defaults to 0, and time_used is filled in by
	 * insert().
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_CLOUDDEVICELIST + " ("
			+ "_id INTEGER primary key autoincrement, "
			+ COLUMNNAME_QID + " text not null, "
			+ "access_token text, "
			+ "refresh_token text, "
			+ "model_name text, "
			+ "display_model_name text, "
			+ "device_name text, "
			+ "device_id text, "
			+ "mac0 text, "
			+ "myqnapcloud text, "
			+ "belongtype INTEGER default 0, "
			+ COLUMNNAME_TIMEUSED + " DATETIME);";

	public QCL_CloudDeviceListDatabaseManager(Context context, String databaseName, SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(context, databaseName, cursorFactory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Held under the parent's lock so that creating the table does not interleave with other
		// database work that uses the same lock.
		synchronized (mDatabaseLock) {
			super.onCreate(db);
			db.execSQL(CREATE_TABLE_SQL);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			super.onOpen(db);
			db.execSQL(CREATE_TABLE_SQL);
		}
	}

	public void insert(ContentValues values) {
		try {
			// This overwrites any time_used already in values, so a caller cannot set its own
			// time.
			values.put(COLUMNNAME_TIMEUSED, getDateTimeNow());
			SQLiteDatabase db = getWritableDatabase();
			db.insert(TABLENAME_CLOUDDEVICELIST, null, values);
			db.close();
		} catch (Exception e) {
			DebugLog.log(e);
			// The database may be left open when the write fails, so the whole helper is closed.
			super.close();
		}
	}

	/**
	 * Removes every device of the cloud ID.
	 */
	public void delete(String qid) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.delete(TABLENAME_CLOUDDEVICELIST, COLUMNNAME_QID + "=?", new String[]{qid});
			db.close();
		} catch (Exception e) {
			DebugLog.log(e);
			super.close();
		}
	}

	/**
	 * All devices, the newest first; the caller closes the cursor.
	 */
	public Cursor query() {
		try {
			SQLiteDatabase db = getReadableDatabase();
			// The times are ordered as plain text. Because getDateTimeNow() writes fixed-width,
			// zero-padded fields with the largest unit first, text order is the same as time
			// order.
			return db.query(TABLENAME_CLOUDDEVICELIST, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return null;
	}

	/**
	 * The number of stored devices (0 when the table cannot be read).
	 */
	public int getCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// Only one column is fetched, because just the row count is needed.
			cursor = db.query(TABLENAME_CLOUDDEVICELIST, new String[]{COLUMNNAME_QID}, null, null, null, null, null);
			if (cursor != null)
				count = cursor.getCount();
		} catch (Exception e) {
			DebugLog.log(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return count;
	}

	private String getDateTimeNow() {
		// Local time down to milliseconds, so rows inserted within the same second still sort
		// apart.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return sdf.format(new Date());
	}
}
