/*
 * Reports whether Google Play services is usable by asking GoogleApiAvailability for a status code
 * and treating only SUCCESS as available.
 */
package com.zendavel.mobile.utils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GoogleUtils {

    public static boolean isGooglePlayServicesAvailable(
            Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        // Any other status, such as a missing, outdated or disabled install, gives false; nothing
        // prompts the user to fix it.
        if(status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }
}
