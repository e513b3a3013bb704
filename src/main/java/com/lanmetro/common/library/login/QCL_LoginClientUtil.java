package com.lanmetro.common.library.login;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanmetro.common.library.R;
import com.lanmetro.common.library.util.QCL_SecureHashAlgorithm;
import com.lanmetro.debugtools.DebugLog;

import java.net.URLEncoder;

/**
 * Builds the client_agent, client_app and client_id query parameters appended to API calls; every
 * generator returns "" when any step throws.
 */
public class QCL_LoginClientUtil {

    /**
     * Each %s receives an already URL-encoded value, so the formatted string can be appended
     * directly to a query.
     */
    public static final String PARAM_CLIENT_INFO    = "&client_agent=%s&client_app=%s&client_id=%s";
    public static final String PARAM_CLIENT_AGENT   = "&client_agent=%s";
    public static final String PARAM_CLIENT_APP     = "&client_app=%s";
    public static final String PARAM_CLIENT_ID      = "&client_id=%s";
    /**
     * Example: "MyApp/1.2 (Android 13, Google Pixel 7)" before URL encoding.
     */
    public static final String PARAM_CLIENT_AGENT_FORMAT= "%s/%s (%s %s, %s)"; // app_name/version_name (Platform Platform_Version, Manufacturer Model)

    /**
     * Generate client_id as the SHA-1 of the client key, the key end and the device's Android ID.
     * @param context
     * @param clientKey - client key value
     * @return SHA-1 value
     */
    public static String generateClientId(Context context ,String clientKey,String clientKeyEnd) {
        String generateClientId = "";
        try {
            StringBuilder builder = new StringBuilder();

            // Concatenated with no separator, so the hash input depends only on the joined text:
            // keys "ab"+"c" and "a"+"bc" give the same client_id.
            builder.append(String.format("%s%s%s",clientKey, clientKeyEnd,
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));

            String sourceData = builder.toString();

            generateClientId = QCL_SecureHashAlgorithm.generateSha1(sourceData);

            // Any exception leaves the result as "", so callers receive an empty client_id rather
            // than an error.
            DebugLog.log("generateClientId = " + generateClientId);
        }catch (Exception e) {
            DebugLog.log(e);
        }
        return generateClientId;
    }

    /**
     * Generate client_agent format is app_name/version_name (Platform Platform_Version, Manufacturer Model)
     * @param context
     * @return client_agent
     */
    public static String generateClientAgent(Context context) {
        String clientAgent = "";
        try {
            String app_ver, platform, platform_ver, device_brand, device_model;

            String app_name = context.getResources().getString(R.string.app_name);

            app_ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            platform = "Android";
            // Empty Build fields become "", which still leaves the surrounding spaces and
            // separators in the agent string.
            platform_ver = !TextUtils.isEmpty(Build.VERSION.RELEASE)?Build.VERSION.RELEASE:"";
            device_brand = (!TextUtils.isEmpty(Build.MANUFACTURER)?Build.MANUFACTURER:"");
            device_model = !TextUtils.isEmpty(Build.MODEL)?Build.MODEL:"";
            String urlPath = String.format(PARAM_CLIENT_AGENT_FORMAT,
                    app_name,
                    app_ver,
                    platform,
                    platform_ver,
                    device_brand+" "+device_model);
            // URLEncoder turns spaces into '+', which replaceBlank then rewrites as %20.
            clientAgent = URLEncoder.encode(urlPath,"UTF-8");
            // Must run after encoding: a literal '+' in the input is already encoded as %2B, so
            // only encoded spaces are affected.
            clientAgent = replaceBlank(clientAgent);
            DebugLog.log("generateClientAgent = " + clientAgent);
        }catch (Exception e) {
            DebugLog.log(e);
        }
        return clientAgent;
    }

    /**
     * Generate client_app format is app_name
     * @param context
     * @return client_app
     */
    public static String generateClientApp(Context context) {
        String clientApp = "";
        try {
            String app_name = context.getResources().getString(R.string.app_name);

            clientApp = URLEncoder.encode(app_name,"UTF-8");
            clientApp = replaceBlank(clientApp);
            DebugLog.log("generateClientApp = " + clientApp);
        }catch (Exception e) {
            DebugLog.log(e);
        }
        return clientApp;
    }


    /**
     * generate clientKey + device Android ID => SHA-1
     *
     * &client_agent=%s&client_app=%s&client_id=%s
     * @param context
     * @return client paramether, this parameter use in api calls.
     */
    public static String generateClientParam(Context context,String clientKey,String clientKeyEnd) {
        String clientParam = "";
        try {
            // add client information
            String clientAgent = generateClientAgent(context);
            String clientApp = generateClientApp(context);
            // The three generators each catch their own errors, so a failing part yields an empty
            // value while the other parameters are still filled.
            String clientId = generateClientId(context,clientKey,clientKeyEnd);

            clientParam = String.format(PARAM_CLIENT_INFO,
                    clientAgent,
                    clientApp,
                    clientId);
        }catch (Exception e) {
            DebugLog.log(e);
        }
        return clientParam;
    }

    /**
     *  Replaces the '+' that URL encoding uses for spaces with %20
     * @param in input string.
     * @return
     */
    public static String replaceBlank(String in) {
        // Example: "My+App" becomes "My%20App". Throws NullPointerException on null input.
        if(in.contains("+")){
            in = in.replace("+","%20");
        }
        return in;
    }
}
