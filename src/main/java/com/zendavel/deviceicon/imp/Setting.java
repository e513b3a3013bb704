/*
 * Reads and writes the library's private SharedPreferences file. It holds the chosen icon style,
 * plus the debug-mode flag and update URL that DeviceIconImp reads when choosing where to query
 * for updates.
 */
package com.zendavel.deviceicon.imp;

import android.content.Context;
import android.content.SharedPreferences;

public class Setting {

    public static final String PREF_NAME = "DEVICE_ICON_PREF";

    public static final String PREF_ICON_STYLE = "DI_ICON_STYLE";
    public static final String PREF_ICON_DEBUGMODE = "DI_ICON_DEBUGMODE";
    public static final String PREF_ICON_DEBUGMODE_URL = "DI_ICON_DEBUGMODE_URL";


    public static final int PREF_ICON_DEBUGMODE_DISABLE = 0;
    public static final int PREF_ICON_DEBUGMODE_ENABLE = 1;

    public static SharedPreferences getPreference(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Enabling stores the fixed default update URL and disabling stores an empty one, then the
     * flag is written; commit makes each write synchronous. Any exception is printed and ignored.
     */
    public static void changeNASIconDebugMode(Context ctx, boolean enable) {
        try {
            SharedPreferences sp = getPreference(ctx);
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                if (enable) {
                    setDebugModeUrl(ctx, "http://203.0.113.10/SoftwareReleaseS.xml");
                } else {
                    setDebugModeUrl(ctx, "");
                }
                editor.putInt(PREF_ICON_DEBUGMODE, enable ? PREF_ICON_DEBUGMODE_ENABLE : PREF_ICON_DEBUGMODE_DISABLE).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context reports debug mode as disabled.
     */
    public static boolean isNASIconDebugModeEnable(Context ctx) {
        if (ctx == null) {
            return false;
        }
        SharedPreferences sp = getPreference(ctx);
        return sp.getInt(PREF_ICON_DEBUGMODE, PREF_ICON_DEBUGMODE_DISABLE) == PREF_ICON_DEBUGMODE_ENABLE;
    }

    /**
     * A null URL is stored as "", and a null context writes nothing.
     */
    public static void setDebugModeUrl(Context ctx, String debugUrl) {
        if (ctx == null) {
            return;
        }
        try {
            if (debugUrl == null) {
                debugUrl = "";
            }
            SharedPreferences sp = getPreference(ctx);
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString(PREF_ICON_DEBUGMODE_URL, debugUrl).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored URL, or the same default URL when none was ever stored. After debug mode
     * is disabled, the stored empty string is returned rather than the default; a null context
     * gives "".
     */
    public static String getDebugModeUrl(Context ctx) {
        if (ctx == null) {
            return "";
        }
        SharedPreferences sp = getPreference(ctx);
        return sp.getString(PREF_ICON_DEBUGMODE_URL,
                "http://203.0.113.10/SoftwareReleaseS.xml");
    }

}
