package com.lanmetro.common.library.util;

/**
 * Each constant is a dotted version string that callers compare against the firmware or app
 * version; a feature is expected at or above the stated version.
 */
public class QCL_FirmwareLimit {
	
	/***System**/
	public static final String SYSTEM_QSYNC_NEWVERSION_LIMIT="4.3.0";
	public static final String SYSTEM_MULTI_ZONE_VERSION_LIMIT="4.2.0";

	/*** QTS (QNAP Turbo Station) **/
	//Login
	public static final String LOGIN_QMAIL_FW_LIMIT="4.2.0";
	public static final String LOGIN_QVIDEO_FW_LIMIT="4.1.0";
	public static final String LOGIN_QMUSIC_FW_LIMIT="3.8.1";
	/**
	 * This one is a maximum app version rather than a minimum firmware version.
	 */
	public static final String LOGIN_QMUSIC_APPVERSION_MAX_LIMIT="6.0";
	public static final String LOGIN_QFILE_FW_LIMIT="3.6.1";
	public static final String LOGIN_QFILE_PREMISSION="3.8.0";
	public static final String LOGIN_QFILE_FUJITSU_FW_LIMIT="3.8.0";
	public static final String LOGIN_QFILE_GENERIC_FW_LIMIT="3.8.0";
	/**
	 * This limit is compared against a different firmware line, so its low number does not rank it
	 * below the QTS limits.
	 */
	public static final String LOGIN_QFILE_ES_FW_LIMIT="1.1.2";			//ES FW_LIMIT
	public static final String LOGIN_QPHOTO_FW_LIMIT="4.0.0";			//Qphoto FW_LIMIT
	public static final String LOGIN_QMANAGER_FW_LIMIT="3.6.1";			//Qmanager FW_LIMIT
	public static final String LOGIN_QMANAGER_GERERIC_FW_LIMIT="3.8.0";	//Qmanager Gereric FW_LIMIT
	public static final String LOGIN_QMANAGER_FUJITSU_FW_LIMIT="3.8.0";	//Qmanager Fujitsu FW_LIMIT
	/**
	 * This is a newer floor than LOGIN_QGET_FW_LIMIT and applies to Qget 2.2.0 and later.
	 */
	public static final String LOGIN_QGET_2_2_0_FW_LIMIT="4.2.0";	//Qget 2.2.0 FW_LIMIT
	public static final String LOGIN_QGET_FW_LIMIT="4.0.0";				//Qget FW_LIMIT
	public static final String LOGIN_TUTK_FW_LIMIT="4.0.0";				//TUTK FW_LIMIT
	public static final String LOGIN_QSYNC_FW_LIMIT="4.0.0";			//QSYNC FW_LIMIT
	public static final String LOGIN_STATION_USE_SYSTEM_PORT_FW_LIMIT="4.0.0";
	public static final String LOGIN_QPHOTOLITE_FW_LIMIT = "3.8.0";
			
	//File Station
	public static final String FILE_STATION_VIDEO_STREAMING_LIMIT="3.8.0"; 	//File station FW video streaming limit
	public static final String FILE_STATION_SEARCH_FW_LIMIT="4.0.0"; 		//File station FW File and Folder search limit
	public static final String FILE_STATION_SORT_NATURAL_SUPPORT_FW_LIMIT = "4.1.0";

	//Qphoto  系统支持版本 总控
	public static final String QPHOTO_VERSION_CONTROL = "4.0.0";
	public static final String QPHOTO_VERSION_CONTROL_FW4_1 = "4.1.0";
	public static final String QPHOTO_DMC_SUPPORT = "4.2.0";
	public static final String QPHOTO_VIEDO_REALTIME_TRANSCODING_SEEK_AND_SUBTITLE_SUPPORT_VERSION = "4.2.0";
	
	//QMusic system firmware limit
	public static final String QMUSIC_FREQUENTLY_PLAY_SUPPORT_LIMIT = "4.0.0";		//QMusic Frequently play support list
	public static final String QMUSIC_RATING_SUPPORT_LIMIT = "4.0.0";				//QMusic Rating support
	public static final String QMUSIC_SORTING_SUPPORT_LIMIT = "4.0.0";				//QMUsic Sorting support
	public static final String QMUSIC_FILE_OPERATION_CLEAR_TRASH_CAN_SUPPORT_LIMIT = "4.0.0";	//QMusic file operation Clear trash can support
	public static final String QMUSIC_FILE_OPERATION_RECOVERY_FILE_SUPPORT_LIMIT = "4.0.0";  //QMusic file operation recovery file support
	public static final String QMUSIC_FILE_OPERATION_DELETE_FILE_SUPPORT_LIMIT = "4.0.0";		//QMusic file operation delete file support
	public static final String QMUSIC_FILE_OPERATION_MOVE_TO_PUBLIC_AREA_SUPPORT_LIMIT = "4.0.0";	//QMusic file operation move to public area support
	public static final String QMUSIC_FILE_OPERATION_MOVE_TO_PRIVATE_COLLECTION_SUPPORT_LIMIT = "4.0.0";//QMusic file operation move to private collection support
	public static final String QMUSIC_REALTIME_TRANSCODE_SUPPORT_FLV_LIMIT = "3.8.0"; 	//QMusic Realtime transcode FLV support
	public static final String QMUSIC_REALTIME_TRANSCODE_SUPPORT_MP3_LIMIT = "4.1.2"; 	//QMusic Realtime transcode MP3 support
	public static final String QMUSIC_REALTIME_TRANSCODE_SUPPORT_WAV_LIMIT = "4.1.2"; 	//QMusic Realtime transcode WAV support
	public static final String QMUSIC_PUBLIC_PLAYLIST_MANAGER_CONTROL_LIMIT = "4.1.0";    //QMusic Enable/Disable create/edit public PlayLists
	public static final String QMUSIC_AIRPLAY_DLNA_SUPPORT_LIMIT = "4.2.0"; 	//QMusic AirPlay and DLNA support
	public static final String QMUSIC_BLUETOOTH_SUPPORT_LIMIT = "4.2.0"; 	// QMusic Bluetooth support
	
	//QVideo system firmware limit
	public static final String QVIDEO_RECENTLY_CHECK_FW_LIMIT_FW4_2="4.2.0";   // QVideo recently check firmware support limit(firmware 4.2).
	/**
	 * These two are app version limits, not firmware limits, so they must be compared against the
	 * app version.
	 */
	public static final String QVIDEO_DETAIL_CLASSIFICATION_ADD_KTV_APP_LIMIT="2.4.2";			//QVideo Detail Classification KTV App Limit
	public static final String QVIDEO_MULTIZONE_PLAY_WITH_JUMP_APP_LIMIT="2.5.2";			//QVideo Multizone Play With Jump App Limit ,limit version 2.5.2 
	
	//Public share link limit
	public static final String SHARE_LINK_MULTIPLE_FILE_SUPPORT_FW_LIMIT = "4.1.0";

    //Need to get trancode status according to the version
    public static final String SUPPORT_TRANSCODE_GET_STATUS_FW_LIMIT = "4.2.1";

    //Need to check if the API support select volume on install station
    public static final String SUPPORT_SELECT_VOLUME_INSTALL_STATION_FW_LIMIT="4.2.1";

	//Video transcode limit
	public static final String VIDEO_TRANSCODE_NORMAL_USER_SHARE_LINK_FW_LIMIT = "4.1.0";
	/**
	 * The realtime and more-resolution limits below come after this basic multi-resolution limit.
	 */
	public static final String VIDEO_TRANSCODE_MULTI_RESOLUTION_FW_LIMIT = "4.0.2";
	public static final String VIDEO_TRANSCODE_MORE_MULTI_RESOLUTION_FW_LIMIT = "4.1.0";
	public static final String VIDEO_REALTIME_TRANSCODE_MULTI_RESOLUTION_FW_LIMIT = "4.1.1";
	public static final String VIDEO_REALTIME_TRANSCODE_SUPPORT_SEEK_FW_LIMIT = "4.1.2";
}
