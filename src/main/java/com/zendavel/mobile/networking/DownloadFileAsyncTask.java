/*
 * Downloads one song from a URL into the app's directory as <songId>.mpeg while a horizontal
 * progress dialog shows the percentage. It then reports success, failure or lack of space to a
 * PostDownloadDelegate. execute takes the URL and the song id as its two arguments. Dismissing the
 * dialog or cancelling the task sets the isCancelled flag that the copy loop polls; a cancelled
 * task then gets onCancelled instead of onPostExecute, so the delegate is not called. A file that
 * already exists is reported as success without downloading.
 */
package com.zendavel.mobile.networking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.zendavel.mobile.qnaplogin.utility.CommonUtils;
import com.zendavel.mobile.utils.Logger;
import com.zendavel.qtshttp.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileAsyncTask extends AsyncTask<String, Integer, Integer> {
    private Activity activity;
    private ProgressDialog progressDialog;
    private boolean isCancelled;
    private static final String TAG = "DownloadFileAsyncTask";
    /**
     * Internal result codes passed from doInBackground to onPostExecute; they only resemble HTTP
     * status codes.
     */
    private static final int DOWNLOAD_SUCCESS = 200;
    private static final int DOWNLOAD_FAILED = 400;
    private static final int INSUFFICIENT_STORAGE = 401;
    private PostDownloadDelegate postDownloadDelegate;
    /**
     * Static, so one value is shared by every instance. doInBackground sets it and onPostExecute
     * passes it to the delegate.
     */
    private static String PATH;
    private String songId;

    public DownloadFileAsyncTask(Activity activity, PostDownloadDelegate postDownloadDelegate) {
        this.activity = activity;
        this.postDownloadDelegate = postDownloadDelegate;
    }

    public String getSongId() {
        return songId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without an activity the task cancels itself, so onCancelled runs in place of
        // onPostExecute.
        if (activity == null) {
            cancel(true);
            return;
        }
        String msg = activity.getString(R.string.downloading);
        if (msg != null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setOnDismissListener(new ProgressBarOnDismissListener());
            progressDialog.show();
        }
    }

    @Override
    protected Integer doInBackground(String... music) {
        File partFile = null;
        try {
            // music[0] is the download URL and music[1] the song id. Fewer than two arguments
            // throws here, and the catch reports it as DOWNLOAD_FAILED.
            songId = music[1];
            Logger.debug(TAG, "Downloading song : " + songId);
            URL url = new URL(music[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            int lengthOfFile = connection.getContentLength();
            Logger.debug(TAG, "Length of File : " + lengthOfFile);
            Logger.debug(TAG, "Free Storage : " + CommonUtils.getFreeStorage(activity));
            // Free space must exceed the reported length: with 4 MB free and a 5 MB file, this
            // returns INSUFFICIENT_STORAGE.
            if (CommonUtils.getFreeStorage(activity) <= lengthOfFile) {
                Logger.error(TAG, "Insufficient storage");
                return INSUFFICIENT_STORAGE;
            }
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            Logger.debug(TAG, " lengthOfFile " + lengthOfFile);
            PATH = CommonUtils.createDirectory(activity)
                    .getPath()
                    + File.separator
                    + songId
                    + ".mpeg";

            File file = new File(PATH);
            // A file with that name already counts as downloaded. PATH is set first, so the
            // delegate still gets its location.
            if (file.exists()) {
                Logger.debug(TAG, "Song : " + songId + " exists");
                return DOWNLOAD_SUCCESS;
            }
            OutputStream output = new FileOutputStream(PATH);
            // partFile marks a file that may be only partly written, so the catch below can delete
            // it.
            partFile = file;
            byte data[] = new byte[10 * 1024];  // buffer of size 10kb
            long download = 0;
            long prevProgessLong = 0;

            int x;
            while ((x = input.read(data)) != -1) {
                // Checked before each chunk is written, so a cancel stops the copy within one
                // read; the file is closed and deleted.
                if (isCancelled) {
                    output.close();
                    file.delete();
                    return DOWNLOAD_FAILED;
                }
                download += x;
                output.write(data, 0, x);
                if (download != prevProgessLong) {
                    // Percentage of bytes so far over the reported length: 512000 of 2048000 gives
                    // 25. A zero length makes this long division throw ArithmeticException, which
                    // the catch turns into DOWNLOAD_FAILED.
                    int progress = (int) (download * 100 / lengthOfFile);
                    publishProgress(progress);
                    prevProgessLong = download;
                }
            }
            output.flush();
            output.close();
            // Cleared before closing the input, so a failure there does not delete the finished
            // file.
            partFile = null;
            input.close();
        } catch (Exception e) {
            Log.e("Error: ", String.valueOf(e.getMessage()));
            if (partFile != null) {
                partFile.delete();
            }
            return DOWNLOAD_FAILED;
        }
        return DOWNLOAD_SUCCESS;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Values above 100, which a content length smaller than the real data can produce, are not
        // shown.
        if (progressDialog != null && progress[0] <= 100) {
            progressDialog.setProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Each of doInBackground's three codes maps to one delegate method. Both playVideo calls
        // receive the static PATH, which keeps whatever value it last held if the failure came
        // before it was set.
        switch (result) {
            case DOWNLOAD_SUCCESS:
                postDownloadDelegate.playVideo(PATH);
                break;
            case DOWNLOAD_FAILED:
                postDownloadDelegate.playVideoFailed(PATH);
                break;
            case INSUFFICIENT_STORAGE:
                postDownloadDelegate.storageInsufficient();
                break;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Sets the flag the copy loop checks, stopping it at its next chunk.
        isCancelled = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Logger.debug(TAG, "Async task cancelled");
    }

    public interface PostDownloadDelegate {
        void playVideo(String filePath);

        void playVideoFailed(String filePath);

        void storageInsufficient();
    }

    private class ProgressBarOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Any dismissal of the dialog, including by the back key, cancels the download.
            isCancelled = true;
            DownloadFileAsyncTask.this.cancel(true);
        }
    }

}
