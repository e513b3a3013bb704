/*
 * Moves the serverlist table to the current schema in two steps. The caller runs them in order and
 * passes the same backupData list to both. beforeUpgradeVersion reads every row into that list and
 * drops the table. afterUpgradeVersion then recreates the table and inserts the rows back. Between
 * the two calls the rows exist only in memory, so if the second call is skipped or fails early,
 * they are no longer in the database. Values travel as text, and SQLite's column affinity turns
 * numeric text back into numbers on insert.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rebuilds the serverlist table with the current schema while keeping its rows: used when a write
 * fails because the table was made by an older schema.
 */
public class QCL_ServerListDatabase implements QCL_IDatabaseInterface {
    public static final String TABLENAME_SERVERLIST = "serverlist";

    /**
     * The same schema as QCL_SQLiteDatabaseManager creates.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE if not exists serverlist (_id INTEGER primary key autoincrement, "
            + "unique_id text not null,"
            + " pair_id text,"
            + " name text not null,"
            + " hostip text not null,"
            + " internetip text,"
            + " localip text,"
            + " mycloudnas text,"
            + " ddns text,"
            + " login_id text,"
            + " login_password text,"
            + " remember_password BOOLEAN not null,"
            + "ssl_login BOOLEAN not null,"
            + "port INTEGER not null,"
            + "system_port INTEGER not null,"
            + "system_ssl_port INTEGER not null,"
            + "web_port INTEGER not null,"
            + "web_ssl_port INTEGER not null,"
            + "time_used DATETIME not null,"
            + "webdav_port text,"
            + " login_refresh text,"
            + " song_cache_number text,"
            + " photo_auto_upload_path text,"
            + " nas_uid text,"
            + " fw_version text,"
            + " mac0 text,"
            + " mac_list text,"
            
            + " internal_http_port text,"
            + " internal_https_port text,"
            + " external_http_port text,"
            + " external_https_port text,"
            + " last_connect_address text,"
            + " last_connect_port text,"
            + " already_try_address_list text,"
            + " connect_list text,"
            + " last_connect_type text,"
            + " remember_login_first_priority text,"
            
            + " use_auto_port BOOLEAN not null,"
            + "user_input_internal_port text,"
            + " user_input_external_port text,"
            + " user_input_port_mode INTEGER not null,"
            
            + "model_name text,"
            + " internal_model_name text,"
            + " display_model_name text,"
            + " is_qgenie BOOLEAN not null,"
            + "is_guest_login BOOLEAN not null,"
            + "login_first_priority text,"
            + " unknown_domainip BOOLEAN not null,"
            + " system_cmd_process_failed BOOLEAN not null,"
            + " user_home BOOLEAN not null,"
            + " qsync BOOLEAN not null,"
            + " qsync_folder BOOLEAN not null,"
            + " qsync_ver text,"
            + " ssl_certificate_stored BOOLEAN not null,"
            + " pair_status INTEGER not null,"
            + " unpair_status INTEGER not null,"
            + " need_to_update_pair_at_next_login BOOLEAN not null,"
            + " qtoken text,"
            + " group_uid text,"
            + "tv_remote_devices BOOLEAN,"
            + " is_openin_nas BOOLEAN not null,"
            + " openin_upload_path text,"
            + " has_ssl_login_pass BOOLEAN not null,"
            + " NasUserUid text,"
            + " is_newserver BOOLEAN not null,"
            + " is_support_sleep_mode BOOLEAN not null,"
            + " is_monitorfolder_nas BOOLEAN not null,"
            + " monitorfolder_upload_path text,"
            + " monitorfolder_upload_displaypath text,"
            + " photo_auto_upload_displaypath text,"
            + " openin_upload_displaypath text,"
            + " cloud_qid text,"
            + " cloud_device_id text,"
            + " cloud_device_type INTEGER not null,"
            + " cloud_access_token text,"
            + " cloud_refresh_token text,"
            + " cloud_access_permission text DEFAULT '1',"
            + " cuid test);";

    /**
     * Copies every row (each column as stored) into backupData, then drops the table. Returns
     * false on null arguments or on an error, in which case the table may still be there.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase sqLiteDatabase, ArrayList<HashMap<String, Object>> backupData, int oldVersion, int newVersion) {
        // Both checks come before any read, so a false return from here means nothing was changed.
        if (sqLiteDatabase == null || backupData == null)
            return false;
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(TABLENAME_SERVERLIST, null, null, null, null, null, null);
            // An empty table yields no rows, but the table is still dropped and the method returns
            // true.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // _id is not saved, so each row gets a new id when it is put back.
                        if (cursor.getColumnName(i).equals("_id"))
                            continue;
                        // Every value is read as text, so a BOOLEAN stored as 1 comes back as "1".
                        // An SQL NULL is kept as a Java null so that afterUpgradeVersion can tell
                        // it apart from empty text.
                        data.put(cursor.getColumnName(i), cursor.isNull(i) ? null : cursor.getString(i));
                    }
                    backupData.add(data);
                } while (cursor.moveToNext());
            }
            // The drop happens only after all rows were copied. An error while reading skips the
            // drop and leaves the table as it was, though backupData may already hold some of the
            // rows.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLENAME_SERVERLIST);
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return true;
    }

    /**
     * Creates the table with the current schema and puts the saved rows back. Columns the current
     * schema no longer has are left out; a required column the old rows lack gets 0 (or "" for
     * text). Returns false on null arguments or on an error.
     */
    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase sqLiteDatabase, ArrayList<HashMap<String, Object>> backupData, int oldVersion, int newVersion) {
        if (sqLiteDatabase == null || backupData == null)
            return false;
        Cursor columns = null;
        try {
            // If the old table still exists, "if not exists" keeps it, and the rows are inserted
            // into it.
            sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
            ArrayList<String> names = new ArrayList<String>();
            HashMap<String, String> requiredDefaults = new HashMap<String, String>();
            columns = sqLiteDatabase.rawQuery("PRAGMA table_info(" + TABLENAME_SERVERLIST + ")", null);
            while (columns.moveToNext()) {
                String name = columns.getString(columns.getColumnIndex("name"));
                names.add(name);
                boolean notNull = columns.getInt(columns.getColumnIndex("notnull")) != 0;
                // A column gets a filler value only when it is not null and has no declared
                // default. _id is skipped because SQLite assigns it.
                if (notNull && columns.isNull(columns.getColumnIndex("dflt_value")) && !name.equals("_id")) {
                    String type = columns.getString(columns.getColumnIndex("type"));
                    // Only the type "text" (in any case) gets empty text. BOOLEAN and INTEGER get
                    // "0". For example, qsync BOOLEAN not null gets "0", and unique_id text not
                    // null gets "".
                    requiredDefaults.put(name, "text".equalsIgnoreCase(type) ? "" : "0");
                }
            }
            for (HashMap<String, Object> data : backupData) {
                ContentValues values = new ContentValues();
                for (String name : names) {
                    // Worked cases: a saved row with qsync null gets the filler "0". A row with
                    // ddns null, a nullable column, gets null. A column the row never had, and
                    // that is not required, is left out, so SQLite uses its default or NULL.
                    if (data.containsKey(name) && (data.get(name) != null || !requiredDefaults.containsKey(name)))
                        values.put(name, (String) data.get(name));
                    else if (requiredDefaults.containsKey(name))
                        values.put(name, requiredDefaults.get(name));
                }
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a row that
                // fails to insert is skipped and the method still returns true.
                sqLiteDatabase.insert(TABLENAME_SERVERLIST, null, values);
            }
            return true;
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (columns != null)
                columns.close();
        }
        // Reached only after an exception. At that point the table may exist and hold only some of
        // the rows.
        return false;
    }
}
