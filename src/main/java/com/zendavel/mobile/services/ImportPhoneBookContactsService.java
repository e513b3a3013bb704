/*
 * Exports the device's contacts to a CSV file and uploads it to a server, as a started Android
 * service that shows its progress in a notification. onStartCommand either records a cancel
 * request or, when no run is active and a token is stored, starts a run. The normal path schedules
 * the next periodic alarm and asks the server for its last sync time, while the retry path skips
 * both. displayProgressNotification posts the notification and starts a worker thread. That thread
 * calls readCreateContactsCSV to write one row per changed contact, then uploadFile to send the
 * file, and finally posts the outcome and stops the service. The static isImportInProgress flag,
 * set on start and cleared in onDestroy, stops a second run from starting, and
 * isCancellationRequested is written by start commands and polled by the worker.
 */
package com.zendavel.mobile.services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.zendavel.mobile.contacts.ContactAPI;
import com.zendavel.mobile.contacts.ContactAPISdk;
import com.zendavel.mobile.contacts.Email;
import com.zendavel.mobile.contacts.Event;
import com.zendavel.mobile.contacts.Im;
import com.zendavel.mobile.contacts.Phone;
import com.zendavel.mobile.models.CSVUploadResponse;
import com.zendavel.mobile.models.LastSyncResponse;
import com.zendavel.mobile.models.SaveCSVContactsRequest;
import com.zendavel.mobile.mycontacts.CommonResource;
import com.zendavel.mobile.mycontacts.LandingActivity;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.APICall;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.networking.MultipartUtility;
import com.zendavel.mobile.qnaplogin.utility.AndroidUtil;
import com.zendavel.mobile.qnaplogin.utility.Constants;
import com.zendavel.mobile.receivers.ImportPhoneContactsReceiver;
import com.zendavel.mobile.utils.AppPreferences;
import com.zendavel.mobile.utils.Logger;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.TextUtils;

public class ImportPhoneBookContactsService extends Service {
    private static final String TAG = "ImportPhoneBookContactsService";
    /**
     * Form field names for the multipart request in uploadFile; IMPORT names the part that carries
     * the CSV file.
     */
    final String DEVICE_ID = "device_id";
    final String DEVICE_NAME = "device_name";
    final String DEVICE_MODEL = "device_model";
    final String IMPORT = "import";
    /**
     * Passed to MultipartUtility with each upload. It is separate from the server version string
     * read from preferences in the worker thread.
     */
    final String VERSION = "1.3";
    /**
     * Header row of the CSV: 38 names. readCreateContactsCSV adds exactly 38 values per contact in
     * this same order, so adding or moving a column here needs the matching vCard.add moved too.
     * Phone-Mobile appears twice, and both copies get an empty value.
     */
    final String[] COLUMN_NAMES = new String[]{"First Name", "Middle Name", "Last Name", "Nickname", "Title", "Email-Home", "Email-Office", "Email-Other", "Phone-Home", "Phone-Office", "Phone-Mobile", "Phone-Main", "Phone-Home Fax", "Phone-Business Fax", "Phone-Mobile", "Phone-Other", "Company Name", "Address-Office", "Address-Home", "Webpage", "IM-Skype", "IM-Facebook", "IM-QQ", "IM-Line", "IM-Wechat", "IM-Yahoo", "IM-Gtalk", "IM-Custom:Type", "IM-Custom:Value", "Date-Birthday", "Date-Anniversary", "Date-Custom:Type", "Date-Custom:Value", "Note", "Custom:Type", "Custom:Value", "Contact Id", "Updated On"};
    /**
     * Actions set on the notification button intents, which target ImportPhoneContactsReceiver;
     * onStartCommand compares incoming actions against these strings.
     */
    public static final String CANCEL_ACTION = "com_zendavel_qcontacts_cancel_action";
    public static final String RETRY_ACTION = "com_zendavel_qcontacts_retry_action";
    /**
     * Holds the same string as RETRY_ACTION, so an intent carrying it is handled exactly like a
     * retry in onStartCommand.
     */
    public static final String FULL_IMPORT_ACTION = "com_zendavel_qcontacts_retry_action";
    private static final String NOTIFICATION_CHANNEL_ID = "com.zendavel.mobile.qcontactz.IMPORT_CHANNEL";
    /**
     * Static, so it is shared by every instance of the service in the process. It is set when a
     * run begins and cleared only in onDestroy, and while set it keeps another start command from
     * beginning a second run.
     */
    public static boolean isImportInProgress = false;
    /**
     * Epoch milliseconds after which a contact counts as changed; 0 means every contact is
     * exported.
     */
    private long lastContactsSyncTimestamp;
    private int notificationId;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Row count of the contacts cursor, used as the maximum of the progress bar.
     */
    private int mContactCount;
    /**
     * Millisecond timestamp plus .csv, set by readCreateContactsCSV and joined with privateFolder
     * to delete the file after the upload.
     */
    private String createCSVFileName;
    private CSVUploadResponse csvUploadResponse;
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    /**
     * Fetched once in the constructor and read by the worker thread for the device id and the
     * server version.
     */
    private final AppPreferences appPreferences;
    /**
     * Application context, set in onCreate. The system calls onCreate before onStartCommand, so
     * the token lookup there can rely on it.
     */
    private Context context;
    private HttpPost httppost;
    /**
     * CSV written by readCreateContactsCSV and handed to the multipart upload.
     */
    private File file;
    private String accessToken;
    private File privateFolder;
    /**
     * Reset at each start command and set by a cancel command. The worker checks it between header
     * columns, between contacts and when building the final message.
     */
    public boolean isCancellationRequested;
    /**
     * Server's logged_on value from the last-sync response. It is null when the response had no
     * data or the retry path skipped that call.
     */
    private String lastSyncTime;
    /**
     * 1 unless the start intent carries ImportOption; 0 switches the changed-contacts query to the
     * SIM uri.
     */
    private int importOption;

    /**
     * Defaults: no cancel pending, and option 1, which reads the phone contacts provider.
     */
    public ImportPhoneBookContactsService(){
        appPreferences = AppPreferences.getAppPreferences(this);
        isCancellationRequested = false;
        importOption = 1;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "Service Started.");
        // Cleared before the action is read, so any command other than a cancel also clears a
        // cancel that is still pending.
        isCancellationRequested = false;
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && CANCEL_ACTION.equals(action)) {
                Logger.debug(TAG, "Requesting Cancellation");
                isCancellationRequested = true;
                if(httppost != null && !httppost.isAborted()){
                    httppost.abort();
                }
                // mBuilder stays null until displayProgressNotification has run, so a cancel that
                // arrives before the notification exists only sets the flag.
                if (mBuilder != null) {
                    mBuilder.setProgress(0, 0, true);
                    mBuilder.setContentText("Cancelling...");
                    mNotifyManager.notify(notificationId, mBuilder.build());
                }
            }
            // The flag is set here before any work begins. The exit paths shown clear it again
            // through stopSelf and onDestroy.
            if (!isImportInProgress) {
                isImportInProgress = true;
                // Read only when a run starts, so an option sent with a command that arrives
                // mid-run has no effect.
                importOption = intent.getIntExtra("ImportOption", 1);
                accessToken = AppPreferences.getAppPreferences(context).getString("token", "");
                Logger.debug(TAG, "AccessToken found : " + !TextUtils.isEmpty(accessToken));
                // An empty token ends the service here without any notification.
                if (!TextUtils.isEmpty(accessToken)) {
                    if (action != null && RETRY_ACTION.equals(action)) {
                        syncPhonebookContacts();
                    } else {
                        fetchLastSyncTimestamp();
                    }
                } else {
                    Logger.debug(TAG, "No access token found.");
                    stopSelf();
                }
            }
        } else {
            Logger.debug(TAG, "Import is already in process.");
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service, so
        // an interrupted run is not resumed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "Service Created.");
        context = getApplicationContext();
        saveDeviceId();
    }

    /**
     * Stored under device_id. The worker reads it back for the upload form and for the save
     * request.
     */
    private void saveDeviceId() {
        AppPreferences.getAppPreferences(this).putString("device_id", AndroidUtil.getDeviceId(this));
    }

    /**
     * Schedules the next periodic alarm first, so the schedule advances even when the session is
     * missing or the server call fails. The request runs on ApiCallAsyncTask, and its delegate
     * either moves on to syncPhonebookContacts or stops the service; a cancelled task also stops
     * it.
     */
    private void fetchLastSyncTimestamp() {
        setNextAlarm();
        if (CommonResource.getSessionInfo() != null) {
            AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().getLastSyncApiModel(context);
            ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(context);
            apiCallAsyncTask.setApiModel(abstractApiModel);
            apiCallAsyncTask.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
                @Override
                public void apiCallResult(ApiResponseModel apiResponseModel) {
                    if (apiResponseModel != null) {
                        Gson gson = new Gson();
                        // Gson returns null for null response data, and the check below treats
                        // that as a failure.
                        LastSyncResponse lastSyncResponse = gson.fromJson(apiResponseModel.getResponseData(), LastSyncResponse.class);
                        // The export only starts when the server reports success. Any other
                        // response stops the service with no notification.
                        if (lastSyncResponse != null && lastSyncResponse.isStatus()) {
                            // A successful response without data leaves lastSyncTime null, which
                            // makes the CSV hold every contact.
                            lastSyncTime = lastSyncResponse.getData() != null ? lastSyncResponse.getData().getLogged_on() : null;
                            Logger.debug(TAG, "Last sync timestamp : " + lastSyncTime);
                            syncPhonebookContacts();
                            return;
                        }
                    }
                    stopSelf();
                }

                @Override
                public void onApiCancelled() {
                    stopSelf();
                }
            });
            apiCallAsyncTask.execute();
        } else {
            // Without a session no server call is made. The preference is stored and the service
            // stops without a notification.
            AppPreferences.getAppPreferences(getBaseContext()).putBoolean("import_phonebook_on", true);
            stopSelf();
        }
    }

    /**
     * Repeats the session check because the retry path reaches this method without passing through
     * fetchLastSyncTimestamp.
     */
    private void syncPhonebookContacts() {
        if (CommonResource.getSessionInfo() != null) {
            displayProgressNotification();
        } else {
            Logger.error(TAG, "Session NULL");
            AppPreferences.getAppPreferences(getBaseContext()).putBoolean("import_phonebook_on", true);
            stopSelf();
        }
    }

    /**
     * Reads the stored schedule ordinal, writes the same value back, and for the periodic options
     * sets one alarm measured from now. Each non-retry run therefore moves the alarm forward, so
     * the period counts from the last run. The stored int must be a valid ordinal of
     * IMPORT_OPTIONS, or the array access throws.
     */
    private void setNextAlarm() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance gives the current local time; a missing preference reads as ordinal
        // 0.
        switch (Constants.IMPORT_OPTIONS.values()[AppPreferences.getAppPreferences(this).getInt("import_options", 0)]) {
            case MANUAL:
                AppPreferences.getAppPreferences(this).putInt("import_options", Constants.IMPORT_OPTIONS.MANUAL.ordinal());
                break;
            case EVERY_DAY:
                AppPreferences.getAppPreferences(this).putInt("import_options", Constants.IMPORT_OPTIONS.EVERY_DAY.ordinal());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                setAlarm(calendar);
                break;
            case EVERY_WEEK:
                AppPreferences.getAppPreferences(this).putInt("import_options", Constants.IMPORT_OPTIONS.EVERY_WEEK.ordinal());
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                setAlarm(calendar);
                break;
            case EVERY_MONTH:
                AppPreferences.getAppPreferences(this).putInt("import_options", Constants.IMPORT_OPTIONS.EVERY_MONTH.ordinal());
                // Calendar adds a calendar month and clamps the day, so a run on the 31st
                // schedules the next one on the last day of a 30-day month.
                calendar.add(Calendar.MONTH, 1);
                setAlarm(calendar);
                break;
        }
    }

    /**
     * alarmMgr.set schedules a single wake-up firing at the given wall-clock time, and the
     * following run sets the next one through setNextAlarm. On recent Android versions the system
     * may delay such an alarm to batch it with others.
     */
    private void setAlarm(Calendar calendar) {
        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, ImportPhoneContactsReceiver.class);
        // Request code 0 with only the immutability flag (required from Android 12): the same
        // receiver intent resolves to the same PendingIntent, so each call replaces the earlier
        // alarm rather than adding another.
        alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
    }

    /**
     * Posts an ongoing notification with a Cancel button, then does all file and network work on a
     * new thread so the main thread is not blocked. The thread maps the result of
     * readCreateContactsCSV to an outcome: nothing changed, write error, cancelled, upload failed
     * or success. The finally block adds Retry only on failure, posts the outcome text unless a
     * startup run found nothing new, and stops the service.
     */
    private void displayProgressNotification() {
        // The receiver is named, since implicit broadcasts no longer reach manifest receivers.
        final Intent cancelIntent = new Intent(this, ImportPhoneContactsReceiver.class);
        cancelIntent.setAction(CANCEL_ACTION);
        // Both PendingIntents use request code 12345 but stay distinct because their intents carry
        // different actions; FLAG_UPDATE_CURRENT refreshes each one in place on later runs.
        final PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(this, 12345, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final Intent retryIntent = new Intent(this, ImportPhoneContactsReceiver.class);
        retryIntent.setAction(RETRY_ACTION);
        final PendingIntent pendingIntentRetry = PendingIntent.getBroadcast(this, 12345, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Fixed id 1, so every update in this run, and in each later run, replaces the same
        // notification.
        notificationId = 1;
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Shared builder. readCreateContactsCSV updates its progress from the worker thread, and
        // onStartCommand updates its text on a cancel.
        mBuilder = new NotificationCompat.Builder(this);

        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating a channel that already exists only updates its name, so this can run on
            // every import.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.str_import), NotificationManager.IMPORTANCE_LOW);
            mNotifyManager.createNotificationChannel(channel);
        }
        mBuilder.setContentTitle(getString(R.string.importing_contacts_title))
                .setContentText(getString(R.string.preparing_contacts_msg))
                .setSmallIcon(getNotificationIcon())
                .addAction(0, "Cancel", pendingIntentCancel)
                .setOngoing(true)
                .setAutoCancel(false)
                .setChannelId(NOTIFICATION_CHANNEL_ID);
        // The first post shows the preparing message without a bar; readCreateContactsCSV adds the
        // bar once it knows the contact count.
        mNotifyManager.notify(notificationId, mBuilder.build());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultText = getString(R.string.importing_contacts_complete);
                boolean isContactsPreparationSuccessful = true;
                try {
                    // Gets null when no contact needs exporting, the sentinel error or cancelled,
                    // or otherwise the new CSV's file name.
                    String backupFileName = readCreateContactsCSV();
                    if (!TextUtils.isEmpty(backupFileName)) {
                        if (backupFileName.equalsIgnoreCase("error")) {
                            resultText = getString(R.string.str_preparing_csv_error);
                        } else if (backupFileName.equalsIgnoreCase("cancelled")) {
                            resultText = getString(R.string.str_preparing_csv_cancelled);
                        } else {
                            Logger.debug(TAG, "Uploading file : " + backupFileName);
                            resultText = getString(R.string.contacts_uploading_to_the_nas);
                            // The Cancel button and tap action are removed, and the notification
                            // becomes dismissable, while the upload runs.
                            mBuilder.mActions.clear();
                            mBuilder.setContentIntent(null);
                            if (isCancellationRequested) {
                                Logger.debug(TAG, "Cancellation requested.");
                                resultText = getString(R.string.importing_contacts_cancelled);
                            }
                            if(resultText.equals(getString(R.string.importing_contacts_failed))){
                                mBuilder.addAction(0, "Retry", pendingIntentRetry).setContentIntent(pendingIntentRetry);
                            }
                            mBuilder.setContentText(resultText)
                                    .setOngoing(false)
                                    .setAutoCancel(true)
                                    .setProgress(0, 0, false);

                            mNotifyManager.notify(notificationId, mBuilder.build());
                            // Blocks this worker thread until the server answers. A null response
                            // makes Gson return null, and the isStatus call then throws into the
                            // generic catch, which reports failure; that jump also passes over the
                            // delete below.
                            String response = uploadFile(appPreferences.getString("device_id",""));
                            Gson gson = new Gson();
                            csvUploadResponse = gson.fromJson(response, CSVUploadResponse.class);
                            Logger.debug(TAG, response);
                            if (!csvUploadResponse.isStatus()) {
                                Logger.error(TAG, "Upload unsuccessful");
                                resultText = getString(R.string.importing_contacts_failed);
                            } else {
                                String version = appPreferences.getString("version_code", "1.20");
                                // Keeps one digit after the first dot: 1.20 becomes 1.2 and 1.3.5
                                // becomes 1.3, so 1.2 takes the extra save call and 1.3 does not.
                                // 1.10 becomes 1.1 and also takes it. With no dot, indexOf gives
                                // -1 and only the first character is kept.
                                version = version.substring(0, version.indexOf(".") + 2);
                                double qpkgVersion = Double.valueOf(version);
                                Logger.debug(TAG, "QPKG version : " + qpkgVersion);
                                // For server versions below 1.3, a second request asks to save the
                                // uploaded contacts, naming the group and transaction id returned
                                // by the upload.
                                if (qpkgVersion < 1.3) {
                                    SaveCSVContactsRequest saveCSVContactsRequest = new SaveCSVContactsRequest();
                                    saveCSVContactsRequest.setGroup_name(csvUploadResponse.getData().getGroup_name());
                                    saveCSVContactsRequest.setIs_direct_import(true);
                                    saveCSVContactsRequest.setIs_from_phone(true);
                                    saveCSVContactsRequest.setDevice_id(appPreferences.getString("device_id",""));
                                    AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().saveCSVContactsApiModel(ImportPhoneBookContactsService.this, saveCSVContactsRequest, csvUploadResponse.getData().getTransaction_id());
                                    // The result of this call is not checked; the message below
                                    // reports success whenever the upload itself succeeded.
                                    new APICall().callApi(abstractApiModel);
                                }
                                resultText = getString(R.string.str_csv_contacts_import_successfully);
                                Logger.debug(TAG, "File uploaded successfully.");
                            }
                        }
                        // The CSV is deleted after an upload attempt and also after the error or
                        // cancel sentinels. The path combines the folder chosen in
                        // readCreateContactsCSV with the file name it created.
                        deleteImportedCSVFile(privateFolder + "/" + createCSVFileName);
                    } else {
                        // A startup run with nothing new skips the final notification. The flag is
                        // reset, so only the first such run is silenced.
                        if(LandingActivity.IS_FROM_STARTUP) {
                            isContactsPreparationSuccessful = false;
                            LandingActivity.IS_FROM_STARTUP = false;
                        }
                        resultText = getString(R.string.str_contacts_sync_uptodate);
                        Logger.debug(TAG, "No updated contacts found.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resultText = getString(R.string.importing_contacts_failed);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultText = getString(R.string.importing_contacts_failed);
                } finally {
                    // Runs on every outcome, including exceptions. A pending cancel overrides
                    // whatever text was chosen above.
                    mBuilder.mActions.clear();
                    mBuilder.setContentIntent(null);
                    if (isCancellationRequested) {
                        resultText = getString(R.string.importing_contacts_cancelled);
                    }
                    if(resultText.equals(getString(R.string.importing_contacts_failed))){
                        mBuilder.addAction(0, "Retry", pendingIntentRetry).setContentIntent(pendingIntentRetry);
                    }
                    mBuilder.setContentText(resultText)
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .setProgress(0, 0, false)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(resultText));
                    // Both branches stop the service, which leads to onDestroy and frees
                    // isImportInProgress for the next run.
                    if (isContactsPreparationSuccessful) {
                        mNotifyManager.notify(notificationId, mBuilder.build());
                        stopSelf();
                    } else {
                        stopSelf();
                    }
                }
            }
        }).start();
    }

    /**
     * API 21 and above use ic_launcher_qcontactz; older releases use ic_qcontacts.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_launcher_qcontactz : R.drawable.ic_qcontacts;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isImportInProgress = false;
        Logger.debug(TAG, "Service Stopped.");
    }

    /**
     * Posts the CSV in this.file as a multipart request with the device id, name and model,
     * passing accessToken and VERSION to MultipartUtility. It returns the first line of the server
     * reply. Any exception, including an empty reply list, is printed and turned into null, which
     * the caller reports as a failed upload.
     */
    private String uploadFile(String deviceId) {
        try {
            AbstractApiModel abstractApiModel = new AbstractApiModel();
            String url = abstractApiModel.getServerBaseUrl() + abstractApiModel.IMPORT_CSV_CONTACTS;
            MultipartUtility utility = new MultipartUtility(url, accessToken, VERSION);
            utility.addFormField(DEVICE_ID, deviceId);
            utility.addFormField(DEVICE_NAME, AndroidUtil.getDeviceName());
            utility.addFormField(DEVICE_MODEL, AndroidUtil.getDeviceModel());
            utility.addFilePart(context, IMPORT, file);
            List<String> response = utility.finish();
            Logger.debug(TAG, "Upload file.\ndevice_id : " + deviceId + "\ndevice_name : " + AndroidUtil.getDeviceName() + "\ndevice_model : " + AndroidUtil.getDeviceModel() + "\n");
            return response.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The boolean from File.delete is ignored, so a missing file or a failed delete passes
     * silently.
     */
    private void deleteImportedCSVFile(String filePath){
        DebugLog.log("[deleteImportedCSVFile] file path= " + filePath );
        File fusePath = new File(filePath);
        fusePath.delete();
    }

    /**
     * Builds the CSV on the worker thread and advances the progress bar once per contact. It
     * returns null when the query finds nothing, cancelled when the flag is seen, error when
     * anything outside a single contact fails, and otherwise the file name. If building one
     * contact's row fails, the error is printed and that contact is left out, because a row is
     * written only after all its values are gathered.
     */
    public String readCreateContactsCSV() throws IOException {
        try {
            // No server time means a full export.
            if(TextUtils.isEmpty(lastSyncTime)){
                lastContactsSyncTimestamp = 0;
                Logger.debug(TAG, "Last sync time stamp : " + lastContactsSyncTimestamp);
            } else {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");// Last Updated Date Received from server
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The server string is read as UTC. The format-and-parse round trip below uses
                    // one local zone for both steps, so the field ends as plain epoch milliseconds
                    // of that instant. A parse failure leaves the field as it was, 0 on a new
                    // instance, so the export falls back to all contacts.
                    Date uploadedDate = sdf.parse(lastSyncTime);

                    SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    sdfLocal.setTimeZone(TimeZone.getDefault());
                    Date updatedTimeInSDCard = sdfLocal.parse(sdfLocal.format(uploadedDate));
                    lastContactsSyncTimestamp = updatedTimeInSDCard.getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ContentResolver contentResolver = context.getContentResolver();
            ContactAPI.getAPI().setCr(contentResolver);
            int contactNumber = 0;
            Uri URI = ContactsContract.Contacts.CONTENT_URI;

            // Option 0 reads the SIM card contacts
            if (importOption == 0) {
                URI = Uri.parse("content://icc/adn");
            }

            Cursor cursor;
            // The timestamp filter applies to URI, which importOption may switch to SIM contacts.
            // Without a timestamp the phone contacts table is read in full, whatever the option.
            if (lastContactsSyncTimestamp != 0) {
                cursor = contentResolver.query(URI, null,
                        "contact_last_updated_timestamp > ?", new String[]{"" + lastContactsSyncTimestamp}, null);
            } else {
                cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            }
            // A null or empty cursor returns null, which the worker reports as already up to date.
            if (cursor == null || cursor.getCount() == 0) {
                Logger.debug(TAG, "No updated contacts found.");
                return null;
            }

            mContactCount = cursor.getCount();
            Logger.debug(TAG, "Contacts Count : " + mContactCount);

            // Determinate bar: its maximum is the contact count, and it advances by one after each
            // written row, so skipped rows leave it short of the maximum.
            mBuilder.setProgress(mContactCount, 0, false);
            mNotifyManager.notify(notificationId, mBuilder.build());

            // Folder named after the app inside the app's external files directory. mkdir creates
            // only one level, which is enough because getExternalFilesDir creates its own
            // directory.
            File file = new File(context.getExternalFilesDir(null) + File.separator + context.getString(R.string.str_app_name));
            DebugLog.log("[readCreateContactsCSV] external path= " + file.getPath());
            privateFolder = file;
            if (!file.exists()) {
                file.mkdir();
            }
            // A millisecond-time name gives each run its own file.
            createCSVFileName = System.currentTimeMillis() + ".csv";
            Logger.debug(TAG, "Backup file name : " + createCSVFileName);
            // A bare file name is never absolute, so this always resolves to the file inside the
            // folder.
            this.file = getAbsoluteFile(file, createCSVFileName);
            FileWriter writer = new FileWriter(this.file);
            ArrayList<String> vCard = new ArrayList<String>();
            // Header names are written unquoted; none of them contains a comma or a quote.
            for (String title : COLUMN_NAMES) {
                vCard.add(title);
                if (isCancellationRequested) {
                    break;
                }
            }
            writer.append(android.text.TextUtils.join(",", vCard));
            writer.append('\n');
            vCard.clear();
            // Each cursor row yields one CSV line, built in vCard, and a readable dump in
            // inputFileStr that only goes to the debug log.
            while (cursor.moveToNext()) {
                try {
                    StringBuilder inputFileStr = new StringBuilder();
                    // Every value below is fetched by this id through ContactAPISdk rather than
                    // read from the cursor.
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    vCard.clear();
                    if (!isCancellationRequested) {
                        String firstName = formatString(ContactAPISdk.getAPI().getStructuredName(contactId).getGivenName());
                        vCard.add(firstName);
                        inputFileStr.append("First Name  :" + firstName + "\n");
                        String middleName = formatString(ContactAPISdk.getAPI().getStructuredName(contactId).getMiddleName());
                        vCard.add(middleName);
                        inputFileStr.append("Middle Name  :" + middleName + "\n");
                        String lastName = formatString(ContactAPISdk.getAPI().getStructuredName(contactId).getLastName());
                        vCard.add(lastName);
                        inputFileStr.append("Last Name  :" + lastName + "\n");
                        // Nickname is always empty, like every column filled with an empty string
                        // below; only the fields that are looked up get values.
                        vCard.add("");
                        inputFileStr.append("Nickname  :" + "" + "\n");
                        String title = formatString(ContactAPISdk.getAPI().getContactOrg(contactId).getTitle());
                        vCard.add(title);
                        inputFileStr.append("Title  :" + title + "\n");

                        StringBuilder homeEmail = new StringBuilder();
                        ArrayList<Email> emails = ContactAPISdk.getAPI().getEmailAddresses(contactId);
                        if (emails != null) {
                            // Several values in one cell are joined with |||, so two numbers 111
                            // and 222 become 111|||222 before quoting. Whether a separator follows
                            // an entry depends on indexOf finding that entry's own position in the
                            // list.
                            for (Email email : emails) {
                                homeEmail.append(email.getAddress());
                                if (emails.indexOf(email) < emails.size() - 1) {
                                    homeEmail.append("|||");
                                }
                            }
                        }
                        // formatString turns an empty join into an empty, unquoted cell.
                        String emailHome = formatString(homeEmail.toString());
                        vCard.add(emailHome);
                        inputFileStr.append("Email - Home  :" + emailHome + '\n');

                        vCard.add("");
                        inputFileStr.append("Email - Office  :" + "" + '\n');
                        vCard.add("");
                        inputFileStr.append("Email - Other  :" + "" + '\n');

                        StringBuilder phoneHome = new StringBuilder();
                        ArrayList<Phone> phones = ContactAPISdk.getAPI().getPhoneNumbers(contactId);
                        if (phones != null) {
                            for (Phone phone : phones) {
                                phoneHome.append(phone.getNumber());
                                if (phones.indexOf(phone) < phones.size() - 1) {
                                    phoneHome.append("|||");
                                }
                            }
                        }
                        String phoneHomeStr = formatString(phoneHome.toString());
                        vCard.add(phoneHomeStr);
                        inputFileStr.append("Phone - Home  :" + phoneHomeStr + '\n');
                        vCard.add("");
                        inputFileStr.append("Phone - Office  :" + "" + '\n');
                        vCard.add("");
                        inputFileStr.append("Phone - Mobile  :" + "" + '\n');
                        vCard.add("");
                        inputFileStr.append("Phone - Main  :" + "" + '\n');
                        vCard.add("");
                        inputFileStr.append("Phone - Home Fax  :" + "" + '\n');
                        vCard.add("");
                        inputFileStr.append("Phone - Business Fax :" + "" + '\n');
                        vCard.add("");
                        inputFileStr.append("Phone - Mobile :" + "" + '\n');
                        vCard.add("");
                        inputFileStr.append("Phone - Other :" + "" + '\n');
                        String company = formatString(ContactAPISdk.getAPI().getContactOrg(contactId).getOrganization());
                        vCard.add(company);
                        inputFileStr.append("Company Name :" + company + '\n');
                        vCard.add("");
                        inputFileStr.append("Address - Office :" + "" + '\n');
                        // The address cell is the toString of whatever getContactAddresses
                        // returns, then quoted.
                        String homeAddress = formatString(ContactAPISdk.getAPI().getContactAddresses(contactId).toString());
                        vCard.add(homeAddress);
                        inputFileStr.append("Address - Home :" + homeAddress + '\n');
                        StringBuilder website = new StringBuilder();
                        ArrayList<String> contactWebsites = ContactAPISdk.getAPI().getWebsite(contactId);
                        if (contactWebsites != null) {
                            for (String weburl : contactWebsites) {
                                website.append(weburl);
                                if (contactWebsites.indexOf(weburl) < contactWebsites.size() - 1) {
                                    website.append("|||");
                                }
                            }
                        }
                        String web = formatString(website.toString());
                        vCard.add(web);
                        inputFileStr.append("Webpage :" + web + '\n');
                        vCard.add("");
                        inputFileStr.append("IM - Skype :" + "" + '\n');
                        vCard.add("");
                        inputFileStr.append("IM - Facebook :" + "" + '\n');
                        vCard.add("");
                        inputFileStr.append("IM - QQ :" + "" + '\n');
                        vCard.add("");
                        inputFileStr.append("IM - Line :" + "" + '\n');
                        vCard.add("");
                        inputFileStr.append("IM - Wechat :" + "" + '\n');
                        vCard.add("");
                        inputFileStr.append("IM - Yahoo :" + "" + '\n');
                        vCard.add("");
                        inputFileStr.append("IM - Gtalk :" + "" + '\n');

                        StringBuilder imName = new StringBuilder();
                        StringBuilder imType = new StringBuilder();
                        ArrayList<Im> im = ContactAPISdk.getAPI().getIM(contactId);
                        if (im != null) {
                            for (Im imObj : im) {
                                // IM names and types fill two parallel cells, so the nth type
                                // matches the nth name.
                                imName.append(imObj.getName());
                                imType.append(imObj.getType());
                                if (im.indexOf(imObj) < im.size() - 1) {
                                    imName.append("|||");
                                    imType.append("|||");
                                }
                            }
                        }
                        String type = formatString(imType.toString());
                        vCard.add(type);
                        inputFileStr.append("IM - Custom:Type :" + type + "\n");
                        String value = formatString(imName.toString());
                        vCard.add(value);
                        inputFileStr.append("IM - Custom:Value :" + value + '\n');
                        vCard.add("");
                        inputFileStr.append("Date - Birthday :" + "" + '\n');
                        vCard.add("");
                        inputFileStr.append("Date - Anniversary :" + "" + '\n');
                        StringBuilder dateValue = new StringBuilder();
                        StringBuilder dateType = new StringBuilder();

                        ArrayList<Event> events = ContactAPISdk.getAPI().getEvents(contactId, null);
                        if (events != null) {
                            for (Event event : events) {
                                // Dates and types are also joined in parallel. The type goes in
                                // column Date-Custom:Type and the date in Date-Custom:Value,
                                // matching the header order.
                                dateValue.append(event.getDate());
                                dateType.append(event.getType());
                                if (events.indexOf(event) < events.size() - 1) {
                                    dateValue.append("|||");
                                    dateType.append("|||");
                                }
                            }
                        }

                        String custom = formatString(dateType.toString());
                        vCard.add(custom);
                        inputFileStr.append("Date-Custom:Value :" + custom + '\n');
                        String dateProperty = formatString(dateValue.toString());
                        vCard.add(dateProperty);
                        inputFileStr.append("Date - Custom:Type :" + dateProperty + '\n');
                        StringBuilder note = new StringBuilder();
                        ArrayList<String> notes = ContactAPISdk.getAPI().getContactNotes(contactId);
                        if (notes != null) {
                            for (String eachNote : notes) {
                                note.append(eachNote);
                                // indexOf finds the first equal string, so duplicates add extra
                                // separators: notes x and x give x|||x|||.
                                if (notes.indexOf(eachNote) < notes.size() - 1) {
                                    note.append("|||");
                                }
                            }
                        }
                        vCard.add(formatString(note.toString()));
                        // formatString runs twice on the same text, once for the cell and once for
                        // the log line.
                        inputFileStr.append("Note :" + formatString(note.toString()) + '\n');
                        vCard.add("");
                        inputFileStr.append("Custom:Type :" + "" + '\n');
                        vCard.add("");
                        inputFileStr.append("Custom:Value :" + "" + '\n');
                        // The lookup key and update time are added without formatString, so these
                        // two cells are never quoted.
                        String contactLookupKey = ContactAPISdk.getAPI().getLookUpKey(contactId);
                        vCard.add(contactLookupKey);
                        inputFileStr.append("Contact Id :" + contactLookupKey + '\n');
                        String lastUpdatedTime = ContactAPISdk.getAPI().getUpdatedTime(contactId);
                        vCard.add(lastUpdatedTime);
                        inputFileStr.append("Updated On :" + lastUpdatedTime + '\n');
                        String columnLine = android.text.TextUtils.join(",", vCard);
                        writer.append(columnLine);
                        writer.append('\n');
                        Logger.info(TAG, columnLine);
                        Logger.debug(TAG, "Contact : " + inputFileStr.toString());
                        // Counted only after the row is written, so the progress reflects
                        // completed rows.
                        contactNumber++;
                        mBuilder.setProgress(mContactCount, contactNumber, false);
                        mNotifyManager.notify(notificationId, mBuilder.build());
                    } else {
                        Logger.debug(TAG, "Cancellation requested.");
                        // Leaves the loop at the first unwritten contact. The partial file is
                        // still closed, and the caller gets cancelled.
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Closing flushes the FileWriter buffer before the caller uploads the file.
            writer.close();
            if (isCancellationRequested) {
                Logger.debug(TAG, "Cancellation requested.");
                return "cancelled";
            }
            // Indeterminate bar while the caller uploads the file.
            mBuilder.setProgress(0, 0, true);
            mBuilder.setContentText(getString(R.string.importing_contacts_msg));
            mNotifyManager.notify(notificationId, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "Error occurred while writing to file.");
            return "error";
        }
        return createCSVFileName;
    }

    // Quotes a CSV field, doubling inner quotes and flattening line breaks
    private String formatString(String text) {
        // Null and empty both give an empty cell. Example: He said "hi", a line break, then bye
        // becomes He said ""hi"" bye inside outer quotes. Only \n is replaced, so a \r stays in
        // the cell.
        if (!TextUtils.isEmpty(text)) {
            String formattedString = text;
            formattedString = formattedString.replaceAll("\"", "\"\"");
            formattedString = formattedString.replaceAll("\n", " ");
            formattedString = "\"" + formattedString + "\"";
            return formattedString;
        } else {
            return "";
        }
    }

    /**
     * Returns path itself when it is absolute; otherwise it resolves path under relativeTo, or
     * returns null when there is no base.
     */
    private File getAbsoluteFile(File relativeTo, String path) {
        final File f = new File(path);
        if (f.isAbsolute()) {
            return f;
        }
        if (relativeTo == null) {
            return null;
        }
        return new File(relativeTo, path);
    }
}
