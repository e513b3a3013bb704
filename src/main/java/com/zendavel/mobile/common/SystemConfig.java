/*
 * Keeps app-wide settings as static fields: SharedPreferences key names, their default values,
 * numeric codes for video resolution, quality and photo rules, and mutable state that any class
 * can read or write. The fields live for the whole process and are shared across threads without
 * synchronization. resetUserSetting restores a few sort fields to their initial values. The two
 * download-path methods read the same preferences file and build the same fallback path under
 * external storage. getVideoPlaybackResolutionString turns a resolution code into its text label.
 */
package com.zendavel.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.DisplayMetrics;

public class SystemConfig {
	public static final int COUNT_OF_PAGE = 50;
	public static final String DEBUG_TAG = "0519";
	/**
	 * Mutable. It starts with the same text as VIDEO_RESOLUTION_STRING_DEFAULT.
	 */
	public static String VIDEO_PLAYBACK_RESOLUTION_VALUE = "default";
	public static String SETTING_VIDEO_RESOLUTION = "";
	public static String SETTING_LOCALFOLDER_SIZE = "";
	/**
	 * The PREFERENCES_* strings are keys under which values are stored in SharedPreferences.
	 * Changing a key's text means values saved under the old text are no longer read.
	 */
	public static final String PREFERENCES_TUTORIAL = "Tutorial";
	public static final String PREFERENCES_QID_SIGN_IN = "qid_signin";
	public static final String PREFERENCES_QID_ACCOUNT_LIST = "qid_account_list";
	public static final String PREFERENCES_DOWNLOAD_FOLDER_PATH = "download_folder_path";
	public static final String PREFERENCES_VIDEO_PLAYBACK_RESOLUTION = "video_playback_resolution";
	public static final String PREFERENCES_VIDEO_RESOLUTION = "video_resolution";
	public static final String PREFERENCES_DOWNLOAD_RULE = "download_rule";
	public static final String PREFERENCES_UPLOAD_RULE = "upload_rule";
	public static final String PREFERENCES_VIEW_PHOTO_RULE = "view_photo_rule";
	public static final String PREFERENCES_SORT_BY_ORDER = "sort_order";
	public static final String PREFERENCES_SORT_BY_DIRECTION = "sort_by";
	public static final String PREFERENCES_REMEMBER_VIDEO_PLAYBACK_RESOLUTION = "remember_video_playback_resolution";
	public static final String PREFERENCES_ALWAYS_ASK_VIDEO_PLAYBACK_RESOLUTION = "always_ask";

	public static final String PREFERENCES_WIFI_ONLY = "wifi_only";
	public static boolean PREFERENCES_WIFI_ONLY_DEFAULT_VALUE = false;
	
	public static final String PREFERENCES_VIDEO_QUALITY_RULE = "video_quality_rule";

	public static final String PREFERENCES_SHOW_TRANSFER_STATUS_NOTIFICATION = "show_transfer_status_notification";
	public static final boolean PREFERENCES_SHOW_TRANSFER_STATUS_NOTIFICATION_DEFAULT_VALUE = true;
	
	public static final String PREFERENCES_SSL_PLAYBACK_DONT_SHOW_AGAIN = "ssl_playback_dont_show_again";
	public static final String PREFERENCES_SHOW_TRANSCODE_MESSAGE = "show_real_time_transcode_message";
	public static final String PREFERENCES_SHOW_HIGH_QUALITY_VIDEO_MESSAGE = "show_high_quality_video_message";
	public static final String PREFERENCES_SHOW_OPEN_VIDEO_MESSAGE = "show_open_video_message";
	
	public static final String PREFERENCES_PIN_THE_LEFT_PANEL = "pin_the_left_panel";
	public static boolean PIN_THE_LEFT_PANEL = false;
	
	public static final String PREFERENCES_HARDWARE_ACCELERATED = "enable_iomx";
	public static boolean ENABLE_HARDWARE_ACCELERATED = false;
	
	public static final String PREFERENCES_SHOW_HIDDEN_FILES = "show_hidden_files";
	public static final String PREFERENCES_DISPLAY_VIEW_MODE = "display_view_mode";
	
	public static final String PREFERENCES_DEBUG_TOAST = "debug_toast";
	public static final String PREFERENCES_NO_SERVERLOGIN_PAGE = "serverlogin_page";
	public static final String PREFERENCES_AUTO_LOGIN = "auto_login";
	public static final String PREFERENCES_RESET_TAS_AUTO_LOGIN = "reset_tas_auto_login";
	public static final String PREFERENCES_RESET_TAS_FOLDER_SIZE = "reset_tas_folder_size";
	public static final String PREFERENCES_LOCAL_FOLDER_SIZE = "local_folder_size";
	public static final String PREFERENCES_LOCAL_FOLDER_SIZE_USED = "local_folder_size_used";
	public static final String PREFERENCES_CACHE_SETTING = "cacheSetting";
	public static final String PREFERENCES_SECOND_LAUNCH = "second_launch";
	/**
	 * Name of the SharedPreferences file that both download-path methods open.
	 */
	public static final String PREFERENCES_NAME = "qvideo_preferences";
	public static final String PREFERENCES_UPLOAD_LIST_CONTENT = "PreferencesUploadListContent";
	public static final String PREFERENCES_UPLOAD_LIST_NAME = "PreferencesUploadListName";
	public static final String PREFERENCES_UPLOAD_LIST_PATH = "PreferencesUploadListPath";
	public static final String PREFERENCES_UPLOAD_LIST = "PreferencesUploadList";
	public static boolean AUTO_LOGIN = false;
	public static final int DATABASE_VERSION = 1;

	
	public static int UPLOAD_WRITE_RULE = 1;
	public static int DOWNLOAD_WRITE_RULE = 0;
	public static int MOVE_WRITE_RULE = 0;
	public static final String TAG = "[QNAP]---";
	public static String appUserAgentName = "";
	public static DisplayMetrics DISPLAY_METRICS = new DisplayMetrics();
	public static int WINDOW_WIDTH = 0;

	public static int WINDOW_HEIGHT = 0;

	public static final String VIDEO_RESOLUTION_STRING_1080P = "1080p";
	public static final String VIDEO_RESOLUTION_STRING_720P = "720p";
	public static final String VIDEO_RESOLUTION_STRING_480P = "480p";
	public static final String VIDEO_RESOLUTION_STRING_360P = "360p";
	public static final String VIDEO_RESOLUTION_STRING_240P = "240p";
	public static final String VIDEO_RESOLUTION_STRING_DEFAULT = "default";

	/**
	 * Codes 0 to 5 stand for the original resolution and then fixed heights in increasing order.
	 * Codes 6 and 7 are playback modes rather than sizes, and getVideoPlaybackResolutionString
	 * maps both to "default", just as it maps 0.
	 */
	public static final int VIDEO_PLAYBACK_RESOLUTION_ORIGINAL = 0;
	public static final int VIDEO_PLAYBACK_RESOLUTION_240P = 1;
	public static final int VIDEO_PLAYBACK_RESOLUTION_360P = 2;
	public static final int VIDEO_PLAYBACK_RESOLUTION_480P = 3;
	public static final int VIDEO_PLAYBACK_RESOLUTION_720P = 4;
	public static final int VIDEO_PLAYBACK_RESOLUTION_1080P = 5;

	public static final int VIDEO_PLAYBACK_RESOLUTION_AUTO = 6;
	public static final int VIDEO_PLAYBACK_RESOLUTION_ASK_ANYTIMES = 7;

	public static final String VIDEO_STATION_SHOW_ALL_RESOLUTION_VERSION_LIMIT = "2.1.4";
	public static final String VIDEO_STATION_MULTI_ZONE_VERSION_LIMIT = "2.3.0";

	public static boolean SUPPORT_MULTI_ZONE = true;

	/***** real time encode **/
	public static boolean ENABLE_REAL_TIME_TRANSCODE = false;
	public static final int VIDEO_QUALITY_RULE_LOW = 0;
	public static final int VIDEO_QUALITY_RULE_HIGH = 1;
	public static final int VIDEO_QUALITY_RULE_ORIGINAL = 2;
	public static final int VIDEO_QUALITY_RULE_REALTIME_TRANSCODING = 3;
	/**
	 * The current quality rule is one of the four codes above and starts as ORIGINAL, which is 2.
	 */
	public static int VIDEO_QUALITY_RULE = VIDEO_QUALITY_RULE_ORIGINAL;
	
	/**** photo view resolution**/
	public static final int VIEW_PHOTO_RULE_HIGH = 1;
	public static final int VIEW_PHOTO_RULE_LOW = 0;
	/**
	 * The current photo rule starts as LOW, which is 0.
	 */
	public static int VIEW_PHOTO_RULE = VIEW_PHOTO_RULE_LOW;

	public static int COLLECTION_SORT_BY_VALUE = 1;
	public static int COLLECTION_SORT_DIRECTION_VALUE = 0;

	public static int SORT_BY_VALUE = 1;
	public static int SORT_BY_VALUE_FOLDER = 1;

	public static int SORT_DIRECTION_VALUE = 0;
	public static int SORT_DIRECTION_VALUE_FOLDER = 1;

	public static int FROM_FOLDER = 0;
	
	public static boolean IS_EXTERNAL_STORAGE_WRITEABLE = false;

	/**
	 * Resets only SORT_BY_VALUE, SORT_DIRECTION_VALUE and FROM_FOLDER to their declared initial
	 * values. The folder and collection sort fields and FILTER_BY_TYPE are not changed.
	 */
	public static void resetUserSetting() {
		SORT_BY_VALUE = 1;
		SORT_DIRECTION_VALUE = 0;
		FROM_FOLDER = 0;
	}

	public static int WEBDAV_TURNON = 0;
	
	public static int ACTION_SEND = 0;
	public static int ACTION_GET_CONTENT = 0;
	public static int DENSITY_DPI = 0;
	public static int ENABLE_DEBUG_TOAST = 1;
	public static int VIDEO_COLLECTION_TYPE = 0;
	public static final boolean DEBUG = false;
	public static final boolean ENABLE_INTERNAL_DEBUG_MODE = false;	
	public static int SMART_COLLECTION_TYPE = 1; 
	public static boolean ENABLE_VIBRATE = true; 
	public static int FILTER_BY_TYPE = 0;
	
	/**
	 * Returns the empty string unless appUserAgentName has been assigned.
	 */
	public static String getUserAgnetName() {
		return appUserAgentName;
	}

	/**
	 * The fallback path is rebuilt from the external storage root on each call and ends with a
	 * slash.
	 */
	public static String getDownloadPath(Context context) {
        String default_path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Qcontactz/localfolder/";
        
		SharedPreferences cache_setting = context.getSharedPreferences(
				SystemConfig.PREFERENCES_NAME, Context.MODE_PRIVATE);

		// getString returns the fallback only when the key is absent; a stored empty string is
		// returned as is.
		String download_path = cache_setting.getString(
				SystemConfig.PREFERENCES_DOWNLOAD_FOLDER_PATH, default_path);

		return download_path;
	}

	/**
	 * Uses the same fallback as getDownloadPath, so the result is true both when no path is stored
	 * and when the stored path equals the default exactly.
	 */
	public static boolean isSetToDefaultDownloadPath(Context context) {
		String default_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Qcontactz/localfolder/";
		SharedPreferences cache_setting = context.getSharedPreferences(
				SystemConfig.PREFERENCES_NAME, Context.MODE_PRIVATE);

		String download_path = cache_setting.getString(
				SystemConfig.PREFERENCES_DOWNLOAD_FOLDER_PATH, default_path);

		// compareTo returns zero only for identical text. For example, the default path stored
		// without its trailing slash counts as not the default.
		return (download_path.compareTo(default_path) == 0);
	}
	
	/**
	 * Maps a code to its label; for example, 4 gives "720p" and 6 gives "default".
	 */
	public static String getVideoPlaybackResolutionString(int resolution) {
		switch (resolution) {
			case VIDEO_PLAYBACK_RESOLUTION_1080P:
				return VIDEO_RESOLUTION_STRING_1080P;
			case VIDEO_PLAYBACK_RESOLUTION_720P:
				return VIDEO_RESOLUTION_STRING_720P;
			case VIDEO_PLAYBACK_RESOLUTION_480P:
				return VIDEO_RESOLUTION_STRING_480P;
			case VIDEO_PLAYBACK_RESOLUTION_360P:
				return VIDEO_RESOLUTION_STRING_360P;
			case VIDEO_PLAYBACK_RESOLUTION_240P:
				return VIDEO_RESOLUTION_STRING_240P;
			case VIDEO_PLAYBACK_RESOLUTION_ORIGINAL:
			case VIDEO_PLAYBACK_RESOLUTION_AUTO:
			case VIDEO_PLAYBACK_RESOLUTION_ASK_ANYTIMES:
				return VIDEO_RESOLUTION_STRING_DEFAULT;
		
		}
		// Reached for any code outside 0 to 7, such as -1 or 8.
		return "";
	}
	
}
