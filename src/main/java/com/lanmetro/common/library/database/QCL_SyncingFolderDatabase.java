/*
 * Describes the SQLite table of syncing folders and carries its rows across a schema change. Each
 * row holds a server unique id, folder name, path, last-used time and a local flag.
 * beforeUpgradeVersion reads every row, newest time_used first, into the caller's list of maps and
 * then drops the table; afterUpgradeVersion inserts those maps back. The list is the only state
 * the two calls share, and the table has to exist again before the second call, since its inserts
 * target it.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_SyncingFolderDatabase implements QCL_IDatabaseInterface
{
    public static final String TABLENAME_SYNCING_FOLDER_TABLE = "SyncingFolderTable";

    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";
    public static final String COLUMNNAME_SYNCING_FOLDER_NAME = "syncing_folder_name";
    public static final String COLUMNNAME_SYNCING_FOLDER_PATH = "syncing_folder_path";
    public static final String COLUMNNAME_TIMEUSED = "time_used";
    public static final String COLUMNNAME_ISLOCAL = "is_local";

    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " +
            TABLENAME_SYNCING_FOLDER_TABLE + " (" +
            COLUMNNAME_ID + " INTEGER primary key autoincrement, " +
            COLUMNNAME_SERVER_UNIQUEID + " text not null, " +
            COLUMNNAME_SYNCING_FOLDER_NAME + " text not null, " +
            COLUMNNAME_SYNCING_FOLDER_PATH + " text not null, " +
            COLUMNNAME_TIMEUSED + " DATETIME not null, " +
            COLUMNNAME_ISLOCAL + " INTEGER DEFAULT 0" +
            ");";

    /**
     * Position of each column as declared in CREATE_TABLE_SQL, e.g. is_local at 5; the version-2
     * ALTER appends is_local last, so these positions also hold for upgraded tables.
     */
    public static final HashMap<String, Integer> COLUMN_INDEX = new HashMap<String, Integer>()
    {
        {
            put(COLUMNNAME_ID, 0);
            put(COLUMNNAME_SERVER_UNIQUEID, 1);
            put(COLUMNNAME_SYNCING_FOLDER_NAME, 2);
            put(COLUMNNAME_SYNCING_FOLDER_PATH, 3);
            put(COLUMNNAME_TIMEUSED, 4);
            put(COLUMNNAME_ISLOCAL, 5);
        }
    };

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> mapArray, int oldVersion, int newVersion)
    {
        // Returns false without touching the table when either argument is null; otherwise returns
        // true unless reading or dropping throws.
        if(db != null && mapArray != null)
        {
            Cursor cursor = null;

            try
            {
                // Ordering by time_used DESC puts the most recently used folder first in mapArray,
                // and afterUpgradeVersion re-inserts rows in that list order.
                cursor = db.query(TABLENAME_SYNCING_FOLDER_TABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");

                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        HashMap<String, Object> data = new HashMap<>();
                        String id = "";

                        // Each column is checked because a table from an older schema may lack it;
                        // a missing column leaves its key out of the map, except server_unique_id
                        // below.
                        if(cursor.getColumnIndex(COLUMNNAME_ID) != -1)
                        {
                            id = cursor.getString(cursor.getColumnIndex(COLUMNNAME_ID));
                            data.put(COLUMNNAME_ID, id);
                        }

                        if(cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUEID) != -1)
                        {
                            data.put(COLUMNNAME_SERVER_UNIQUEID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUEID)));
                        }
                        else
                        {
                            // Without a server_unique_id column the row's _id text is used
                            // instead, or an empty string if _id was also missing.
                            data.put(COLUMNNAME_SERVER_UNIQUEID, id);
                        }

                        if(cursor.getColumnIndex(COLUMNNAME_SYNCING_FOLDER_NAME) != -1)
                        {
                            data.put(COLUMNNAME_SYNCING_FOLDER_NAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SYNCING_FOLDER_NAME)));
                        }

                        if(cursor.getColumnIndex(COLUMNNAME_SYNCING_FOLDER_PATH) != -1)
                        {
                            data.put(COLUMNNAME_SYNCING_FOLDER_PATH, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SYNCING_FOLDER_PATH)));
                        }

                        if(cursor.getColumnIndex(COLUMNNAME_TIMEUSED) != -1)
                        {
                            data.put(COLUMNNAME_TIMEUSED, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED)));
                        }

                        if(cursor.getColumnIndex(COLUMNNAME_ISLOCAL) != -1)
                        {
                            // Stored as an Integer so afterUpgradeVersion can cast it back with
                            // (Integer).
                            data.put(COLUMNNAME_ISLOCAL, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_ISLOCAL)));
                        }

                        mapArray.add(data);

                        // moveToNext plus the isAfterLast check visits each row once; for an empty
                        // table moveToFirst already returned false, so nothing is added.
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }

                // The drop runs only after every row is copied, and still runs when the table was
                // empty; if the query or copy throws, the drop is skipped and false is returned.
                db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_SYNCING_FOLDER_TABLE);
            }
            catch (Exception e)
            {
                DebugLog.log(e);
                return false;
            }
            finally
            {
                // Closed on every path, including after an exception.
                if (cursor != null)
                {
                    cursor.close();
                }
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> mapArray, int oldVersion, int newVersion)
    {
        try
        {
            if(db != null && mapArray != null)
            {
                // An empty list also returns false, the same result as a null argument.
                if(mapArray != null && mapArray.size() > 0)
                {
                    int index = 0;
                    HashMap<String, Object> data;
                    ContentValues contentValues;

                    do
                    {
                        data = mapArray.get(index);

                        contentValues = new ContentValues();
                        // _id is not copied, so autoincrement gives restored rows new ids in list
                        // order; absent text values become empty strings to satisfy the NOT NULL
                        // columns.
                        contentValues.put(COLUMNNAME_SERVER_UNIQUEID, data.get(COLUMNNAME_SERVER_UNIQUEID) != null ? (String)data.get(COLUMNNAME_SERVER_UNIQUEID) : "");
                        contentValues.put(COLUMNNAME_SYNCING_FOLDER_NAME, data.get(COLUMNNAME_SYNCING_FOLDER_NAME) != null ? (String)data.get(COLUMNNAME_SYNCING_FOLDER_NAME) : "");
                        contentValues.put(COLUMNNAME_SYNCING_FOLDER_PATH, data.get(COLUMNNAME_SYNCING_FOLDER_PATH) != null ? (String)data.get(COLUMNNAME_SYNCING_FOLDER_PATH) : "");
                        // is_local is copied when present; otherwise the restored row falls back to
                        // the column default of 0.
                        contentValues.put(COLUMNNAME_TIMEUSED, data.get(COLUMNNAME_TIMEUSED) != null ? (String)data.get(COLUMNNAME_TIMEUSED) : "");
                        if(data.get(COLUMNNAME_ISLOCAL) != null)
                            contentValues.put(COLUMNNAME_ISLOCAL, (Integer)data.get(COLUMNNAME_ISLOCAL));
                        // The insert result is not checked, so a rejected row neither stops the
                        // loop nor changes the return value.
                        db.insert(TABLENAME_SYNCING_FOLDER_TABLE, null, contentValues);

                        index++;
                    } while (index < mapArray.size());
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            return false;
        }

        return true;
    }
}
