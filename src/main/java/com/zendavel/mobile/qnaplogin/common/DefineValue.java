/*
 * Shared constants: extra keys for passing the server, session, position and file data between
 * components, intent action names, navigation menu item type codes, a logout id, overwrite policy
 * codes, and query parameter names with their fixed values for NAS requests.
 */
package com.zendavel.mobile.qnaplogin.common;

public class DefineValue {
    /**
     * Bundle and intent extra keys; the sender and the receiver must use the same constant so that
     * a value stored under one key is read back.
     */
    public static final String KEY_VALUE_SERVER = "server";
    public static final String KEY_VALUE_SESSION = "session";
    public static final String KEY_VALUE_POSITION = "position";
    public static final String KEY_VALUE_FILE_DETAIL_DATA = "file_data";

    public static final String KEY_VALUE_FILEITEM = "fileitem";
    public static final String KEY_VALUE_ISFOLDER = "isfolder";

    /**
     * Intent action strings that are told apart by string equality, so each one must stay unique.
     */
    public static final String INTENT_ACTION_SETTINGS = "action_settings";
    public static final String INTENT_ACTION_FROM_NAVIGATION_DRAWER = "download_folder_from_navigation";
    public static final String INTENT_ACTION_SERVER_SEARCH = "action_server_search";
    public static final String INTENT_ACTION_EDIT_SERVER = "action_edit_server";

    /**
     * Menu item types run in order from 0 to 11, with -1 meaning unknown.
     */
    public static final int MENU_ITEM_TYPE_UNKNOWN = -1;
    public static final int MENU_ITEM_TYPE_HOME = 0;
    public static final int MENU_ITEM_TYPE_HOME_LEAF = 1;
    public static final int MENU_ITEM_TYPE_NOW_PLAYING = 2;
    public static final int MENU_ITEM_TYPE_PRIVATE_COLLECTION = 3;
    public static final int MENU_ITEM_TYPE_QSYNC = 4;
    public static final int MENU_ITEM_TYPE_PLAYLIST = 5;
    public static final int MENU_ITEM_TYPE_MY_FAVORITE = 6;
    public static final int MENU_ITEM_TYPE_RECENTLY_ADDED = 7;
    public static final int MENU_ITEM_TYPE_FREQUENTELY_PLAY = 8;
    public static final int MENU_ITEM_TYPE_TRASH_CAN = 9;
    public static final int MENU_ITEM_TYPE_DOWNLOAD_FOLDER = 10;
    public static final int MENU_ITEM_TYPE_SERVER_ROOT = 11;

    /**
     * At 1000, this sits far above the menu type codes, so it cannot collide with them.
     */
    public static final int ID_LOGOUT = 1000;

    /**
     * Selects whether an overwrite policy update applies to uploads (0) or downloads (1).
     */
    public static final int UPDATE_OVERWRITE_POLICY_UPLOAD = 0;
    public static final int UPDATE_OVERWRITE_POLICY_DOWNLOAD = 1;

    /**
     * Query parameter names, paired where needed with *_VALUE constants that hold their fixed
     * values; for example, VOL_INFO with VOL_INFO_VALUE gives "Volume_Info=1".
     */
    public static class QueryString {
        public static final String FUNC = "func";
        public static final String FUNC_EXTRA_GET = "extra_get";
        public static final String SID = "sid";
        public static final String VOL_INFO = "Volume_Info";
        public static final String VOL_INFO_VALUE = "1";
        public static final String QNAME = "qname";
        public static final String QPKG_LIST = "qpkg_list";
        public static final String QPKG_LIST_VALUE = "2";
        public static final String SUBFUNC = "subfunc";
        public static final String NAS_VOL_ID = "vol_id";
        public static final String LOCAL_VOL_INFO = "localVolumeInfo";
        public static final String VOL_ID = "volumeID";
        /**
         * Both constants of this pair hold "volumeID", so the parameter name and its value are the
         * same text.
         */
        public static final String VOL_ID_VALUE = "volumeID";
        public static final String STORE = "store";
        public static final String CREATE_FOLDER = "createdir";
        public static final String APPLY = "apply";

        /**
         * Spelled DESTITION in code; references must use this exact spelling.
         */
        public static final String DESTITION_FOLDER_NAME = "dest_folder"; //destination folder
        public static final String DESTINATION_FOLDER_PATH = "dest_path";
        public static final String ITEM_NAME = "item_name";
        public static final String IS_ZIP = "isZip";
        public static final String GET_STATUS = "getstatus";

        public static final String ACTION = "action";
    }
}
