/*
 * Static HTTP helpers that build a user-agent string from the running app's version and a
 * recognised package name, collect every value of one response header, and log all response
 * headers. Also holds loopback base URLs, method names and default timeouts.
 */
package com.lanmetro.common.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanmetro.debugtools.DebugLog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QCL_CommandHelper {
    public static final String DEFAULT_COMMAND = "http://127.0.0.1/";
    public static final String DEFAULT_COMMANDSSL = "https://127.0.0.1/";
    public static final String REQUEST_METHOD_GET = "GET";
    public static final String REQUEST_METHOD_POST = "POST";
    public static final int DEFAULT_TIMEOUT = 30*1000;
    public static final int DEFAULT_SSL_TIMEOUT = 30*1000;

    /**
     * Returns an empty string when context is null, when the package name is not in the
     * case-insensitive list below, or when the package info lookup throws NameNotFoundException.
     */
    public static String getAPPUserAgentName(Context context)
    {
        String strAppName = "";
        String strAppVersion = "";
        String strUserAgent = "";

        if(context==null)
            return "";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            strAppVersion = pInfo.versionName;
            // The name matched comes from this helper, while context.getPackageName() is used only
            // to read the version.
            String strPackageName = QCL_HelperUtil.getVlinkAppPackageName(context);

            if(strPackageName.equalsIgnoreCase("com.zendavel.qfile"))
                strAppName = "Qfile";
            else if(strPackageName.equalsIgnoreCase("com.zendavel.qmusic"))
                strAppName = "Qmusic";
            else if(strPackageName.equalsIgnoreCase("com.zendavel.qphoto"))
                strAppName = "Qphoto";
            else if(strPackageName.equalsIgnoreCase("com.zendavel.qmanager"))
                strAppName = "Qmanager";
            else if(strPackageName.equalsIgnoreCase("com.zendavel.qvideo"))
                strAppName = "Qvideo";
            else if(strPackageName.equalsIgnoreCase("com.zendavel.qphotohd"))
                strAppName = "QphotoHD";
            else if(strPackageName.equalsIgnoreCase("com.fujitsu.nasexplorer"))
                strAppName = "FujitsuNasExplorer";
            else if(strPackageName.equalsIgnoreCase("com.mynasapp.genericqfile"))
                strAppName = "NASFileExplorer";
            else if(strPackageName.equalsIgnoreCase("com.fujitsu.fujitsumanager"))
                strAppName = "FujitsuNASManager";
            else if(strPackageName.equalsIgnoreCase("com.mynasapp.genericqmanager"))
                strAppName = "NASSystemManager";
            else if(strPackageName.equalsIgnoreCase("com.zendavel.mobile.mycontacts"))
                strAppName = "Qcontactz";

            // Only a recognised package yields a user agent: a fixed prefix, the app name, then
            // "for Android" and versionName, e.g. app name X with version 2.0 ends in "X for
            // Android 2.0".
            if(strAppName.length() > 0) {
                strUserAgent = "QNAP " + strAppName + " for Android " + strAppVersion;
            }

        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log(e);
        }

        return strUserAgent;
    }

    public static String[] getHeaders(HttpURLConnection connection, String field) {
        List<String> result = new ArrayList<String>();
        // Index 0 may hold the status line with a null key; starting at 1 then keeps that null
        // from ending the loop before any header is read, since the first null key marks the end.
        for (int i = (connection.getHeaderFieldKey(0) == null ? 1 : 0);;i++)
        {
            String fieldName = connection.getHeaderFieldKey(i);

            if(fieldName == null)
                break;

            // Matching ignores case and keeps repeated headers in order, so two Set-Cookie lines
            // give a two-element array and none gives an empty one.
            if(field.equalsIgnoreCase(fieldName))
                result.add(connection.getHeaderField(i));
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Logs one line per header key with its values joined without a separator; a null status-line
     * key is logged as "null".
     */
    public static void showHeaderFields(HttpURLConnection connection) {
        Map<String, List<String>> s = connection.getHeaderFields();
        Set<String> k = s.keySet();
        for (Iterator<String> iterator = k.iterator(); iterator.hasNext();) {
            String key = iterator.next();
            List<String> ss = s.get(key);
            StringBuilder sb = new StringBuilder();
            for (Iterator<String> iterator2 = ss.iterator(); iterator2.hasNext();) {
                String string = iterator2.next();
                sb.append(string).append("");

            }

            DebugLog.log("[HeaderFields] " + key + "=" + sb.toString());
        }
    }
}
