package com.zendavel.deviceicon.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zendavel.deviceicon.imp.IconData;

/**
 * One device icon database file, opened read-only. Its tables:
 * info(db_version, style_version): one row with the two versions;
 * style(name, color): the tint colour of each style ("light", "dark", "androidtv");
 * icon(name, svg): the SVG text of each icon;
 * model(model, icon): the icon of each model name (matched without regard to case), with a
 * "default" row for models the database does not know.
 */
public class DeviceIconDatabase {

    private final String mPath;
    /**
     * Null after release. Every query then returns its empty value (null or -1).
     */
    private SQLiteDatabase mDb;

    DeviceIconDatabase(String path, SQLiteDatabase db) {
        mPath = path;
        mDb = db;
    }

    /**
     * The icon of a model, or null when the model is not in the database.
     */
    public synchronized IconData getIcon(String modelName) {
        if (mDb == null || modelName == null) {
            return null;
        }
        // COLLATE NOCASE makes the model match case-insensitive. Because of the join, a model
        // whose icon row is missing also gives null.
        try (Cursor c = mDb.rawQuery("SELECT icon.name, icon.svg FROM model JOIN icon ON model.icon = icon.name"
                + " WHERE model.model = ? COLLATE NOCASE", new String[]{modelName})) {
            if (c.moveToFirst()) {
                return new IconData(c.getString(0), c.getString(1));
            }
        } catch (Exception e) {
            Log.e("DeviceIcon", "getIcon fail: " + e);
        }
        return null;
    }

    /**
     * The tint colour of a style as "#RRGGBB", or null when the style is not in the database.
     */
    public synchronized String getColor(String style) {
        if (mDb == null || style == null) {
            return null;
        }
        try (Cursor c = mDb.rawQuery("SELECT color FROM style WHERE name = ?", new String[]{style})) {
            if (c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            Log.e("DeviceIcon", "getColor fail: " + e);
        }
        return null;
    }

    /** -1 when the version can't be read. */
    public int getDBVersion() {
        // Not synchronized itself; readInfo takes the lock.
        return readInfo("db_version");
    }

    /** -1 when the version can't be read. */
    public int getStyleVersion() {
        return readInfo("style_version");
    }

    private synchronized int readInfo(String column) {
        if (mDb == null) {
            return -1;
        }
        // The column name is joined into the SQL text, so only the two fixed names of the callers
        // go here.
        try (Cursor c = mDb.rawQuery("SELECT " + column + " FROM info", null)) {
            if (c.moveToFirst()) {
                // Only the first row of info is read.
                return c.getInt(0);
            }
        } catch (Exception e) {
            Log.e("DeviceIcon", "read " + column + " fail: " + e);
        }
        return -1;
    }

    public String getDBPath() {
        return mPath;
    }

    public synchronized void release() {
        // A second release finds mDb null and does nothing.
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
    }
}
