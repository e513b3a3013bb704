/*
 * Reports network state for analytics records. Both public methods go through
 * getActiveNetworkInfo. That helper gives null for a null context or a missing
 * ConnectivityManager, so both methods then report offline.
 */
package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.definevalue.QCA_DataDefine;

/**
 * Network state as the analytics records name it.
 */
public class QCA_NetworkCheck {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // True exactly when getNetWorkStatus would return a non-empty string, since both use the
        // same null and isConnected test.
        return info != null && info.isConnected();
    }

    /**
     * "Cellular" for a mobile data link, "Wifi" for any other connected network, "" when offline.
     */
    public static String getNetWorkStatus(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // The connected test comes before the type test. A network that is present but not
        // connected therefore gives "", not a type name.
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Only TYPE_MOBILE maps to cellular. Ethernet and any other connected type are reported as
        // Wi-Fi.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? QCA_DataDefine.NETWORK_INFO_CELLULAR : QCA_DataDefine.NETWORK_INFO_WIFI;
    }
}
