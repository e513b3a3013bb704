package com.lanmetro.sqldatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The certificate table of the certificate database: one row per server unique ID (server_uid)
 * with the accepted certificate's issuer, subject, validity and public key.
 */
public class SSLCertificateDatabaseManager extends SQLiteOpenHelper {
	public static final String TABLENAME_CERTIFICATE = "certificate";
	public static final String COLUMNNAME_SERVER_UID = "server_uid";

	/**
	 * IF NOT EXISTS lets onUpgrade run the same statement. An upgrade keeps the stored rows and
	 * only creates the table when it is missing. server_uid is not unique, so insert can add a
	 * second row for a server.
	 */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLENAME_CERTIFICATE + " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMNNAME_SERVER_UID + " TEXT, issuer_dn TEXT, subject_dn TEXT, not_before TEXT, not_after TEXT, public_key TEXT)";

	public SSLCertificateDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rows and columns already stored are left as they are on any version change.
		db.execSQL(CREATE_TABLE_SQL);
	}

	/**
	 * The returned cursors leave the database open; the caller closes the cursor, then this manager.
	 */
	public Cursor query() {
		return getReadableDatabase().query(TABLENAME_CERTIFICATE, null, null, null, null, null, null);
	}

	public Cursor query(String serverUid) {
		// The server ID is bound as an argument and is never read as SQL.
		return getReadableDatabase().query(TABLENAME_CERTIFICATE, null, COLUMNNAME_SERVER_UID + "=?", new String[]{serverUid}, null, null, null);
	}

	public void insert(ContentValues values) {
		getWritableDatabase().insert(TABLENAME_CERTIFICATE, null, values);
	}

	/**
	 * With cleanBeforeUpdate the server's rows are replaced by one row of the values (kept even
	 * when the server had none); otherwise its rows are updated in place.
	 */
	public void update(ContentValues values, String serverUid, boolean cleanBeforeUpdate) {
		SQLiteDatabase db = getWritableDatabase();
		if (cleanBeforeUpdate) {
			// Delete and insert commit together. Without the transaction, a failure between them
			// would leave the server with no row at all.
			db.beginTransaction();
			try {
				db.delete(TABLENAME_CERTIFICATE, COLUMNNAME_SERVER_UID + "=?", new String[]{serverUid});
				db.insert(TABLENAME_CERTIFICATE, null, values);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			db.update(TABLENAME_CERTIFICATE, values, COLUMNNAME_SERVER_UID + "=?", new String[]{serverUid});
		}
	}

	public void delete(String serverUid) {
		getWritableDatabase().delete(TABLENAME_CERTIFICATE, COLUMNNAME_SERVER_UID + "=?", new String[]{serverUid});
	}
}
