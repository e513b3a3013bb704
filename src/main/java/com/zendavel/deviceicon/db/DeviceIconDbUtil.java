package com.zendavel.deviceicon.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Files of the device icon library: the folder holding the databases and the SVG files written
 * from them, the copy of the database shipped in the assets, and clean-up.
 */
public class DeviceIconDbUtil {

    private static final String ROOT_FOLDER = "DeviceIcon";

    /**
     * Opens a database file read-only; null when it is missing or not a device icon database.
     */
    public static DeviceIconDatabase openDatabase(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            DeviceIconDatabase iconDb = new DeviceIconDatabase(path, db);
            // Reading db_version is the test that this is an icon database. A file without the
            // info table gives -1 and is closed before null is returned.
            if (iconDb.getDBVersion() == -1) {
                iconDb.release();
                return null;
            }
            return iconDb;
        } catch (Exception e) {
            Log.e("DeviceIcon", "openDatabase fail: " + path + " " + e);
            return null;
        }
    }

    /**
     * The folder for the databases and icons: in the app's internal files, or in its external
     * files when internal is false. "" when that storage is not there.
     */
    public static String getShareDatabaseRootFolder(Context ctx, boolean internal) {
        // getExternalFilesDir gives null when shared storage is not available.
        File base = internal ? ctx.getFilesDir() : ctx.getExternalFilesDir(null);
        if (base == null) {
            return "";
        }
        File folder = new File(base, ROOT_FOLDER);
        // The exists check keeps a folder that is already there from counting as a mkdirs failure.
        if (!folder.exists() && !folder.mkdirs()) {
            return "";
        }
        return folder.getAbsolutePath();
    }

    /**
     * Copies the asset of that name into the folder under the same name, replacing any file there.
     */
    public static void copyAssetDb(Context ctx, String folder, String assetName) throws IOException {
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Can't create " + folder);
        }
        // The copy is written under a temp name and renamed, so a failed copy never leaves a
        // partial database under the real name.
        File tmp = new File(dir, assetName + ".tmp");
        try (InputStream in = ctx.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at the end of the asset, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        if (!tmp.renameTo(new File(dir, assetName))) {
            // The temp file is removed so a later copy starts clean.
            tmp.delete();
            throw new IOException("Can't replace " + assetName + " in " + folder);
        }
    }

    public static boolean saveSVGFile(String svg, File path) {
        if (svg == null || path == null) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            writer.write(svg);
            return true;
        } catch (IOException e) {
            Log.e("DeviceIcon", "saveSVGFile fail: " + path + " " + e);
            // A partly written file is deleted so it is not taken for a complete icon.
            path.delete();
            return false;
        }
    }

    /**
     * Deletes the icon folders in the base folder (every folder in it; the databases are files),
     * so the icons are written again from the database in use.
     */
    public static void clearAllSVGFolder(String baseFolder) {
        File[] children = new File(baseFolder).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Files in the base folder (the databases) are kept.
            if (child.isDirectory()) {
                deleteContentsAndDir(child);
            }
        }
    }

    public static boolean deleteContentsAndDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteContentsAndDir(child);
                } else {
                    child.delete();
                }
            }
        }
        // Reports only on the folder itself. A child that could not be deleted leaves the folder
        // non-empty, so this gives false.
        return dir.delete();
    }
}
