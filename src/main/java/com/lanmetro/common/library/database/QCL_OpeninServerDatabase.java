/*
 * Defines the OpeninServer table, which holds a server id and the time it was last used, and
 * carries its rows across a schema upgrade. beforeUpgradeVersion copies every row into the given
 * list, newest first, and then drops the table. afterUpgradeVersion reinserts the saved rows. The
 * two must run in that order with the same list, and the table must exist again before the second
 * call, because that call only inserts.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class defines the fields of 'OpeninServer' table.
 */

public class QCL_OpeninServerDatabase implements QCL_IDatabaseInterface {

	public static final String TABLENAME_OPENINSERVERTABLE = "OpeninServer";
	public static final String COLUMNNAME_ID = "_id"; // primary_id
	public static final String COLUMNNAME_OPENINSERVERID = "OpeninServerID";
	public static final String COLUMNNAME_TIMEUSED = "time_used";

	public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_OPENINSERVERTABLE + " " + "("
			+ COLUMNNAME_ID + " INTEGER primary key autoincrement, " + COLUMNNAME_OPENINSERVERID + " text not null, "
			+ COLUMNNAME_TIMEUSED + " DATETIME not null" + ");";

	@Override
	public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> list, int oldversion,
			int newversion) {
		if (db == null || list == null) {
			return false;
		}
		// Creating the table first lets the query below succeed even when the old database never
		// had it; an empty table then yields an empty list.
		db.execSQL(CREATE_TABLE_SQL);

		Cursor c = null;
		try {
			c = db.query(TABLENAME_OPENINSERVERTABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
			if (c != null && c.moveToFirst()) {
				do {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put(COLUMNNAME_OPENINSERVERID, c.getString(c.getColumnIndex(COLUMNNAME_OPENINSERVERID)));
					map.put(COLUMNNAME_TIMEUSED, c.getString(c.getColumnIndex(COLUMNNAME_TIMEUSED)));
					list.add(map);
					c.moveToNext();
				} while (!c.isAfterLast());
			}

			// The drop runs only after all rows are copied. If copying throws, the method returns
			// false before this point and the table stays.
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_OPENINSERVERTABLE);
		} catch (Exception e) {
			DebugLog.log(e);
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return true;
	}

	@Override
	public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> list, int oldversion,
			int newversion) {
		try {
			if (db == null || list == null) {
				return false;
			}
			// An empty list returns false, which includes the case of an old table that had no
			// rows.
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, Object> map = list.get(i);
					// Ready to insert data
					ContentValues cv = new ContentValues();

					cv.put(COLUMNNAME_OPENINSERVERID, (String) map.get(COLUMNNAME_OPENINSERVERID));
					cv.put(COLUMNNAME_TIMEUSED, (String) map.get(COLUMNNAME_TIMEUSED));
					db.insert(TABLENAME_OPENINSERVERTABLE, null, cv);
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			DebugLog.log(e);
			return false;
		}

		return true;
	}

}
