/*
 * Downloads files into the public Downloads directory for start requests. Each start id becomes
 * one task with its own notification id and worker thread. onStartCommand records the id in
 * mTaskIdList, sets up the notification channel, handles the cancel action by raising the shared
 * cancellation flag, and starts a download only when a token is stored. The worker streams the URL
 * into a file while updating a progress notification, deletes half-written files on failure or
 * cancellation, and then posts a final notification that opens the Downloads folder. Each worker
 * removes its id when it finishes, and the service stops itself once no ids remain.
 */
package com.zendavel.mobile.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.zendavel.mobile.mycontacts.CommonResource;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.qnaplogin.base.AbstractActionBarActivity;
import com.zendavel.mobile.utils.AppPreferences;
import com.zendavel.mobile.utils.Logger;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.util.TextUtils;

public class DownloadFileService extends Service {
    private static final String TAG = "DownloadFileService";
    private static final String NOTIFICATION_CHANNEL_ID = "DownloadFileService";

    /**
     * Start ids of downloads still running. The list is read and changed from the main thread and
     * from each worker, and whether it is empty decides when the service stops.
     */
    private ArrayList<Integer> mTaskIdList;
    private NotificationManager mNotifyManager;
    private Context context;
    /**
     * Authorization header value "bearer <token>". It is rebuilt on every start request and read
     * by every worker when it connects.
     */
    private String accessToken;
    public static final String CANCEL_ACTION = "com_zendavel_qcontacts_cancel_download_action";
    /**
     * One flag for all tasks in this instance. A cancel request sets it, every worker checks it
     * once per chunk, and nothing in this class clears it.
     */
    private boolean isCancellationRequested = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Logger.debug(TAG, startId + " Service Started.");
        // The start id is also the notification id, so each request updates only its own
        // notification.
        int taskId = startId;

        if (mTaskIdList == null) {
            mTaskIdList = new ArrayList<>();
        }
        if (!mTaskIdList.contains(taskId)) {
            mTaskIdList.add(taskId);
        }

        if (mNotifyManager == null) {
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Channels are required from API 26 on. Creating the same channel id again on later starts
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.str_import), NotificationManager.IMPORTANCE_LOW);
            mNotifyManager.createNotificationChannel(notificationChannel);
        }

        if (intent != null) {
            String action = intent.getAction();
            // A cancel request stops every running download through the shared flag, and it
            // cancels the notification that has this request's start id.
            if (action != null && CANCEL_ACTION.equals(action)) {
                Logger.debug(TAG, startId + " Requesting Cancellation");
                isCancellationRequested = true;
                mNotifyManager.cancel(taskId);
            }

            // context is set in onCreate, which runs before any onStartCommand. Without a stored
            // token nothing is downloaded, and stopSelf() ends the service.
            String token = AppPreferences.getAppPreferences(context).getString("token", "");
            accessToken = "bearer " + token;
            if (!TextUtils.isEmpty(token)) {
                startDownload(intent.getStringExtra("url"), intent.getStringExtra("filename"), taskId);
            } else {
                Logger.debug(TAG, "No access token found.");
                stopSelf();
            }
        }

        // With START_NOT_STICKY, the system does not recreate the service for these requests if
        // the process is killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "Service Created.");
        context = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "Service Stopped.");
    }

    private void startDownload(final String filePath, final String fileName, final int taskId) {
        // Ongoing notification that cannot be swiped away while the download runs. The same
        // builder is reused for progress updates and for the final status.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentText(getString(com.zendavel.qtshttp.R.string.downloading))
                .setContentTitle(getString(com.zendavel.qtshttp.R.string.app_name))
                .setSmallIcon(getNotificationIcon())
                .setOngoing(true)
                .setAutoCancel(false)
                .setChannelId(NOTIFICATION_CHANNEL_ID);
        // A one-element array lets the worker change the final status text, because an anonymous
        // class can capture only effectively final locals. It starts as the "downloaded" text.
        final String[] downloadStatus = {fileName + " " + getString(com.zendavel.qtshttp.R.string.downloaded)};
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug(TAG, "Downloading : " + fileName);
                    int count;
                    URL url = null;
                    File partialFile = null;
                    OutputStream output = null;
                    try {
                        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        File file = new File(downloadDir, fileName);
                        // Canonical paths rule out names such as "../x" that would write outside
                        // Downloads. The exception lands in the catch below, and the task ends as
                        // failed.
                        if (!isInsideDirectory(downloadDir, file)) {
                            throw new IOException("Invalid file name: " + fileName);
                        }
                        url = new URL(filePath);
                        QCL_Server server = CommonResource.getSessionInfo().getServer();
                        HttpURLConnection connection;
                        // The connection type follows the session's server. For SSL servers the
                        // connection is cast to HttpsURLConnection and set up by QtsHttpConnection
                        // with the server's unique id and certificate flag before it connects.
                        if (server.isSSL()) {
                            connection = (HttpsURLConnection) url.openConnection();
                            QtsHttpConnection.setSSLConnectionInfo((HttpsURLConnection) connection, server.getUniqueID(), server.isSslCertificatePass());
                        } else {
                            connection = (HttpURLConnection) url.openConnection();
                        }
                        connection.setRequestProperty("authorization", accessToken);
                        connection.connect();
                        // this will be useful so that you can show a tipical 0-100%
                        // progress bar
                        int lenghtOfFile = connection.getContentLength();
                        Logger.debug(TAG, "Length of File : " + lenghtOfFile);

                        // download the file
                        InputStream input = new BufferedInputStream(connection.getInputStream());
                        // An existing file is left as it is and nothing is downloaded, yet the
                        // final notification still reports it as downloaded.
                        if (!file.exists()) {
                            output = new FileOutputStream(file.getAbsolutePath());
                            // Tracked so the catch block can close and delete a half-written file.
                            // It is reset to null once the file has been written and closed
                            // normally.
                            partialFile = file;
                            byte data[] = new byte[1024];
                            long total = 0;
                            int previousMilestone = 0;
                            while ((count = input.read(data)) != -1) {
                                // Cancellation is checked once per 1024-byte chunk, and the chunk
                                // read when the flag is seen is not written.
                                if (!isCancellationRequested) {
                                    total += count;
                                    // writing data to file
                                    output.write(data, 0, count);

                                    // let's calculate progress in percentage
                                    int downloadPercentage = (int) (total * 100 / lenghtOfFile);

                                    // Notifies only when the percentage is more than 5 points
                                    // above the last one shown, for example 0, then 6, then 12.
                                    // This limits how often the notification is updated.
                                    if ((downloadPercentage - previousMilestone) > 5) {
                                        mBuilder.setProgress(100, downloadPercentage, false);
                                        if (downloadPercentage > 0) {
                                            mBuilder.setContentText(downloadPercentage + "% " + AbstractActionBarActivity.mContext.getString(com.zendavel.qtshttp.R.string.downloaded));
                                        }
                                        mNotifyManager.notify(taskId, mBuilder.build());
                                        previousMilestone = downloadPercentage;
                                    }
                                } else {
                                    downloadStatus[0] = getString(R.string.importing_contacts_cancelled);
                                    Logger.debug(TAG, "file : " + fileName + " cancelled");
                                    break;
                                }
                            }
                            Logger.debug(TAG, "file : " + fileName + " downloaded");

                            // flushing output
                            output.flush();

                            // closing streams
                            output.close();
                            input.close();
                            // A cancelled download is deleted after its streams are closed, so no
                            // partial file stays in Downloads.
                            if (isCancellationRequested) {
                                file.delete();
                            }
                            partialFile = null;
                        } else {
                            Logger.debug(TAG, "file : " + fileName + " exists");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        downloadStatus[0] = getString(com.zendavel.qtshttp.R.string.downloading_fail);
                        if (partialFile != null) {
                            try {
                                output.close();
                            } catch (IOException ignored) {
                            }
                            partialFile.delete();
                        }
                    }
                    mBuilder.setContentText(downloadStatus[0])
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .setProgress(0, 0, false);
                    // The finally block below posts the notification again, with the same text
                    // plus an action that opens the folder.
                    mNotifyManager.notify(taskId, mBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadStatus[0] = getString(com.zendavel.qtshttp.R.string.downloading_fail);
                } finally {
                    // A pending cancel replaces the status text, even after a failure.
                    if (isCancellationRequested) {
                        downloadStatus[0] = getString(R.string.importing_contacts_cancelled);
                    }
                    mBuilder.setContentText(downloadStatus[0])
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .setProgress(0, 0, false);

                    // The authority must match a FileProvider declared as "<package>.provider"
                    // whose paths cover the Downloads directory; otherwise getUriForFile throws.
                    Uri selectedUri = FileProvider.getUriForFile(
                            context,
                            context.getApplicationContext()
                                    .getPackageName() + ".provider", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The click action is attached only if some installed app handles the
                    // "resource/folder" type. FLAG_IMMUTABLE stops whoever fires the intent from
                    // changing it.
                    intent.setDataAndType(selectedUri, "resource/folder");
                    if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                        PendingIntent pendingIntent =
                                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                        mBuilder.setContentIntent(pendingIntent);
                    }
                    mNotifyManager.notify(taskId, mBuilder.build());
                    if (mTaskIdList.contains(taskId)) {
                        // The cast to Integer makes this a remove by value; remove(int) would
                        // treat taskId as a list index.
                        mTaskIdList.remove((Integer) taskId);
                    }
                    // Stops only after the last running task finishes, so downloads running in
                    // parallel keep the service alive.
                    if (mTaskIdList.isEmpty()) {
                        stopSelf();
                    }
                }
            }
        });

        thread.start();
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. Adding the separator stops
     * a sibling such as "/sdcard/Download2/a" from matching the base "/sdcard/Download". Example:
     * with base "/sdcard/Download", the name "../a" resolves to "/sdcard/a" and is rejected.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    private int getNotificationIcon() {
        // Lollipop (API 21) and newer get ic_launcher_qcontactz, and older versions get
        // ic_qcontacts.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_launcher_qcontactz : R.drawable.ic_qcontacts;
    }
}
