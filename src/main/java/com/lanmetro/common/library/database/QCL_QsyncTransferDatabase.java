/*
 * Holds the column names and CREATE TABLE statement for the transferStatus table, which records
 * file transfer tasks per server. Other code builds its SQL and ContentValues from these
 * constants. Its upgrade hooks keep no backup, so no rows are carried across an upgrade through
 * this class.
 */
package com.lanmetro.common.library.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_QsyncTransferDatabase implements QCL_IDatabaseInterface
{

    public static final String TABLENAME = "transferStatus";
    /**
     * Uses the Android BaseColumns id name so cursor adapters and code that expect an "_id" column
     * work with this table.
     */
    public static final String COLUMNNAME_ID = BaseColumns._ID;
    public static final String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";
    public static final String COLUMNNAME_SERVER_NAME = "server_name";
    public static final String COLUMNNAME_FILE_NAME = "file_name";
    public static final String COLUMNNAME_EXTENSION = "extension";
    /**
     * Despite the size meaning, the column is declared text, so sizes are stored and compared as
     * strings unless converted.
     */
    public static final String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";
    public static final String COLUMNNAME_FROM_PATH = "from_path";
    public static final String COLUMNNAME_TO_PATH = "to_path";
    public static final String COLUMNNAME_DOWNLOAD_DEST = "download_dest";
    public static final String COLUMNNAME_TASK_STATUS = "task_status";
    public static final String COLUMNNAME_TASK_TODO = "task_todo";
    public static final String COLUMNNAME_ACTION_TYPE = "action_type";
    public static final String COLUMNNAME_CONTENT_TYPE = "content_type";
    public static final String COLUMNNAME_INSERT_TIME = "insert_time";
    public static final String COLUMNNAME_MODIFY_TIME = "modify_time";
    public static final String COLUMNNAME_COMPLETE_TIME = "complete_time";
    public static final String COLUMNNAME_IMAGE_URL = "image_url";
    public static final String COLUMNNAME_FILE_ID = "file_id";
    public static final String COLUMNNAME_TYPE = "type";
    public static final String COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME = "local_file_last_modify_time";
    /**
     * The column names "nas_uid" and "NasUserUid" are spelled the same as in the qsynclog table.
     */
    public static final String COLUMNNAME_NASUID = "nas_uid";
    public static final String COLUMNNAME_NAS_USER_ID = "NasUserUid";
    public static final String COLUMNNAME_DEVICE_WIPED = "device_wiped";
    public static final String COLUMNNAME_UPLOAD_ID = "upload_id";
    /**
     * Declared INTEGER with default 0, so inserts that omit it get 0.
     */
    public static final String COLUMNNAME_FOLDER_SYNC = "folder_sync_type";

    /**
     * server_unique_id, file_name and extension are NOT NULL, so an insert lacking any of them
     * fails. The DATETIME columns get NUMERIC affinity in SQLite, and rows are keyed by an
     * autoincrement _id.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE if not exists " + TABLENAME + " ("
                    + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
                    + COLUMNNAME_SERVER_UNIQUEID + " text not null, "
                    + COLUMNNAME_SERVER_NAME + " text, "
                    + COLUMNNAME_FILE_NAME + " text not null, "
                    + COLUMNNAME_EXTENSION + " text not null, "
                    + COLUMNNAME_FILE_TOTAL_SIZE + " text, "
                    + COLUMNNAME_FROM_PATH + " text, "
                    + COLUMNNAME_TO_PATH + " text, "
                    + COLUMNNAME_DOWNLOAD_DEST + " text, "
                    + COLUMNNAME_TASK_STATUS + " text, "
                    + COLUMNNAME_TASK_TODO + " text, "
                    + COLUMNNAME_ACTION_TYPE + " INTEGER, "
                    + COLUMNNAME_CONTENT_TYPE + " text, "
                    + COLUMNNAME_INSERT_TIME + " DATETIME, "
                    + COLUMNNAME_MODIFY_TIME + " DATETIME, "
                    + COLUMNNAME_COMPLETE_TIME + " DATETIME, "
                    + COLUMNNAME_IMAGE_URL + " text, "
                    + COLUMNNAME_FILE_ID + " text, "
                    + COLUMNNAME_TYPE + " text, "
                    + COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + " DATETIME, "
                    + COLUMNNAME_NASUID + " text, "
                    + COLUMNNAME_NAS_USER_ID + " text, "
                    + COLUMNNAME_DEVICE_WIPED + " text, "
                    + COLUMNNAME_UPLOAD_ID + " text, "
                    + COLUMNNAME_FOLDER_SYNC + " INTEGER default 0);";
    /**
     * Returns false and touches neither the database nor backupData, so nothing is saved before an
     * upgrade.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase sqLiteDatabase, ArrayList<HashMap<String, Object>> backupData, int oldVersion, int newVersion) {
        return false;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> backupData, int oldVersion, int newVersion) {
        return false;
    }
}
