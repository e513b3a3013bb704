/*
 * Collects string names and small integer codes shared across the app, in an interface whose
 * fields are implicitly public, static and final. The strings serve as lookup keys or names, so a
 * value is only found again when the writer and the reader use the same constant. Because these
 * are compile-time constants, the compiler copies their values into every class that uses them, so
 * changing a value requires recompiling each using class.
 */
package com.zendavel.mobile.qnaplogin.utility;

public interface AppConstants {
    String NAS_SID = "nas_sid";
    String PREFERENCE_DEVICE_ID = "device_id";
    String PREFERENCES_NOTIFICATION_ID = "notification_Id";
    String PREFERENCE_TOKEN = "token";
    String LAST_ACTIVITY = "last_activity";
    String PREFERENCES_PLAYER = "player";

    String TRIGGER_BREAK = "trigger_break";

    String PREFERENCE_IMPORT_OPTIONS = "import_options";
    String PREFERENCE_IMPORT_PHONEBOOK_ON = "import_phonebook_on";

    //To check app is running first time or not
    String IS_FIRST_USE = "is_first_use";

    //To check auto login
    String IS_AUTO_LOGIN = "is_auto_login";

    //To store the activity
    String ABOUT_ACTIVITY = "about_activity";
    String SPLASH_ACTIVITY = "splash_activity";
    String ALREADY_STORE_NAS = "already_store_nas";
    String GOOGLE_ACCOUNT_ID = "google_account_id";
    String FROM_NOTIFICATION = "from_notification"; // Check notification 
    String PREFERENCES_DOWNLOAD_FOLDER_PATH = "download_folder_path";
    String PREFERENCES_LIVE_STREAMING_FOLDER_PATH = "streaming_folder_path";
    String PREFERENCES_SESSION = "session";

    String CHANNEL_ID = "channel_id";
    /**
     * This value is in camelCase, unlike the snake_case values around it, so match it exactly when
     * reading.
     */
    String PREFERENCES_IS_LOGIN = "isLogin";
    String PREFERENCES_VERSION_CODE = "version_code";
    String BUNDLE_KEY_SERVER = "server";

    String PREFERENCES_FOLDER_SIZE = "folder_size";
    String PREFERENCES_SYNC_SIZE = "sync_size";
    String PREFERENCES_GCM_TOKEN = "gcm_token";
    String PREFERENCES_GCM_REG_STATUS = "gcm_reg_status"; // Register notification
    String PREFERENCES_PUSH_NOTIFICATION = "push_notification";
    String PREFERENCES_VIDEO_PLAYBACK_RESOLUTION = "video_playback_resolution"; // video format
    String PREFERENCES_SHOW_OPEN_VIDEO_MESSAGE = "video_message";
    String PREFERENCES_SHOW_TRANSFER_STATUS_NOTIFICATION = "transfer_status_notification";
    /**
     * The stored string differs from the constant name, so search for video_res_for_mobile when
     * tracing where it is used.
     */
    String PREFERENCES_VIDEO_PLAYBACK_RESOLUTION_FOR_STREAMING = "video_res_for_mobile";
    String PREFERENCES_VIDEO_PLAYBACK_RESOLUTION_FROM_MOBILE = "video_res_from_mobile";
    String PREFERENCES_NEVER_SHOW_FLAG = "never_show_flag_for_upgrade";
    String PREFERENCES_WIFI_ONLY = "wifi_only_status";
    String IS_FIND_DUPLICATE_ENABLED = "is_find_duplicate_enabled";


    String SYNCTIME = "sync_time";

    /**
     * It starts with a slash, so appending it to a base path that has no trailing separator gives
     * exactly one separator between them.
     */
    String EXTERNAL_DIR = "/Qcontactz";
    String STATION_NAME="qcontactz";

    // request method codes
    int GET_METHOD = 0;
    /**
     * The four codes run from 0 to 3 in the order GET, POST, PUT, DELETE; any other number matches
     * none of them.
     */
    int POST_METHOD = 1;
    int PUT_METHOD = 2;
    int DELETE_METHOD = 3;
}
