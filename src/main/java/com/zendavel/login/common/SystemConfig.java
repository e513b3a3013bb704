/*
 * Holds app-wide settings as static fields of one class: final constants for SharedPreferences
 * file and key names, version thresholds, and resolution and quality codes. Beside them sit
 * mutable statics that code elsewhere assigns at run time for sorting, screen metrics and feature
 * flags. Only getDownloadPath and isSetToDefaultDownloadPath read stored preferences; both use the
 * file named by PREFERENCES_NAME and share one built-in default path. resetUserSetting puts three
 * sort fields back to their starting values, and getVideoPlaybackResolutionString turns playback
 * resolution codes into short labels.
 */
package com.zendavel.login.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.DisplayMetrics;

public class SystemConfig {
	
	public static final int DATABASE_VERSION = 1;

	public static final String TAG = "[QNAP]---";
	
    /**
     * Starts empty and is what getUserAgnetName returns, so it reads as "" until a caller assigns
     * it.
     */
    public static String appUserAgentName = "";

	public static final String DEBUG_TAG = "0519";
	
    /**
     * A compile-time false constant, so code guarded by if (DEBUG) is dropped by the compiler.
     */
    public static final boolean DEBUG = false;

    public static final boolean ENABLE_INTERNAL_DEBUG_MODE = false;
    
    public static final int COUNT_OF_PAGE = 50;
    
    /**
     * Starts as "default", the same text getVideoPlaybackResolutionString yields for the original,
     * auto and ask codes.
     */
    public static String VIDEO_PLAYBACK_RESOLUTION_VALUE = "default";
   
    /**
     * Version limits are kept as text. Ordering them as plain strings would place "2.10.0" before
     * "2.3.0", so any comparison needs to split them and compare the numeric parts.
     */
    public static final String VIDEO_STATION_MULTI_ZONE_VERSION_LIMIT = "2.3.0";
    
    public static final String VIDEO_STATION_SHOW_ALL_RESOLUTION_VERSION_LIMIT = "2.1.4";
    
    public static int WEBDAV_TURNON = 0;
    
    /*true -> use MultiZone mechanism*/
    public static boolean SUPPORT_MULTI_ZONE = true;

    /**
     * These three start at the same values resetUserSetting restores (1, 0, 0), so a change to one
     * default must be made in both places.
     */
    public static int SORT_BY_VALUE = 1;
    public static int SORT_DIRECTION_VALUE = 0;
    public static int FROM_FOLDER = 0;
    
    /**
     * The folder sort pair starts with direction 1 rather than 0 and is not touched by
     * resetUserSetting.
     */
    public static int SORT_BY_VALUE_FOLDER = 1;
    public static int SORT_DIRECTION_VALUE_FOLDER = 1;

    /* screen width */
    public static int WINDOW_WIDTH;
	/* screen height */
    public static int WINDOW_HEIGHT;
    /* screen density */
    public static int DENSITY_DPI;
	/* in real time transcode page, the value is true. Or the value is false. */
    public static boolean ENABLE_REAL_TIME_TRANSCODE = false;

    public static boolean IS_EXTERNAL_STORAGE_WRITEABLE = false;

    public static int SMART_COLLECTION_TYPE = 1;

    public static int VIDEO_COLLECTION_TYPE = 0;
    
    public static int COLLECTION_SORT_BY_VALUE = 1;
    public static int COLLECTION_SORT_DIRECTION_VALUE = 0;
    
    /**
     * Created empty here; its width, height and density stay zero until some caller fills this
     * instance.
     */
    public static DisplayMetrics DISPLAY_METRICS = new DisplayMetrics();

    public static boolean ENABLE_VIBRATE = true;
    
    public static boolean ENABLE_HARDWARE_ACCELERATED = false;

    public static boolean AUTO_LOGIN = false;

    public static boolean PIN_THE_LEFT_PANEL = false;
    
	public static int FILTER_BY_TYPE = 0;

	public static boolean PREFERENCES_WIFI_ONLY_DEFAULT_VALUE = false;
	
	
	public static final boolean PREFERENCES_SHOW_TRANSFER_STATUS_NOTIFICATION_DEFAULT_VALUE = true;

    /**
     * Name of the SharedPreferences file that both download-path methods open in private mode.
     */
    public static final String PREFERENCES_NAME = "qvideo_preferences";
    public static final String PREFERENCES_REGION_SETTING = "region_pref";
    public static final String PREFERENCES_WIFI_ONLY = "wifi_only";
    public static final String PREFERENCES_SHOW_TRANSFER_STATUS_NOTIFICATION = "show_transfer_status_notification";
    public static final String PREFERENCES_SHOW_TRANSCODE_MESSAGE = "show_real_time_transcode_message";
    public static final String PREFERENCES_SHOW_OPEN_VIDEO_MESSAGE = "show_open_video_message";
    public static final String PREFERENCES_UPLOAD_LIST = "PreferencesUploadList";
    public static final String PREFERENCES_UPLOAD_RULE = "upload_rule";
    public static final String PREFERENCES_VIDEO_QUALITY_RULE = "video_quality_rule";
    public static final String PREFERENCES_SHOW_HIGH_QUALITY_VIDEO_MESSAGE = "show_high_quality_video_message";
    
    public static final String PREFERENCES_VIDEO_PLAYBACK_RESOLUTION = "video_playback_resolution";
    public static final String PREFERENCES_REMEMBER_VIDEO_PLAYBACK_RESOLUTION = "remember_video_playback_resolution";
    public static final String PREFERENCES_ALWAYS_ASK_VIDEO_PLAYBACK_RESOLUTION = "always_ask";
    /**
     * Playback resolution codes run from 0 to 7. getVideoPlaybackResolutionString maps 1 to 5 onto
     * the labels below and 0, 6 and 7 onto "default".
     */
    public static final int VIDEO_PLAYBACK_RESOLUTION_ORIGINAL = 0;
    public static final int VIDEO_PLAYBACK_RESOLUTION_240P = 1;
    public static final int VIDEO_PLAYBACK_RESOLUTION_360P = 2;
    public static final int VIDEO_PLAYBACK_RESOLUTION_480P = 3;
    public static final int VIDEO_PLAYBACK_RESOLUTION_720P = 4;
    public static final int VIDEO_PLAYBACK_RESOLUTION_1080P = 5;
    public static final int VIDEO_PLAYBACK_RESOLUTION_AUTO = 6;
    public static final int VIDEO_PLAYBACK_RESOLUTION_ASK_ANYTIMES = 7;
    public static final String VIDEO_RESOLUTION_STRING_DEFAULT = "default";
    public static final String VIDEO_RESOLUTION_STRING_240P = "240p";
    public static final String VIDEO_RESOLUTION_STRING_360P = "360p";
    public static final String VIDEO_RESOLUTION_STRING_480P = "480p";
    public static final String VIDEO_RESOLUTION_STRING_720P = "720p";
    public static final String VIDEO_RESOLUTION_STRING_1080P = "1080p";
    
    public static final String PREFERENCES_DOWNLOAD_RULE = "download_rule";

    public static final String PREFERENCES_UPLOAD_LIST_NAME = "PreferencesUploadListName";

    public static final String PREFERENCES_UPLOAD_LIST_PATH = "PreferencesUploadListPath";
    
    public static final String PREFERENCES_UPLOAD_LIST_CONTENT = "PreferencesUploadListContent";
    
    public static final String PREFERENCES_VIEW_PHOTO_RULE = "view_photo_rule";
    
    public static final String PREFERENCES_LOCAL_FOLDER_SIZE = "local_folder_size";
    
    public static final String PREFERENCES_LOCAL_FOLDER_SIZE_USED = "local_folder_size_used";

    public static final String PREFERENCES_RESET_TAS_FOLDER_SIZE = "reset_tas_folder_size";
    
    public static final String PREFERENCES_RESET_TAS_AUTO_LOGIN = "reset_tas_auto_login";
    
    public static final String PREFERENCES_SECOND_LAUNCH = "second_launch";
    
    public static final String PREFERENCES_DEBUG_TOAST = "debug_toast";
    
    public static final String PREFERENCES_HARDWARE_ACCELERATED = "enable_iomx";
    
    public static final String PREFERENCES_AUTO_LOGIN = "auto_login";
    
    /**
     * Key holding a user-chosen download folder; when it is absent, getDownloadPath falls back to
     * its built-in path.
     */
    public static final String PREFERENCES_DOWNLOAD_FOLDER_PATH = "download_folder_path";
    
    public static final String PREFERENCES_CACHE_SETTING = "cacheSetting";
    
    public static final String PREFERENCES_DISPLAY_VIEW_MODE = "display_view_mode";
    
    public static final String PREFERENCES_SORT_BY_ORDER = "sort_order";
    
    public static final String PREFERENCES_SORT_BY_DIRECTION = "sort_by";
    
    public static final String PREFERENCES_SHOW_HIDDEN_FILES = "show_hidden_files";
    
    public static final String PREFERENCES_SSL_PLAYBACK_DONT_SHOW_AGAIN = "ssl_playback_dont_show_again";
    
    public static final String PREFERENCES_TUTORIAL = "Tutorial";
    
    public static final String PREFERENCES_VIDEO_RESOLUTION = "video_resolution";
    
    public static final String PREFERENCES_PIN_THE_LEFT_PANEL = "pin_the_left_panel";
    
    public static final String PREFERENCES_NO_SERVERLOGIN_PAGE = "serverlogin_page";
    
    public static final String PREFERENCES_QID_SIGN_IN = "qid_signin";
    
    public static final String PREFERENCES_QID_ACCOUNT_LIST = "qid_account_list";
    
    public static String SETTING_VIDEO_RESOLUTION = "";
    
    public static String SETTING_LOCALFOLDER_SIZE = "";
   
    public static int UPLOAD_WRITE_RULE = 1;

    /**
     * DOWNLOAD_WRITE_RULE, MOVE_WRITE_RULE and the two action fields have no initializer and so
     * start at 0, unlike UPLOAD_WRITE_RULE, which starts at 1.
     */
    public static int DOWNLOAD_WRITE_RULE;
    
    public static int MOVE_WRITE_RULE;

    public static int ACTION_GET_CONTENT;
    public static int ACTION_SEND;

    public static final int VIEW_PHOTO_RULE_LOW = 0;
    public static final int VIEW_PHOTO_RULE_HIGH = 1;
    /**
     * Starts at 0, which equals VIEW_PHOTO_RULE_LOW.
     */
    public static int VIEW_PHOTO_RULE;
    
	/*0: low quality, 1: high quality, 2: original, 3: real-time transcoding*/
    public static final int VIDEO_QUALITY_RULE_LOW = 0;
    public static final int VIDEO_QUALITY_RULE_HIGH = 1;
    public static final int VIDEO_QUALITY_RULE_ORIGINAL = 2;
    public static final int VIDEO_QUALITY_RULE_REALTIME_TRANSCODING = 3;
    /**
     * Defaults to 2, the original-quality rule.
     */
    public static int VIDEO_QUALITY_RULE = VIDEO_QUALITY_RULE_ORIGINAL;
    
	//Debug Toast, Just for Debug
	public static int ENABLE_DEBUG_TOAST = 0;
    

    /**
     * Only the general sort field, the sort direction and FROM_FOLDER are reset; folder and
     * collection sort values keep whatever was last set.
     */
    public static void resetUserSetting() {
        SORT_BY_VALUE = 1;
        SORT_DIRECTION_VALUE = 0;
        FROM_FOLDER = 0;
    }

    public static String getUserAgnetName() {
        return appUserAgentName;
    }
    
    public static String getDownloadPath(Context context)
    {
    	 // The built-in default is the external storage root plus a fixed subfolder ending in a
    	 // slash, used when no path is stored.
    	 String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qcontactz/localfolder/";
    	 SharedPreferences settings = context.getSharedPreferences(SystemConfig.PREFERENCES_NAME, Context.MODE_PRIVATE);
    	 // A stored value replaces the default as is, without checking that the folder exists.
    	 path = settings.getString(SystemConfig.PREFERENCES_DOWNLOAD_FOLDER_PATH, path);
  	
        return path;
    }
    
    public static boolean isSetToDefaultDownloadPath(Context context)
    {
    	 // This default mirrors the one in getDownloadPath, and the two strings must stay
    	 // identical for the comparison to hold.
    	 String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qcontactz/localfolder/";
    	 SharedPreferences settings = context.getSharedPreferences(SystemConfig.PREFERENCES_NAME, Context.MODE_PRIVATE);
    	 String compare = settings.getString(SystemConfig.PREFERENCES_DOWNLOAD_FOLDER_PATH, path);
  	
        // Returns true when nothing is stored or the stored text equals the default exactly; a
        // stored copy lacking the trailing slash counts as a different path.
        return path.compareTo(compare) == 0? true : false;
    }
    
    
    public static String getVideoPlaybackResolutionString(int resolutionValue){
    	String resolutionstr = "";
        // There is no default branch, so an unknown code such as 8 or -1 returns the empty string
        // set above.
        switch(resolutionValue) {
	        case VIDEO_PLAYBACK_RESOLUTION_240P:
	        	resolutionstr = VIDEO_RESOLUTION_STRING_240P;
	            break;
	        case VIDEO_PLAYBACK_RESOLUTION_360P:
	        	resolutionstr = VIDEO_RESOLUTION_STRING_360P;
	            break;
	        case VIDEO_PLAYBACK_RESOLUTION_480P:
	        	resolutionstr = VIDEO_RESOLUTION_STRING_480P;
	            break;
	        case VIDEO_PLAYBACK_RESOLUTION_720P: 
	        	resolutionstr = VIDEO_RESOLUTION_STRING_720P;
	            break;
	        case VIDEO_PLAYBACK_RESOLUTION_1080P: 
	        	resolutionstr = VIDEO_RESOLUTION_STRING_1080P;
	            break;
	        case VIDEO_PLAYBACK_RESOLUTION_ORIGINAL:
	        case VIDEO_PLAYBACK_RESOLUTION_AUTO:
	        case VIDEO_PLAYBACK_RESOLUTION_ASK_ANYTIMES:
	        	resolutionstr = VIDEO_RESOLUTION_STRING_DEFAULT;    	
	        	break;
        }        
        return resolutionstr;
    }
}
