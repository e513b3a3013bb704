/*
 * Sends app analytics records as JSON to a cloud analytics endpoint over HTTPS, getting and
 * keeping an OAuth access token as needed. The constructor reads the app's identity (package name,
 * app name, id, key, redirect URL, display name) from a bundled asset text file and the version
 * from the package manager, then loads any saved token from shared preferences. SendAnalyticData,
 * signIn and signOut build a URL from a host picked by site type and China region, and each sends
 * its request through connectorByPost, which sets headers, writes a UTF-8 body and reads the
 * reply. A server code of 1013001 from the analytics call starts a client-credentials sign-in,
 * which stores the new token in the field and in preferences, and then sends the record again.
 * Results reach the caller through the boolean return and mErrorCode.
 */
package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.controller;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.exception.QCA_CloudHttp4XxException;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.exception.QCA_CloudHttp5XxException;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.util.QCA_AnalyticsHelper;
import com.lanmetro.common.library.startupwizard.QCL_RegionUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class VlinkController1_1 {
    public static final String TAG = "SendAnalyticData";

    /**
     * Query fragments filled in with String.format; the callers append them after a path ending in
     * '?', so ACCESS_TOKEN becomes the first query parameter.
     */
    private static final String ACCESS_TOKEN = "access_token=%s";
    private static final String DEVICE_NAME = "device_name=%s";
    private static final String OFFSET_LIMIT = "offset=%s&limit=%s";

    /**
     * Host names per site type and region; getAccountConnectionDomain and getAnalyticsDomain pick
     * among them, and each request goes to port 443.
     */
    private static final String VLINK_HOST_ALPHA_SITE = "core2.api.alpha-myqnapcloud.com";
    private static final String VLINK_HOST_DEV_SITE = "dev-api.dev-myqnapcloud.com";
    private static final String VLINK_HOST_QA_SITE = "qa-api-nr.api.dev-myqnapcloud.com";
    private static final String VLINK_HOST_PRODUCTION_SITE = "core2.api.myqnapcloud.com";
    private static final String VLINK_HOST_ALPHA_SITE_CHINA = "core2.api.alpha.myqnapcloud.cn";
    private static final String VLINK_HOST_PRODUCTION_SITE_CHINA = "core2.api.myqnapcloud.cn";
    private static final String VLINK_HOST_DEV_SITE_CHINA = "core2.api.dev.myqnapcloud.cn";
    private static final String VLINK_HOST_QA_SITE_CHINA = "core2.api.qa-nr.myqnapcloud.cn";
    private static final String VLINK_PORT = "443";

    private static final String VLINK_DEVICE_SEARCH = "/v1.1/device/search?";
    private static final String VLINK_SEND_ANALYTIC_DATA = "/v1/record/%s?";              // + app display name

    private static final String VLINK_INFO_PATH = "/v1/services/vlink/";
    private static final String VLINK_SERVICE_PORTS_PATH = "/v1/devices/services/portMapping/";

    private static final String VLINK_DEVICE_INFO = "/v1.1/device/search/";
    private static final String VLINK_DEVICE_CONNECTION_INFO = "/v1.1/device/%s/network?";
    private static final String VLINK_MY_DEVICE_LIST = "/v1.1/device?";
    private static final String VLINK_SHARED_DEVICE_LIST = "/v1.1/device/sharedtome?";

    private static final String OAUTH_TOKEN = "/oauth/token";
    private static final String OAUTH_SIGNOUT = "/oauth/signout";
    private static final String OAUTH_TOKENINFO = "/oauth/tokeninfo?";

    private static final String ACCOUNT_HOST_ALPHA_SITE = "auth.api.alpha-myqnapcloud.com";
    private static final String ANALYTUCS_ALPHA_SITE = "analytics.api.alpha-myqnapcloud.com";
    private static final String ACCOUNT_HOST_ALPHA_SITE_CHINA = "auth.api.alpha.myqnapcloud.cn";
    private static final String ANALYTUCS_ALPHA_SITE_CHINA = "analytics.api.alpha.myqnapcloud.cn";

    private static final String ACCOUNT_HOST_PRODUCTION_SITE = "auth.api.myqnapcloud.com";
    private static final String ANALYTUCS_PRODUCTION_SITE = "analytics.api.myqnapcloud.com";
    private static final String ACCOUNT_HOST_PRODUCTION_SITE_CHINA = "auth.api.myqnapcloud.cn";
    private static final String ANALYTUCS_PRODUCTION_SITE_CHINA = "analytics.api.myqnapcloud.cn";

    private static final String ACCOUNT_HOST_QA_SITE = "qa-auth-nr.api.dev-myqnapcloud.com";
    private static final String ACCOUNT_HOST_QA_SITE_CHINA = "auth.api.qa-nr.myqnapcloud.cn";

    /**
     * Read by loadDataFromAsset at construction, where it picks which asset lines supply the app
     * id and key, and by both domain getters on every request.
     */
    private static int mCloudServerSiteType = 3;    // 0: dev, 1: QA, 2: alpha, 3: production

    private static final String REQUEST_PROPERTY_TIMESTAMP = "X-QNAP-TIME";
    private static final String REQUEST_PROPERTY_CHECKSUM = "X-QNAP-CHECK";
    private static final String REQUEST_PROPERTY_FIRMWARE_VERSION = "X-QNAP-FIRMWARE";
    private static final String REQUEST_PROPERTY_DEVICE_NAME = "X-QNAP-DEVICE-HOSTNAME";
    private static final String REQUEST_PROPERTY_DEVICE_HARDWARE_ID = "X-QNAP-DIGEST";
    private static final String REQUEST_PROPERTY_APP_ID = "X-QNAP-APP-ID";
    private static final String REQUEST_PROPERTY_APP_VER = "X-QNAP-APP-VER";
    private static final String REQUEST_PROPERTY_DEVICE_MODEL = "X-QNAP-MODEL";

    /**
     * In milliseconds, so 120000 is two minutes; connectorByPost uses it for both the connect and
     * the read timeout.
     */
    public static final int CONNECT_TIMEOUT = 1000 * 120;

    /**
     * Each map gets a single entry, keyed by the package name from the asset file;
     * SendAnalyticData and signIn read the app id header from mAppIdMap with that key.
     */
    private HashMap<String, String> mAppNameMap = new HashMap<>();
    private HashMap<String, String> mAppIdMap = new HashMap<>();
    private HashMap<String, String> mAppKeyMap = new HashMap<>();
    private String mPackageName = "";

    private Context mContext = null;
    private String mAppVersion = "";
    private String mAppPackageName = "";
    private String mAppName = "";
    private String mAppId = "";
    private String mAppKey = "";
    private String mRedUrl = "";
    private String mDisplayName = "";
    /**
     * Empty means no token; SendAnalyticData then sends nothing and returns false.
     */
    private String mAccessToken = "";
    /**
     * Set by SendAnalyticData: the server's "code" value, -1 when the reply has none, 9000001
     * after a 4xx with an empty body, and 9000002 after repeated 5xx codes.
     */
    private int mErrorCode = 0;

    /**
     * The response code is read up to MAX_API_RETRY + 1 times, so four reads in all.
     */
    private static final int MAX_API_RETRY = 3;
    /**
     * Kept in a field so the finally block in connectorByPost can disconnect it; it is set to null
     * at the start and end of each call.
     */
    private HttpURLConnection mConnection;

    public final static String ACCESSTOKEN_PREFERENCES_NAME = "ACCESSTOKEN_PROPERTY";
    public final static String ACCESSTOKEN_PREFERENCE_KEY_VALUE = "accesstoken_value";

    /**
     * With a null context no asset or version is read and no token is loaded, so all identity
     * fields stay "" and the maps hold a single "" key.
     */
    public VlinkController1_1(Context context) {
        this.mContext = context;

        if (context != null) {
            // Must run before the next line, which copies the package name it reads from the
            // asset.
            loadDataFromAsset(context);       // load app info from asset

            mPackageName = mAppPackageName;

            // get app version name
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                mAppVersion = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, e.toString());
            }
        }
        Log.d(TAG, "log > App Version: " + mAppVersion);
        Log.d(TAG, "log > App Package name: " + mPackageName);
        Log.d(TAG, "log > App Name: " + mAppName);

        // The key is the asset's package name, not context.getPackageName(), so lookups work only
        // with mPackageName.
        mAppNameMap.put(mPackageName, mAppName);
        mAppIdMap.put(mPackageName, mAppId);
        mAppKeyMap.put(mPackageName, mAppKey);

        // mContext was set first, which getAccessTokenFromDB needs; a token saved by an earlier
        // signIn is therefore reused without signing in again.
        mAccessToken = getAccessTokenFromDB();
    }

    /* error handle */
    public int getErrorCode() { return mErrorCode; }

    /**
     * Fills the identity fields from one key=value line per setting; a missing or unreadable asset
     * is logged and leaves the fields at "".
     */
    private void loadDataFromAsset(Context context) {
        AssetManager assetManager;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        String line;

        try {

            assetManager = context.getAssets();
            inputStream = assetManager.open("Vlink_Info_1_1.txt");
            if (null != inputStream) {
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            } else {
                bufferedReader = null;
            }
            // Stops at end of file; the null check covers the branch where no stream was opened.
            while (bufferedReader != null && (line = bufferedReader.readLine()) != null) {

                // each line is key=value
                int index = line.indexOf("=");

                // The value is everything after the first '='; for "app_name=Demo" the index is 8
                // and data is "Demo". A line with no '=' gives index -1, so data is the whole
                // line.
                String data = line.substring(index+1);

                // Keys are matched with contains on the whole line, not by equality, so the test
                // order here decides which field takes a line.
                if (line.contains("package_name")) {
                    mAppPackageName = data;
                }  else if (line.contains("app_name"))   {
                    mAppName = data;
                }  else if (line.contains("redir_url"))  {
                    mRedUrl = data;
                }  else if (line.contains("app_display_name"))  {
                    mDisplayName = data;
                }
                // Separate from the chain above, so one line can set fields in both chains. At
                // site type 2 the id and key come from app_alpha_id and app_alpha_key lines;
                // otherwise they come from app_id and app_key lines.
                if (mCloudServerSiteType == 2) {
                    if (line.contains("app_alpha_id"))  {
                        mAppId = data;
                    }  else if  (line.contains("app_alpha_key")){
                        mAppKey = data;
                    }
                } else {
                    if (line.contains("app_id"))  {
                        mAppId = data;
                    }  else if  (line.contains("app_key")){
                        mAppKey = data;
                    }
                }
            }
        } catch (IOException e) {
            Log.d(TAG, e.toString());
        } finally {
            // The stream and the reader are closed in separate tries, so a failure closing one
            // still lets the other be closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Helper message functions
    ////////////////////////////////////////////////////////////////////////////////
    public String getAccountConnectionDomain() {
        // Picks the host that signIn and signOut post to. Every site type checks the region on
        // each call, and an unknown type gives "", which yields a URL with an empty host.
        if (mCloudServerSiteType == 2) {
            return QCL_RegionUtil.isInChina(mContext) ? ACCOUNT_HOST_ALPHA_SITE_CHINA : ACCOUNT_HOST_ALPHA_SITE;
        } else if (mCloudServerSiteType == 3) {
            return QCL_RegionUtil.isInChina(mContext) ? ACCOUNT_HOST_PRODUCTION_SITE_CHINA : ACCOUNT_HOST_PRODUCTION_SITE;
        } else if (mCloudServerSiteType == 0) {
            return QCL_RegionUtil.isInChina(mContext) ? VLINK_HOST_DEV_SITE_CHINA : VLINK_HOST_DEV_SITE;
        } else if (mCloudServerSiteType == 1) {
            return QCL_RegionUtil.isInChina(mContext) ? ACCOUNT_HOST_QA_SITE_CHINA : ACCOUNT_HOST_QA_SITE;
        }
        return "";
    }

    /**
     * Only the alpha and production types have analytics hosts; every other type returns "".
     */
    public String getAnalyticsDomain() {
        if (mCloudServerSiteType == 2) {
            return QCL_RegionUtil.isInChina(mContext) ? ANALYTUCS_ALPHA_SITE_CHINA : ANALYTUCS_ALPHA_SITE;
        } else if (mCloudServerSiteType == 3) {
            return QCL_RegionUtil.isInChina(mContext) ? ANALYTUCS_PRODUCTION_SITE_CHINA : ANALYTUCS_PRODUCTION_SITE;
        }
        return "";
    }

    /**
     * Returns the device model name. If the model name does not start with the manufacturer
     * name, the capitalized manufacturer name is prepended.
     *
     * @return the device model name
     */
    public static String getDeviceModelName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // The match is case-sensitive: manufacturer "acme" with model "acme x1" gives "Acme X1",
        // while model "X1" gives "Acme X1" by prepending.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Capitalizes the first letter of each whitespace-separated word.
     *
     * @param s the string
     * @return the capitalized string
     */
    private static String capitalize(String s) {
        // Returns null or "" unchanged, so a null manufacturer or model passes through.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        String result = "";
        boolean capitalizeNext = true;
        for (char c : chars) {
            // The flag stays set until a letter is seen, so "x 2nd" becomes "X 2Nd"; non-letters
            // are copied as they are.
            if (capitalizeNext && Character.isLetter(c)) {
                result += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            result += c;
        }
        return result;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // API functions implementation
    ////////////////////////////////////////////////////////////////////////////////

    public boolean SendAnalyticData(String jsonData){

        try {
            // With no token no request is sent and false is returned, leaving mErrorCode
            // unchanged.
            if (mAccessToken != null && mAccessToken.length() > 0) {
                boolean result;
                // The path carries the display name from the asset unencoded, for example
                // "/v1/record/Demo?".
                String apiPath = String.format(VLINK_SEND_ANALYTIC_DATA, mDisplayName);
                String accessTokenQuery = String.format(ACCESS_TOKEN, mAccessToken);

                String httpURL = "https://" + getAnalyticsDomain() + ":" + VLINK_PORT + apiPath + accessTokenQuery;

                // These five headers identify the app build, OS release, encoded device id and
                // model name on the request.
                HashMap requestHeader = new HashMap();
                requestHeader.put(REQUEST_PROPERTY_APP_VER, mAppVersion);
                requestHeader.put(REQUEST_PROPERTY_APP_ID, mAppIdMap.get(mPackageName));
                requestHeader.put(REQUEST_PROPERTY_FIRMWARE_VERSION, Build.VERSION.RELEASE);
                requestHeader.put(REQUEST_PROPERTY_DEVICE_HARDWARE_ID, QCA_AnalyticsHelper.getEncodeAndroidId(mContext));
                requestHeader.put(REQUEST_PROPERTY_DEVICE_MODEL, VlinkController1_1.getDeviceModelName());

                // the access token query is left out of the log
                Log.d(TAG, "log > SendAnalyticData httpURL: " + httpURL.substring(0, httpURL.length() - accessTokenQuery.length()));
                Log.d(TAG, "log > SendAnalyticData data: " + jsonData);

                // The JSON is posted as the raw body; an empty reply, such as one with an
                // unhandled status, makes the JSONObject constructor throw, ending in the generic
                // catch.
                String response = this.connectorByPost(httpURL, requestHeader, jsonData, true);
                Log.d(TAG, "log > SendAnalyticData response: " + response);

                JSONObject json = new JSONObject(response);
                // A reply without "code" counts as failure (-1).
                mErrorCode = json.has("code") ? json.getInt("code") : -1;
                result = (mErrorCode == 0 ? true : false);

                if (result)
                    return true;
                else if (mErrorCode == 1013001) {
                    String type = "client_credentials";
                    if (signIn(type, "", "", "")) { //retry signon and resend
                        return SendAnalyticData(jsonData);
                    }
                }
            }
        } catch (QCA_CloudHttp4XxException e) {
            // Thrown by connectorByPost for a 4xx status whose body is empty.
            mErrorCode = 9000001;
        } catch (QCA_CloudHttp5XxException e) {
            // Thrown by connectorByPost when the fourth read still gives a 500–510 status.
            mErrorCode = 9000002;
        } catch (Exception e) {
            // Any other failure, such as a network or JSON error, is only printed; mErrorCode
            // keeps its earlier value.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts the given token as a form field, with no headers, to the sign-out path on the account
     * host; it does not clear mAccessToken or the saved token.
     */
    public boolean signOut(String token) {
        try {
            if (token != null && token.length() > 0) {
                String httpURL = "https://" + getAccountConnectionDomain() + ":" + VLINK_PORT + OAUTH_SIGNOUT;
                Log.d(TAG, "httpURL = " + httpURL);
                HashMap requestHeader = new HashMap();

                ContentValues requestContent = new ContentValues();
                requestContent.put("access_token", token);
                String response = this.connectorByPost(httpURL, requestHeader, this.getQuery(requestContent), true);
                Log.d(TAG, "response: " + response);
                // True as soon as connectorByPost returns without throwing; the reply body is only
                // logged.
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return false;
    }

    // auth
    public boolean signIn(String type, String user, String pass, String code) {
        // Builds a form-encoded OAuth token request; on success the new token replaces
        // mAccessToken and is saved, and on any exception the field is cleared and false returned.
        try {
            String httpURL = "https://" + getAccountConnectionDomain() + ":" + VLINK_PORT + OAUTH_TOKEN;
            HashMap requestHeader = new HashMap();
            requestHeader.put(REQUEST_PROPERTY_APP_VER, mAppVersion);
            requestHeader.put(REQUEST_PROPERTY_APP_ID, mAppIdMap.get(mPackageName));
            requestHeader.put(REQUEST_PROPERTY_FIRMWARE_VERSION, Build.VERSION.RELEASE);
            requestHeader.put(REQUEST_PROPERTY_DEVICE_HARDWARE_ID, QCA_AnalyticsHelper.getEncodeAndroidId(mContext));
            requestHeader.put(REQUEST_PROPERTY_DEVICE_MODEL, VlinkController1_1.getDeviceModelName());

            ContentValues requestContent = new ContentValues();
            // Both values come from the asset file and are sent for every grant type.
            requestContent.put("client_id", mAppId);
            requestContent.put("client_secret", mAppKey);

            // Each type adds its own fields; a type not listed here sends no grant_type, only the
            // client id and secret.
            if ( type.equals("authorization_code") ) {
                requestContent.put("grant_type", "authorization_code");
                requestContent.put("code", code);
                requestContent.put("redirect_uri", mRedUrl);
            } else if ( type.equals("client_credentials") ) {
                requestContent.put("grant_type", "client_credentials");
            } else if ( type.equals("exchange_token") ) {
                requestContent.put("grant_type", "exchange_token");
                requestContent.put("access_token","");
            } else if ( type.equals("password") ) {
                requestContent.put("grant_type", "password");
                requestContent.put("username", user);
                requestContent.put("password", pass);
            }

            Log.d(TAG, "log > httpURL = " + httpURL);
            String response = this.connectorByPost(httpURL, requestHeader, this.getQuery(requestContent), true);
            // the response carries the access token, so only its arrival is logged
            Log.d(TAG, "log > response received");

            JSONObject json = new JSONObject(response);
            // getString throws if the reply lacks "access_token", which lands in the catch and
            // clears the field.
            mAccessToken = json.getString("access_token");
            // Persists only a non-empty token, so the next instance's constructor can load it.
            setAccessTokenToDB();

            return true;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            // Only the in-memory token is cleared; the value in preferences is left as it was.
            mAccessToken = "";
            return false;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // post method for http
    ////////////////////////////////////////////////////////////////////////////////
    private String getQuery(ContentValues contentValues) throws UnsupportedEncodingException {
        // Joins entries as key=value pairs with '&', both URL-encoded as UTF-8; for example, one
        // entry grant_type=client_credentials gives "grant_type=client_credentials", and spaces
        // become '+'.
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        // Pairs appear in the order the entry set iterates, which need not be the order of the put
        // calls.
        Iterator iterator = contentValues.valueSet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            if(first) {
                first = false;
            } else {
                builder.append("&");
            }

            builder.append(URLEncoder.encode((String)entry.getKey(), "UTF-8"));
            builder.append("=");
            builder.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
        }

        return builder.toString();
    }

    /**
     * The cloud hosts above are a setting: the system property CLOUD_SITE_URL_PROPERTY (for
     * example http://127.0.0.1:8080), when set, takes the place of the scheme, host and port of
     * every request. Unset, the hosts are used as given.
     */
    public static final String CLOUD_SITE_URL_PROPERTY = "cloud.site.url";

    private static String toCloudSite(String httpURL) throws MalformedURLException {
        String site = System.getProperty(CLOUD_SITE_URL_PROPERTY, "");
        return site.isEmpty() ? httpURL : site + new URL(httpURL).getFile();
    }

    /**
     * Posts contentData to the URL and returns the reply text, each line ending in "\n". Returns
     * "" when no 200 or 4xx status is seen, throws QCA_CloudHttp5XxException after four 5xx reads
     * and QCA_CloudHttp4XxException for a 4xx with an empty body, and rethrows URL and I/O errors
     * after logging them.
     */
    private String connectorByPost (String httpURL, HashMap<String,String> requestHeader, String contentData, boolean https) throws Exception {
        URL url = null;
        mConnection = null;
        StringBuilder result = null;
        BufferedReader bufferedReader = null;
        InputStream inputStream;
        DataOutputStream dataOutputStream;
        int responseCode;

        try {

            url = new URL(toCloudSite(httpURL));
            mConnection = (HttpURLConnection)url.openConnection();
            // Under an http override from toCloudSite the protocol is not https, so the plain
            // connection is kept.
            if (https && "https".equals(url.getProtocol())) {
                mConnection = (HttpsURLConnection)url.openConnection();
            }

            // connection
            mConnection.setRequestMethod("POST");
            mConnection.setUseCaches(false);
            mConnection.setDoInput(true);
            mConnection.setDoOutput(true);
            // Both timeouts are two minutes, so a stalled server can hold the calling thread that
            // long per phase.
            mConnection.setReadTimeout(CONNECT_TIMEOUT);
            mConnection.setConnectTimeout(CONNECT_TIMEOUT);

            // Set request header by caller
            if (null != requestHeader && requestHeader.size() > 0) {
                Set<Map.Entry<String,String>> entrySet = requestHeader.entrySet();
                Iterator<Map.Entry<String,String>> itemIterator = entrySet.iterator();
                while (itemIterator.hasNext()) {
                    Map.Entry<String, String> entry = itemIterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    mConnection.addRequestProperty(key, value);
                }
            }

            // send contentData
            if (null != contentData) {
                // The fixed length must equal the number of UTF-8 bytes written, otherwise the
                // connection rejects the body.
                mConnection.setFixedLengthStreamingMode(contentData.getBytes("UTF-8").length);
            }
            // Opening the output stream must come after setFixedLengthStreamingMode; the mode
            // cannot be set once the stream exists. A null contentData still opens the stream but
            // writes no bytes.
            dataOutputStream = new DataOutputStream(mConnection.getOutputStream());
            if (null != contentData) {
                dataOutputStream.write(contentData.getBytes("UTF-8"));
            }

         // get response and result data
            for (int i=0; i<MAX_API_RETRY+1; i++) {
                // Each pass reads the status of the same connection; the body is not written again
                // between passes.
                responseCode = mConnection.getResponseCode();
                Log.d(TAG, "connector response code: " + responseCode);
                // A 500–510 status waits 1, 2 and then 3 seconds between reads, six seconds in
                // all, and throws on the fourth read.
                if (responseCode >= 500 && responseCode <= 510) {
                    //Do retry
                    if (i == MAX_API_RETRY) {
                        throw (new QCA_CloudHttp5XxException());
                    }

                    Thread.sleep((i+1)*1000);
                    Log.d(TAG,"connectorByPost Max try test: " + (i+1));
                    continue;
                } else if (responseCode >= 400 && responseCode <= 417) {
                    //Do error handling
                    inputStream = mConnection.getErrorStream();
                    // getErrorStream holds the body of a 400–417 reply; a non-empty body is
                    // returned to the caller like a normal reply, which lets SendAnalyticData read
                    // a "code" from it.
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    result = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        result.append(line + "\n");
                    }
                    Log.d(TAG, "4xx StringBuilder: " + result);
                    // An empty error body gives the caller nothing to parse, so it is signalled as
                    // an exception instead.
                    if (result.toString().equals("")) {
                        throw (new QCA_CloudHttp4XxException());
                    }

                    break;
                } else if (responseCode == HttpURLConnection.HTTP_OK ){
                    bufferedReader = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));
                    result = new StringBuilder();
                    String line;

                    while ((line = bufferedReader.readLine()) != null) {
                        result.append(line + "\n");
                    }
                    break;
                }
            }

        }  catch (MalformedURLException e) {
            Log.d(TAG, e.toString());
            throw e;
        } catch (IOException e) {
            Log.d(TAG, e.toString());
            throw e;
        } finally {
            // Runs on success and on every throw, so the connection is always released and the
            // field cleared.
            if (null != mConnection) {
                mConnection.disconnect();
                mConnection = null;
            }
        }

        // Null only when no branch read a body.
        if (null != result) {
            return result.toString();
        } else {
            return "";
        }
    }

    /**
     * Returns "" when no token was saved or after a failed signIn.
     */
    public String getAccessToken() {
        return mAccessToken;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // sp
    ////////////////////////////////////////////////////////////////////////////////
    private String getAccessTokenFromDB() {
        // Returns "" with no context, when the key is absent, or when reading preferences throws.
        String result = "";
        if (null != mContext) {
            try {
                // The preferences file and key match those setAccessTokenToDB writes, so a token
                // written there is read here.
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(ACCESSTOKEN_PREFERENCES_NAME, Context.MODE_PRIVATE);
                result = sharedPreferences.getString(ACCESSTOKEN_PREFERENCE_KEY_VALUE, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void setAccessTokenToDB() {
        try {
            // An empty token is never written, so a failed signIn leaves the saved token in place.
            if (null != mContext && mAccessToken != null && !mAccessToken.isEmpty()) {
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(ACCESSTOKEN_PREFERENCES_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
                // commit writes synchronously on the calling thread before the method returns.
                prefsPrivateEditor.putString(ACCESSTOKEN_PREFERENCE_KEY_VALUE,mAccessToken).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
