/*
 * Defines the SQLite schema of the synced-view table and carries its rows across a database
 * version change. The constants name the table and its seventeen columns, and CREATE_TABLE_SQL
 * builds the table from them. The overridden getters hand the table name and five of the column
 * names to the base column class, so generic queries elsewhere can address this table. An upgrade
 * is a pair of calls: beforeUpgradeVersion copies every row into the caller's list of maps and
 * drops the table, then afterUpgradeVersion recreates the table and reinserts the copied rows.
 * That list is the only state shared between the two calls, so both must receive the same list and
 * run in that order.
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
 * Instances hold no state of their own; they exist so code written against the base column class
 * can learn this table's name and column names through the overridden getters.
 */
public class QCL_SyncedViewDatabase extends QCL_QsyncBaseDatabase.QCL_QsyncBaseDatabaseColumn implements QCL_IDatabaseInterface
{
    /**
     * These strings are the on-disk names. A column renamed here is no longer found by the upgrade
     * copy, so its old values come back as "" (or 0 for folder_sync_type) after an upgrade.
     */
    public static final String TABLENAME_SYNCED_VIEW_TABLE			= "SyncedViewInfoTable";

    public static final String COLUMNNAME_ID             	        = "_id";
    public static final String COLUMNNAME_SERVER_UNIQUEID    	    = "server_unique_id";
    public static final String COLUMNNAME_SERVER_NAME         	    = "server_name";
    public static final String COLUMNNAME_FILE_NAME         	    = "file_name";
    public static final String COLUMNNAME_EXTENSION             	= "extension";
    public static final String COLUMNNAME_FILE_TOTAL_SIZE           = "file_size";
    public static final String COLUMNNAME_FROM_PATH     	        = "from_path";
    public static final String COLUMNNAME_TO_PATH         	        = "to_path";
    public static final String COLUMNNAME_CONTENT_TYPE     	        = "content_type";
    public static final String COLUMNNAME_INSERT_TIME         	    = "insert_time";
    public static final String COLUMNNAME_MODIFY_TIME               = "modify_time";
    public static final String COLUMNNAME_COMPLETE_TIME        	    = "complete_time";
    public static final String COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME = "local_file_last_modify_time";
    public static final String COLUMNNAME_NASUID            	    = "nas_uid";
    public static final String COLUMNNAME_NAS_USER_ID        	    = "NasUserUid";
    public static final String COLUMNNAME_TIMEUSED                  = "time_used";
    public static final String COLUMNNAME_FOLDER_SYNC               = "folder_sync_type";

    /**
     * "if not exists" lets the manager run this statement on every open without error. Only _id is
     * generated; server_unique_id, file_name and extension are declared not null, which is why
     * afterUpgradeVersion substitutes "" for missing values. folder_sync_type defaults to 0 when
     * an insert leaves it out.
     */
    public static final String CREATE_TABLE_SQL                   =
            "CREATE TABLE if not exists " + TABLENAME_SYNCED_VIEW_TABLE + " (" +
                    COLUMNNAME_ID              		            + " INTEGER primary key autoincrement, " +
                    COLUMNNAME_SERVER_UNIQUEID                  + " text not null" + ", " +
                    COLUMNNAME_SERVER_NAME               		+ " text" 			+ ", " +
                    COLUMNNAME_FILE_NAME          	            + " text not null" + ", " +
                    COLUMNNAME_EXTENSION                        + " text not null" + ", " +
                    COLUMNNAME_FILE_TOTAL_SIZE                  + " text"          + ", " +
                    COLUMNNAME_FROM_PATH        	            + " text" 			+ ", " +
                    COLUMNNAME_TO_PATH               		    + " text" 			+ ", " +
                    COLUMNNAME_CONTENT_TYPE              		+ " text" 			+ ", " +
                    COLUMNNAME_INSERT_TIME         		        + " DATETIME" 		+ ", " +
                    COLUMNNAME_MODIFY_TIME         		        + " DATETIME" 		+ ", " +
                    COLUMNNAME_COMPLETE_TIME                    + " DATETIME" 		+ ", " +
                    COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME      + " DATETIME" 		+ ", " +
                    COLUMNNAME_NASUID                  		    + " text" 			+ ", " +
                    COLUMNNAME_NAS_USER_ID           		    + " text" 			+ ", " +
                    COLUMNNAME_TIMEUSED        	                + " DATETIME" 		+ ", " +
                    COLUMNNAME_FOLDER_SYNC                      + " INTEGER" + " default 0);";




    /**
     * Used by the base class to build queries against this table.
     */
    @Override
    protected String getTableName()
    {
        return TABLENAME_SYNCED_VIEW_TABLE;
    }

    /**
     * Returns false and does nothing when the database or the list is null. Otherwise it appends
     * one map per row, keyed by column name, then drops the table. It returns true only when both
     * the copy and the drop finish. On an exception the list may hold only some rows and the table
     * is left in place.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> dataListForErrorHandle, int iOldVersion, int iNewVersion)
    {
        boolean success = false;

        if ((db == null) || (dataListForErrorHandle == null))
            return success;

        // get all records from synced view table
        Cursor queryCursor = null;
        try
        {
            // Rows are read newest time_used first. afterUpgradeVersion reinserts in list order,
            // so the rebuilt table assigns its smallest new _id to the most recently used row.
            queryCursor = db.query(TABLENAME_SYNCED_VIEW_TABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " " + "DESC");

            // On an empty table moveToFirst is false, so the list stays untouched and control goes
            // straight to the drop.
            if ((queryCursor != null) && (queryCursor.moveToFirst() == true))
            {
                do
                {
                    // get every column data in record and store it
                    HashMap<String, Object> dataMap = new HashMap<String, Object>();

                    // Each column is copied only if the existing table has it (getColumnIndex
                    // returns -1 otherwise). For example, a table from an older schema without
                    // folder_sync_type leaves that key out, and the restore then writes 0. _id is
                    // copied here but is not reinserted.
                    if (queryCursor.getColumnIndex(COLUMNNAME_ID) != -1)
                        dataMap.put(COLUMNNAME_ID, queryCursor.getString(queryCursor.getColumnIndex(COLUMNNAME_ID)));

                    if (queryCursor.getColumnIndex(getCOLUMNNAME_SERVER_UNIQUEID()) != -1)
                        dataMap.put(getCOLUMNNAME_SERVER_UNIQUEID(), queryCursor.getString(queryCursor.getColumnIndex(getCOLUMNNAME_SERVER_UNIQUEID())));

                    if (queryCursor.getColumnIndex(COLUMNNAME_SERVER_NAME) != -1)
                        dataMap.put(COLUMNNAME_SERVER_NAME, queryCursor.getString(queryCursor.getColumnIndex(COLUMNNAME_SERVER_NAME)));

                    if (queryCursor.getColumnIndex(getCOLUMNNAME_FILE_NAME()) != -1)
                        dataMap.put(getCOLUMNNAME_FILE_NAME(), queryCursor.getString(queryCursor.getColumnIndex(getCOLUMNNAME_FILE_NAME())));

                    if (queryCursor.getColumnIndex(COLUMNNAME_EXTENSION) != -1)
                        dataMap.put(COLUMNNAME_EXTENSION, queryCursor.getString(queryCursor.getColumnIndex(COLUMNNAME_EXTENSION)));

                    if (queryCursor.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE) != -1)
                        dataMap.put(COLUMNNAME_FILE_TOTAL_SIZE, queryCursor.getString(queryCursor.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE)));

                    if (queryCursor.getColumnIndex(getCOLUMNNAME_FROM_PATH()) != -1)
                        dataMap.put(getCOLUMNNAME_FROM_PATH(), queryCursor.getString(queryCursor.getColumnIndex(getCOLUMNNAME_FROM_PATH())));

                    if (queryCursor.getColumnIndex(COLUMNNAME_TO_PATH) != -1)
                        dataMap.put(COLUMNNAME_TO_PATH, queryCursor.getString(queryCursor.getColumnIndex(COLUMNNAME_TO_PATH)));

                    if (queryCursor.getColumnIndex(COLUMNNAME_CONTENT_TYPE) != -1)
                        dataMap.put(COLUMNNAME_CONTENT_TYPE, queryCursor.getString(queryCursor.getColumnIndex(COLUMNNAME_CONTENT_TYPE)));

                    if (queryCursor.getColumnIndex(COLUMNNAME_INSERT_TIME) != -1)
                        dataMap.put(COLUMNNAME_INSERT_TIME, queryCursor.getString(queryCursor.getColumnIndex(COLUMNNAME_INSERT_TIME)));

                    if (queryCursor.getColumnIndex(COLUMNNAME_MODIFY_TIME) != -1)
                        dataMap.put(COLUMNNAME_MODIFY_TIME, queryCursor.getString(queryCursor.getColumnIndex(COLUMNNAME_MODIFY_TIME)));

                    if (queryCursor.getColumnIndex(COLUMNNAME_COMPLETE_TIME) != -1)
                        dataMap.put(COLUMNNAME_COMPLETE_TIME, queryCursor.getString(queryCursor.getColumnIndex(COLUMNNAME_COMPLETE_TIME)));

                    if (queryCursor.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) != -1)
                        dataMap.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, queryCursor.getString(queryCursor.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME)));

                    if (queryCursor.getColumnIndex(getCOLUMNNAME_NASUID()) != -1)
                        dataMap.put(getCOLUMNNAME_NASUID(), queryCursor.getString(queryCursor.getColumnIndex(getCOLUMNNAME_NASUID())));

                    if (queryCursor.getColumnIndex(getCOLUMNNAME_NAS_USER_ID()) != -1)
                        dataMap.put(getCOLUMNNAME_NAS_USER_ID(), queryCursor.getString(queryCursor.getColumnIndex(getCOLUMNNAME_NAS_USER_ID())));

                    if (queryCursor.getColumnIndex(COLUMNNAME_TIMEUSED) != -1)
                        dataMap.put(COLUMNNAME_TIMEUSED, queryCursor.getString(queryCursor.getColumnIndex(COLUMNNAME_TIMEUSED)));

                    // This is the only value stored as a boxed Integer; every other value is a
                    // String from getString. afterUpgradeVersion casts this key to Integer and the
                    // rest to String, so the two methods must change together.
                    if (queryCursor.getColumnIndex(COLUMNNAME_FOLDER_SYNC) != -1)
                        dataMap.put(COLUMNNAME_FOLDER_SYNC, queryCursor.getInt(queryCursor.getColumnIndex(COLUMNNAME_FOLDER_SYNC)));

                    dataListForErrorHandle.add(dataMap);
                    // Stepping forward and then testing isAfterLast ends the loop after the last
                    // row has been stored.
                    queryCursor.moveToNext();
                }
                while (queryCursor.isAfterLast() == false);
            }
            else
            {
                // no record exist
            }

            // The drop comes after the copy inside the same try, so a failure while reading skips
            // the drop and the original table survives.
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_SYNCED_VIEW_TABLE);

            success = true;
        }
        catch (Exception e)
        {
            success = false;

            DebugLog.log(e);
        }
        finally
        {
            // The cursor is closed whether the copy succeeded or threw.
            if (queryCursor != null)
                queryCursor.close();

            queryCursor = null;
        }

        return success;
    }

    /**
     * Recreates the table, then inserts one row per map in list order. It returns true only when
     * the list held at least one map and the loop finished. An empty list returns false even
     * though the table now exists. The CREATE statement runs outside the try, so an error there
     * reaches the caller instead of being logged.
     */
    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> dataListForErrorHandle, int iOldVersion, int iNewVersion)
    {
        boolean success = false;

        if ((db == null) || (dataListForErrorHandle == null))
            return success;

        // after db version upgrade, re-create the synced view table again
        db.execSQL(CREATE_TABLE_SQL);

        try
        {
            if (dataListForErrorHandle != null)
            {
                if (dataListForErrorHandle.size() > 0)
                {
                    for (int i = 0; i < dataListForErrorHandle.size(); i++)
                    {
                        HashMap<String, Object> dataMap = dataListForErrorHandle.get(i);

                        // re-store data into new table
                        ContentValues initialValues = new ContentValues();
                        // A missing key or a null value becomes "", which keeps the three not-null
                        // columns satisfiable. Timestamps restored this way also become "" rather
                        // than NULL. For example, a map without an extension key stores extension
                        // = "".
                        initialValues.put(getCOLUMNNAME_SERVER_UNIQUEID(), (dataMap.get(getCOLUMNNAME_SERVER_UNIQUEID()) != null) ? ((String)dataMap.get(getCOLUMNNAME_SERVER_UNIQUEID())) : "");
                        initialValues.put(COLUMNNAME_SERVER_NAME, (dataMap.get(COLUMNNAME_SERVER_NAME) != null) ? ((String)dataMap.get(COLUMNNAME_SERVER_NAME)) : "");
                        initialValues.put(getCOLUMNNAME_FILE_NAME(), (dataMap.get(getCOLUMNNAME_FILE_NAME()) != null) ? ((String)dataMap.get(getCOLUMNNAME_FILE_NAME())) : "");
                        initialValues.put(COLUMNNAME_EXTENSION, (dataMap.get(COLUMNNAME_EXTENSION) != null) ? ((String)dataMap.get(COLUMNNAME_EXTENSION)) : "");
                        initialValues.put(COLUMNNAME_FILE_TOTAL_SIZE, (dataMap.get(COLUMNNAME_FILE_TOTAL_SIZE) != null) ? ((String)dataMap.get(COLUMNNAME_FILE_TOTAL_SIZE)) : "");
                        initialValues.put(getCOLUMNNAME_FROM_PATH(), (dataMap.get(getCOLUMNNAME_FROM_PATH()) != null) ? ((String)dataMap.get(getCOLUMNNAME_FROM_PATH())) : "");
                        initialValues.put(COLUMNNAME_TO_PATH, (dataMap.get(COLUMNNAME_TO_PATH) != null) ? ((String)dataMap.get(COLUMNNAME_TO_PATH)) : "");
                        initialValues.put(COLUMNNAME_CONTENT_TYPE, (dataMap.get(COLUMNNAME_CONTENT_TYPE) != null) ? ((String)dataMap.get(COLUMNNAME_CONTENT_TYPE)) : "");
                        initialValues.put(COLUMNNAME_INSERT_TIME, (dataMap.get(COLUMNNAME_INSERT_TIME) != null) ? ((String)dataMap.get(COLUMNNAME_INSERT_TIME)) : "");
                        initialValues.put(COLUMNNAME_MODIFY_TIME, (dataMap.get(COLUMNNAME_MODIFY_TIME) != null) ? ((String)dataMap.get(COLUMNNAME_MODIFY_TIME)) : "");
                        initialValues.put(COLUMNNAME_COMPLETE_TIME, (dataMap.get(COLUMNNAME_COMPLETE_TIME) != null) ? ((String)dataMap.get(COLUMNNAME_COMPLETE_TIME)) : "");
                        initialValues.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, (dataMap.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) != null) ? ((String)dataMap.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME)) : "");
                        initialValues.put(getCOLUMNNAME_NASUID(), (dataMap.get(getCOLUMNNAME_NASUID()) != null) ? ((String)dataMap.get(getCOLUMNNAME_NASUID())) : "");
                        initialValues.put(getCOLUMNNAME_NAS_USER_ID(), (dataMap.get(getCOLUMNNAME_NAS_USER_ID()) != null) ? ((String)dataMap.get(getCOLUMNNAME_NAS_USER_ID())) : "");
                        initialValues.put(COLUMNNAME_TIMEUSED, (dataMap.get(COLUMNNAME_TIMEUSED) != null) ? ((String)dataMap.get(COLUMNNAME_TIMEUSED)) : "");
                        // A missing folder sync value becomes 0, the same as the column default.
                        initialValues.put(COLUMNNAME_FOLDER_SYNC, (dataMap.get(COLUMNNAME_FOLDER_SYNC) != null) ? ((Integer)dataMap.get(COLUMNNAME_FOLDER_SYNC)) : 0);

                        // _id is left out, so SQLite assigns fresh ids. insert reports a failed
                        // row by returning -1 instead of throwing, so such a row is skipped
                        // silently and does not change the result.
                        db.insert(TABLENAME_SYNCED_VIEW_TABLE, null, initialValues);
                    }

                    // Set once the loop has handled every map, whatever each individual insert
                    // returned.
                    success = true;
                }
                else
                {
                    // no data to restore
                    success = false;
                }
            }
            else
            {
                success = false;
            }
        }
        catch (Exception e)
        {
            success = false;

            DebugLog.log(e);
        }

        return success;
    }

    /**
     * This getter and the four that follow give the base class the column names it uses in shared
     * queries. Returning a different constant here would point those queries at another column.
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
    protected String getCOLUMNNAME_NAS_USER_ID()
    {
        return COLUMNNAME_NAS_USER_ID;
    }

    @Override
    protected String getCOLUMNNAME_NASUID()
    {
        return COLUMNNAME_NASUID;
    }
}
