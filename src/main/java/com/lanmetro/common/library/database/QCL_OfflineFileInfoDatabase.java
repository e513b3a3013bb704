/*
 * Defines the schema of the offline file info SQLite table and carries its rows across a database
 * version upgrade. The column name constants feed CREATE_TABLE_SQL and the upgrade code, and the
 * overridden accessors hand five of those names to the base column class. An upgrade runs in a
 * fixed order. beforeUpgradeVersion reads every row into a list of maps and drops the table.
 * afterUpgradeVersion then recreates the table and inserts the saved maps, so both calls must
 * receive the same list. Columns missing from the old table are skipped on read and written back
 * as empty strings or 0.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Column definitions and upgrade hooks for one table; it declares no instance fields, so the only
 * data carried between the two upgrade calls is the list passed in by the caller.
 */
public class QCL_OfflineFileInfoDatabase extends QCL_QsyncBaseDatabase.QCL_QsyncBaseDatabaseColumn implements QCL_IDatabaseInterface
{
    /**
     * Used by getTableName, CREATE_TABLE_SQL, the upgrade query, the DROP and the inserts. If the
     * stored table had another name, the query in beforeUpgradeVersion would throw, and that
     * method would log the exception and return false.
     */
    public final static String TABLENAME_OFFLINE_FILE_INFO_TABLE = "OfflineFileInfoTable";

    public final static String COLUMNNAME_ID = "_id";
    public final static String COLUMNNAME_SERVER_NAME = "server_name";
    public final static String COLUMNNAME_FILE_NAME = "file_name";
    public final static String COLUMNNAME_EXTENSION = "extension";
    public final static String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";
    public final static String COLUMNNAME_FROM_PATH = "from_path";
    public final static String COLUMNNAME_TO_PATH = "to_path";
    public final static String COLUMNNAME_OLD_PATH = "old_path";
    public final static String COLUMNNAME_TASK_STATUS="task_status";
    public final static String COLUMNNAME_TASK_ACTION="task_action";
    public final static String COLUMNNAME_TASK_TODO="task_todo";
    public final static String COLUMNNAME_CONTENT_TYPE="content_type";
    public final static String COLUMNNAME_INSERT_TIME="insert_time";
    public final static String COLUMNNAME_MODIFY_TIME="modify_time";
    public final static String COLUMNNAME_COMPLETE_TIME="complete_time";
    public final static String COLUMNNAME_NETWORK_POLICY="network_policy";
    public final static String COLUMNNAME_OVERWRITE_POLICY="overwrite_policy";
    public final static String COLUMNNAME_CONFLICT_POLICY="conflict_policy";
    public final static String COLUMNNAME_IMAGE_URL="image_url";
    public final static String COLUMNNAME_FILE_ID="file_id";
    public final static String COLUMNNAME_SERVER_UNIQUEID="server_unique_id";
    public final static String COLUMNNAME_TYPE="type";
    public final static String COLUMNNAME_LINK_ID="link_id";
    public final static String COLUMNNAME_DURATION="duration";
    public final static String COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME="local_file_last_modify_time";
    public final static String COLUMNNAME_NASUID="nas_uid";
    public final static String COLUMNNAME_NAS_USER_ID="NasUserUid";
    /**
     * Sort key of the upgrade copy: rows are read, and later reinserted, in descending order of
     * this column.
     */
    public final static String COLUMNNAME_TIMEUSED="time_used";
    public final static String COLUMNNAME_DEVICE_WIPED="device_wiped";
    /**
     * This column and the one below are the only INTEGER data columns. They are read with getInt
     * and restored with int casts, while every other column travels as a string.
     */
    public final static String COLUMNNAME_MODIFY_WHEN_DISCONNECTED="modify_when_disconnected";
    public final static String COLUMNNAME_FOLDER_SYNC="folder_sync_type";
    /**
     * Three text columns are declared not null: server_unique_id, file_name and extension. The two
     * INTEGER flags default to 0. "if not exists" makes running this statement again on an
     * existing table a no-op.
     */
    public final static String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " (" +
            COLUMNNAME_ID + " INTEGER primary key autoincrement, " +
            COLUMNNAME_SERVER_UNIQUEID + " text not null, " +
            COLUMNNAME_SERVER_NAME + " text, " +
            COLUMNNAME_FILE_NAME + " text not null, " +
            COLUMNNAME_EXTENSION + " text not null, " +
            COLUMNNAME_FILE_TOTAL_SIZE + " text, " +
            COLUMNNAME_FROM_PATH + " text, " +
            COLUMNNAME_TO_PATH + " text, " +
            COLUMNNAME_OLD_PATH + " text, " +
            COLUMNNAME_TASK_STATUS + " text, " +
            COLUMNNAME_TASK_ACTION + " text, " +
            COLUMNNAME_TASK_TODO + " text, " +
            COLUMNNAME_CONTENT_TYPE + " text, " +
            COLUMNNAME_LINK_ID + " text, "+
            COLUMNNAME_DURATION+" text, "+
            COLUMNNAME_INSERT_TIME + " DATETIME, " +
            COLUMNNAME_MODIFY_TIME + " DATETIME, " +
            COLUMNNAME_COMPLETE_TIME+" DATETIME, " +
            COLUMNNAME_NETWORK_POLICY + " text, " +
            COLUMNNAME_OVERWRITE_POLICY + " text, " +
            COLUMNNAME_CONFLICT_POLICY + " text, " +
            COLUMNNAME_IMAGE_URL + " text, "+
            COLUMNNAME_FILE_ID + " text, " +
            COLUMNNAME_TYPE + " text, " +
            COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + " DATETIME, " +
            COLUMNNAME_NASUID + " text, " +
            COLUMNNAME_NAS_USER_ID + " text, " +
            COLUMNNAME_DEVICE_WIPED + " text, " +
            COLUMNNAME_TIMEUSED + " DATETIME, "+
            COLUMNNAME_MODIFY_WHEN_DISCONNECTED + " INTEGER default 0, "+
            COLUMNNAME_FOLDER_SYNC + " INTEGER default 0"+
            ");";

    @Override
    public String getTableName()
    {
        return TABLENAME_OFFLINE_FILE_INFO_TABLE;
    }

    /**
     * Each of these overrides returns one of this table's column names for an accessor declared by
     * the base column class.
     */
    @Override
    protected String getCOLUMNNAME_SERVER_UNIQUEID()
    {
        return COLUMNNAME_SERVER_UNIQUEID;
    }

    @Override
    protected String getCOLUMNNAME_FROM_PATH()
    {
        return COLUMNNAME_FROM_PATH;
    }

    @Override
    protected String getCOLUMNNAME_FILE_NAME()
    {
        return COLUMNNAME_FILE_NAME;
    }

    @Override
    protected String getCOLUMNNAME_NASUID()
    {
        return COLUMNNAME_NASUID;
    }

    @Override
    protected String getCOLUMNNAME_NAS_USER_ID() {
        return COLUMNNAME_NAS_USER_ID;
    }

    // Copies all rows into dataList, then drops the table
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> dataList, int oldVersion, int newVersion)
    {
        // With a null database or list, nothing is read or dropped and the method returns false.
        if (db != null && dataList != null)
        {
            Cursor c = null;

            try
            {
                // Selects all columns of every row. The DESC order here becomes the order of
                // dataList and therefore the order of reinsertion in afterUpgradeVersion.
                c = db.query(TABLENAME_OFFLINE_FILE_INFO_TABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");

                // On an empty table moveToFirst is false, so the copy loop is skipped, but the
                // table is still dropped and true is returned with dataList unchanged.
                if (c != null && c.moveToFirst())
                {
                    do
                    {
                        HashMap<String, Object> data = new HashMap<>();

                        // getColumnIndex returns -1 when the old table lacks a column. The key is
                        // then left out of the map. For example, a table created before
                        // folder_sync_type existed yields maps without that key, and
                        // afterUpgradeVersion restores it as 0.
                        if (c.getColumnIndex(COLUMNNAME_ID) != -1)
                        {
                            // The old _id is saved in the map, but afterUpgradeVersion never
                            // writes it back, so restored rows get new autoincrement ids.
                            data.put(COLUMNNAME_ID, c.getString(c.getColumnIndex(COLUMNNAME_ID)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_SERVER_UNIQUEID) != -1)
                        {
                            data.put(COLUMNNAME_SERVER_UNIQUEID, c.getString(c.getColumnIndex(COLUMNNAME_SERVER_UNIQUEID)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_SERVER_NAME) != -1)
                        {
                            data.put(COLUMNNAME_SERVER_NAME, c.getString(c.getColumnIndex(COLUMNNAME_SERVER_NAME)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_FILE_NAME) != -1)
                        {
                            data.put(COLUMNNAME_FILE_NAME, c.getString(c.getColumnIndex(COLUMNNAME_FILE_NAME)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_EXTENSION) != -1)
                        {
                            data.put(COLUMNNAME_EXTENSION, c.getString(c.getColumnIndex(COLUMNNAME_EXTENSION)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_LINK_ID) != -1)
                        {
                            data.put(COLUMNNAME_LINK_ID, c.getString(c.getColumnIndex(COLUMNNAME_LINK_ID)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_DURATION) != -1)
                        {
                            data.put(COLUMNNAME_DURATION, c.getString(c.getColumnIndex(COLUMNNAME_DURATION)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE) != -1)
                        {
                            data.put(COLUMNNAME_FILE_TOTAL_SIZE, c.getString(c.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_FROM_PATH) != -1)
                        {
                            data.put(COLUMNNAME_FROM_PATH, c.getString(c.getColumnIndex(COLUMNNAME_FROM_PATH)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_TO_PATH) != -1)
                        {
                            data.put(COLUMNNAME_TO_PATH, c.getString(c.getColumnIndex(COLUMNNAME_TO_PATH)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_OLD_PATH) != -1)
                        {
                            data.put(COLUMNNAME_OLD_PATH, c.getString(c.getColumnIndex(COLUMNNAME_OLD_PATH)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_TASK_STATUS) != -1)
                        {
                            data.put(COLUMNNAME_TASK_STATUS, c.getString(c.getColumnIndex(COLUMNNAME_TASK_STATUS)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_TASK_ACTION) != -1)
                        {
                            data.put(COLUMNNAME_TASK_ACTION, c.getString(c.getColumnIndex(COLUMNNAME_TASK_ACTION)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_TASK_TODO) != -1)
                        {
                            data.put(COLUMNNAME_TASK_TODO, c.getString(c.getColumnIndex(COLUMNNAME_TASK_TODO)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_CONTENT_TYPE) != -1)
                        {
                            data.put(COLUMNNAME_CONTENT_TYPE, c.getString(c.getColumnIndex(COLUMNNAME_CONTENT_TYPE)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_INSERT_TIME) != -1)
                        {
                            // DATETIME columns are copied as whatever text getString returns; no
                            // date parsing or conversion happens on either side of the upgrade.
                            data.put(COLUMNNAME_INSERT_TIME, c.getString(c.getColumnIndex(COLUMNNAME_INSERT_TIME)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_MODIFY_TIME) != -1)
                        {
                            data.put(COLUMNNAME_MODIFY_TIME, c.getString(c.getColumnIndex(COLUMNNAME_MODIFY_TIME)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_COMPLETE_TIME) != -1)
                        {
                            data.put(COLUMNNAME_COMPLETE_TIME, c.getString(c.getColumnIndex(COLUMNNAME_COMPLETE_TIME)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_NETWORK_POLICY) != -1)
                        {
                            data.put(COLUMNNAME_NETWORK_POLICY, c.getString(c.getColumnIndex(COLUMNNAME_NETWORK_POLICY)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_OVERWRITE_POLICY) != -1)
                        {
                            data.put(COLUMNNAME_OVERWRITE_POLICY, c.getString(c.getColumnIndex(COLUMNNAME_OVERWRITE_POLICY)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_CONFLICT_POLICY) != -1)
                        {
                            data.put(COLUMNNAME_CONFLICT_POLICY, c.getString(c.getColumnIndex(COLUMNNAME_CONFLICT_POLICY)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_IMAGE_URL) != -1)
                        {
                            data.put(COLUMNNAME_IMAGE_URL, c.getString(c.getColumnIndex(COLUMNNAME_IMAGE_URL)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_FILE_ID) != -1)
                        {
                            data.put(COLUMNNAME_FILE_ID, c.getString(c.getColumnIndex(COLUMNNAME_FILE_ID)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_TYPE) != -1)
                        {
                            data.put(COLUMNNAME_TYPE, c.getString(c.getColumnIndex(COLUMNNAME_TYPE)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) != -1)
                        {
                            data.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, c.getString(c.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_NASUID) != -1)
                        {
                            data.put(COLUMNNAME_NASUID, c.getString(c.getColumnIndex(COLUMNNAME_NASUID)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_NAS_USER_ID) != -1) {
                            data.put(COLUMNNAME_NAS_USER_ID, c.getString(c.getColumnIndex(COLUMNNAME_NAS_USER_ID)));
                        }

                        if (c.getColumnIndex(COLUMNNAME_DEVICE_WIPED) != -1)
                        {
                            data.put(COLUMNNAME_DEVICE_WIPED, c.getString(c.getColumnIndex(COLUMNNAME_DEVICE_WIPED)));
                        }

                        if(c.getColumnIndex(COLUMNNAME_TIMEUSED)!=-1)
                        {
                            data.put(COLUMNNAME_TIMEUSED,c.getString(c.getColumnIndex(COLUMNNAME_TIMEUSED)));
                        }
                        if(c.getColumnIndex(COLUMNNAME_MODIFY_WHEN_DISCONNECTED)!=-1){
                            // getInt yields an int that is boxed to Integer in the map. The (int)
                            // casts in afterUpgradeVersion depend on that stored type.
                            data.put(COLUMNNAME_MODIFY_WHEN_DISCONNECTED,c.getInt(c.getColumnIndex(COLUMNNAME_MODIFY_WHEN_DISCONNECTED)));
                        }
                        if(c.getColumnIndex(COLUMNNAME_FOLDER_SYNC)!=-1){
                            data.put(COLUMNNAME_FOLDER_SYNC,c.getInt(c.getColumnIndex(COLUMNNAME_FOLDER_SYNC)));
                        }
                        dataList.add(data);
                        // Advancing and then testing isAfterLast ends the loop right after the
                        // last row has been added, so each row is copied once.
                        c.moveToNext();
                    } while(c.isAfterLast() == false);
                }

                // The drop runs only after every row has been copied. If reading throws first, the
                // table is left in place and the method returns false.
                db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_OFFLINE_FILE_INFO_TABLE);
                return true;
            }
            catch(Exception e)
            {
                // Returns false after logging. dataList may already hold some of the rows, and the
                // drop may or may not have run, depending on where the exception occurred.
                DebugLog.log(e);
            }
            finally
            {
                if(c != null)
                {
                    // Closing in finally releases the cursor on the success path, the exception
                    // path and the empty-table path alike.
                    c.close();
                }
            }
        }

        return false;
    }

    // Recreates the table and inserts the rows saved by beforeUpgradeVersion
    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> dataList, int oldVersion, int newVersion)
    {
        if (db != null && dataList != null)
        {
            // The create runs before the emptiness check, so the table exists afterwards even when
            // there is nothing to restore. If beforeUpgradeVersion did not drop the table, this
            // statement does nothing and the saved rows are inserted next to the rows already
            // there.
            db.execSQL(CREATE_TABLE_SQL);

            // For an empty list nothing is inserted and the method falls through to return false.
            // The do-while below reads index 0 before its first test, so it depends on this size
            // check.
            if(dataList != null && dataList.size() > 0)
            {
                try
                {
                    int i = 0;
                    do
                    {
                        HashMap<String, Object> data = dataList.get(i);

                        ContentValues cv = new ContentValues();
                        // A missing or null value becomes "" rather than NULL. This keeps the
                        // not-null constraints on server_unique_id, file_name and extension
                        // satisfied. For example, a map with no extension key is inserted with
                        // extension "".
                        cv.put(COLUMNNAME_SERVER_UNIQUEID, data.get(COLUMNNAME_SERVER_UNIQUEID) != null ? (String) data.get(COLUMNNAME_SERVER_UNIQUEID) : "");
                        cv.put(COLUMNNAME_SERVER_NAME, data.get(COLUMNNAME_SERVER_NAME) != null ? (String) data.get(COLUMNNAME_SERVER_NAME) : "");
                        cv.put(COLUMNNAME_FILE_NAME, data.get(COLUMNNAME_FILE_NAME) != null ? (String) data.get(COLUMNNAME_FILE_NAME) : "");
                        cv.put(COLUMNNAME_EXTENSION, data.get(COLUMNNAME_EXTENSION) != null ? (String) data.get(COLUMNNAME_EXTENSION) : "");
                        cv.put(COLUMNNAME_LINK_ID, data.get(COLUMNNAME_LINK_ID) != null ? (String) data.get(COLUMNNAME_LINK_ID) : "");
                        cv.put(COLUMNNAME_DURATION, data.get(COLUMNNAME_DURATION) != null ? (String) data.get(COLUMNNAME_DURATION) : "");
                        cv.put(COLUMNNAME_FILE_TOTAL_SIZE, data.get(COLUMNNAME_FILE_TOTAL_SIZE) != null ? (String) data.get(COLUMNNAME_FILE_TOTAL_SIZE) : "");
                        cv.put(COLUMNNAME_FROM_PATH, data.get(COLUMNNAME_FROM_PATH) != null ? (String) data.get(COLUMNNAME_FROM_PATH) : "");
                        cv.put(COLUMNNAME_TO_PATH, data.get(COLUMNNAME_TO_PATH) != null ? (String) data.get(COLUMNNAME_TO_PATH) : "");
                        cv.put(COLUMNNAME_OLD_PATH, data.get(COLUMNNAME_OLD_PATH) != null ? (String) data.get(COLUMNNAME_OLD_PATH) : "");
                        cv.put(COLUMNNAME_TASK_STATUS, data.get(COLUMNNAME_TASK_STATUS) != null ? (String) data.get(COLUMNNAME_TASK_STATUS) : "");
                        cv.put(COLUMNNAME_TASK_ACTION, data.get(COLUMNNAME_TASK_ACTION) != null ? (String) data.get(COLUMNNAME_TASK_ACTION) : "");
                        cv.put(COLUMNNAME_TASK_TODO, data.get(COLUMNNAME_TASK_TODO) != null ? (String) data.get(COLUMNNAME_TASK_TODO) : "");
                        cv.put(COLUMNNAME_CONTENT_TYPE, data.get(COLUMNNAME_CONTENT_TYPE) != null ? (String) data.get(COLUMNNAME_CONTENT_TYPE) : "");
                        // Times absent from the old table are restored as empty strings, not NULL,
                        // so code reading these rows later sees "" for such rows.
                        cv.put(COLUMNNAME_INSERT_TIME, data.get(COLUMNNAME_INSERT_TIME) != null ? (String) data.get(COLUMNNAME_INSERT_TIME) : "");
                        cv.put(COLUMNNAME_MODIFY_TIME, data.get(COLUMNNAME_MODIFY_TIME) != null ? (String) data.get(COLUMNNAME_MODIFY_TIME) : "");
                        cv.put(COLUMNNAME_COMPLETE_TIME, data.get(COLUMNNAME_COMPLETE_TIME) != null ? (String) data.get(COLUMNNAME_COMPLETE_TIME) : "");
                        cv.put(COLUMNNAME_NETWORK_POLICY, data.get(COLUMNNAME_NETWORK_POLICY) != null ? (String) data.get(COLUMNNAME_NETWORK_POLICY) : "");
                        cv.put(COLUMNNAME_OVERWRITE_POLICY, data.get(COLUMNNAME_OVERWRITE_POLICY) != null ? (String) data.get(COLUMNNAME_OVERWRITE_POLICY) : "");
                        cv.put(COLUMNNAME_CONFLICT_POLICY, data.get(COLUMNNAME_CONFLICT_POLICY) != null ? (String) data.get(COLUMNNAME_CONFLICT_POLICY) : "");
                        cv.put(COLUMNNAME_IMAGE_URL, data.get(COLUMNNAME_IMAGE_URL) != null ? (String) data.get(COLUMNNAME_IMAGE_URL) : "");
                        cv.put(COLUMNNAME_FILE_ID, data.get(COLUMNNAME_FILE_ID) != null ? (String) data.get(COLUMNNAME_FILE_ID) : "");
                        cv.put(COLUMNNAME_TYPE, data.get(COLUMNNAME_TYPE) != null ? (String) data.get(COLUMNNAME_TYPE) : "");
                        cv.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, data.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) != null ? (String) data.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) : "");
                        cv.put(COLUMNNAME_NASUID, data.get(COLUMNNAME_NASUID) != null ? (String) data.get(COLUMNNAME_NASUID) : "");
                        cv.put(COLUMNNAME_NAS_USER_ID,data.get(COLUMNNAME_NAS_USER_ID) != null ? (String) data.get(COLUMNNAME_NAS_USER_ID) : "");
                        cv.put(COLUMNNAME_DEVICE_WIPED, data.get(COLUMNNAME_DEVICE_WIPED) != null ? (String) data.get(COLUMNNAME_DEVICE_WIPED) : "");
                        cv.put(COLUMNNAME_TIMEUSED,data.get(COLUMNNAME_TIMEUSED) != null ? (String) data.get(COLUMNNAME_TIMEUSED) : "");
                        // The cast unboxes the Integer stored by getInt. A value of any other type
                        // would throw ClassCastException, which is caught below and stops the loop
                        // partway.
                        cv.put(COLUMNNAME_MODIFY_WHEN_DISCONNECTED,data.get(COLUMNNAME_MODIFY_WHEN_DISCONNECTED) != null ? (int) data.get(COLUMNNAME_MODIFY_WHEN_DISCONNECTED) : 0);
                        cv.put(COLUMNNAME_FOLDER_SYNC,data.get(COLUMNNAME_FOLDER_SYNC) != null ? (int) data.get(COLUMNNAME_FOLDER_SYNC) : 0);
                        // No _id is supplied, so SQLite assigns new ids in list order. That order
                        // is descending time_used from beforeUpgradeVersion.
                        db.insert(TABLENAME_OFFLINE_FILE_INFO_TABLE, null, cv);
                        i++;
                    } while(i < dataList.size());

                    // True is reached only after every map in the list has gone through an insert
                    // call.
                    return true;
                }
                catch(Exception e)
                {
                    // Returns false after logging. There is no transaction in this method, so rows
                    // inserted before the exception stay in the table.
                    DebugLog.log(e);
                }
            }
        }

        return false;
    }
}
