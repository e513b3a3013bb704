package com.zendavel.deviceicon.update;

import android.util.Log;

import com.zendavel.deviceicon.db.DeviceIconDatabase;
import com.zendavel.deviceicon.db.DeviceIconDbUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Downloads a newer device icon database into the folder as deviceicon_dl.db. The file is first
 * written beside it and only takes that name once it opens as a device icon database, so a broken
 * download never replaces a good one. Run it off the main thread.
 */
public class DownloadDatabaseTask implements Callable<Boolean> {

    public static final String DOWNLOADED_DB_NAME = "deviceicon_dl.db";

    private final String mFolder;
    private final String mUrl;

    public DownloadDatabaseTask(String folder, String url) {
        mFolder = folder;
        mUrl = url;
    }

    @Override
    public Boolean call() {
        // The finally block deletes the temp file on every path. After a successful rename it no
        // longer exists, and that delete does nothing.
        File tmp = new File(mFolder, DOWNLOADED_DB_NAME + ".tmp");
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(mUrl).openConnection();
            con.setConnectTimeout(QueryUpdateInfo.TIMEOUT);
            con.setReadTimeout(QueryUpdateInfo.TIMEOUT);
            // Any status other than 200 ends the task before the temp file is created.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("DeviceIcon", "download fail, response code: " + con.getResponseCode());
                return false;
            }
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // Opening checks the info table, so a downloaded file that is not an icon database
            // fails here.
            DeviceIconDatabase db = DeviceIconDbUtil.openDatabase(tmp.getPath());
            if (db == null) {
                Log.e("DeviceIcon", "downloaded file is not a device icon database: " + mUrl);
                return false;
            }
            // Closed before the rename so no open handle is left on the file.
            db.release();
            // false when the rename fails. Any deviceicon_dl.db already there is then kept.
            return tmp.renameTo(new File(mFolder, DOWNLOADED_DB_NAME));
        } catch (Exception e) {
            Log.e("DeviceIcon", "download fail: " + e);
            return false;
        } finally {
            if (con != null) {
                con.disconnect();
            }
            tmp.delete();
        }
    }
}
