/*
 * Builds relative folder paths for the local, sync and temporary folders. With a Context, the top
 * folder is named from the str_app_name string resource; without one, the fixed /Qcontactz paths
 * are returned. Every returned path starts and ends with a slash, so a file name can be appended
 * directly.
 */
package com.zendavel.mobile.qnaplogin.utility;

import android.content.Context;

import com.zendavel.mobile.mycontacts.R;

public class UtilString {
    private static final String SYNC_FOLDER_PATH = "/Qcontactz/syncfolder/";
    private static final String LOCAL_FOLDER_PATH = "/Qcontactz/localfolder/";
    public static final String TEMP_FOLDER_PATH = "/Qcontactz/tmp/";


    public static String getLocalFolderPath(Context context) {
        if(context != null) {
            return "/" + context.getString(R.string.str_app_name) + "/localfolder/";
        } else {
            return LOCAL_FOLDER_PATH;
        }
    }

    public static String getSyncFolderPath(Context context) {
        if(context != null) {
            return "/" + context.getString(R.string.str_app_name) + "/syncfolder/";
        } else {
            return SYNC_FOLDER_PATH;
        }
    }

    public static String getTempFolderPath(Context context) {
        if(context != null) {
            return "/" + context.getString(R.string.str_app_name) + "/tmp/";
        } else {
            return TEMP_FOLDER_PATH;
        }
    }
}
