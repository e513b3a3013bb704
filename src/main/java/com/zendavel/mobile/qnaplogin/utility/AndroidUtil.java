/*
 * Supplies device facts for the upload: the ANDROID_ID secure setting, the model, and the
 * manufacturer and model joined by one space.
 */
package com.zendavel.mobile.qnaplogin.utility;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * What the phone-book upload tells the server about this device.
 */
public class AndroidUtil {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
