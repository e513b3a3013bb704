/*
 * Client for a cloud account service and its device API over HTTPS: it obtains OAuth tokens
 * through several grant types, reads the signed-in account's profile, lists owned and shared
 * devices, finds one device by name and gathers that device's LAN, WAN, DDNS and cloud-link
 * connection details. The Context constructor loads app credentials from a text asset and the app
 * version, and each request carries them with the device's model, Android ID and OS release as
 * headers. Tokens are read from and written back to storage through QCL_CloudUtil. Each fetch
 * leaves its outcome in instance fields (device lists, search id, connection info, mErrorCode) for
 * callers to read through the getters. When a fetch gets the invalid-token code it blanks the
 * stored token, calls signInQid for a new one and calls itself again, and all traffic goes through
 * two blocking connector methods that share mConnection so cancelRequest can abort the request in
 * flight.
 */
package com.zendavel.tutkcontroller;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zendavel.tutkcontroller.definevalue.CloudDeviceConnectionInfo;
import com.zendavel.tutkcontroller.definevalue.CloudDeviceInfo;
import com.zendavel.tutkcontroller.exception.CloudHttp4XxException;
import com.zendavel.tutkcontroller.exception.CloudHttp5XxException;
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.login.QCL_CloudInfo;
import com.lanmetro.common.library.login.QCL_CloudUtil;
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.lanmetro.common.library.startupwizard.QCL_RegionUtil;
import com.lanmetro.common.library.util.QCL_AndroidDevice;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request state lives in plain instance fields with no synchronization, so one instance serves one
 * request at a time; mConnection in particular is overwritten by every connector call.
 */
public class VlinkController1_1
{
    /**
     * Every URL built in this class names this port explicitly, except the geo lookup in
     * getClientPublicIp, which relies on the https default.
     */
    private static final String VLINK_PORT = "443";
    /**
     * Default read and connect timeout in milliseconds (30 s), used by the three-argument
     * connector and by every POST.
     */
    public static final int CONNECT_TIMEOUT = 30000;
    /**
     * Ten-second timeout; in this class only fetchQidMeInfo passes it.
     */
    public static final int CONNECT_TIMEOUT_10SECOND = 10000;

    /**
     * Extra attempts the connectors make on a 5xx status: with 3, they wait 1, 2 and 3 seconds (6
     * s in all) and throw CloudHttp5XxException on the fourth 5xx reading.
     */
    private static final int MAX_API_RETRY = 3;
    /**
     * Profile endpoint used when mFetchQidInfoVerion is 2; the trailing '?' lets the ACCESS_TOKEN
     * fragment follow directly as the first query parameter.
     */
    private static final String ME_INFO = "/v1.2/me?";
    /**
     * Owned-device list; fetchMyDeviceList appends the token and OFFSET_LIMIT with 0 and 200, so
     * it asks for a single page of up to 200 entries.
     */
    private static final String VLINK_MY_DEVICE_LIST = "/v1.1/device?";
    /**
     * Shared-device list, queried by fetchSharedDeviceList with the same single page of offset 0
     * and limit 200.
     */
    private static final String VLINK_SHARED_DEVICE_LIST = "/v1.1/device/sharedtome?";
    /**
     * Search by name; fetchSearchDeviceId appends the token and the DEVICE_NAME fragment.
     */
    private static final String VLINK_DEVICE_SEARCH = "/v1.1/device/search?";
    private static final String VLINK_DEVICE_INFO = "/v1.1/device/search/";
    /**
     * POST target for every grant type in signInQid; its parameters travel in the form body built
     * by getQuery, not in the query string.
     */
    private static final String OAUTH_TOKEN = "/oauth/token";
    /**
     * POST target for signOutQid, which sends only the access token in the body.
     */
    private static final String OAUTH_SIGNOUT = "/oauth/signout";
    /**
     * Token-info endpoint used by fetchQid when mFetchQidInfoVerion is 1.
     */
    private static final String OAUTH_TOKENINFO = "/oauth/tokeninfo?";
    private static final String VLINK_INFO_PATH = "/v1/services/vlink/";
    private static final String VLINK_SERVICE_PORTS_PATH = "/v1/devices/services/portMapping/";
    /**
     * The %s takes the id from fetchSearchDeviceId: for id d1 the path is /v1.1/device/d1/network?
     * and the token fragment follows directly.
     */
    private static final String VLINK_DEVICE_CONNECTION_INFO = "/v1.1/device/%s/network?";
    /**
     * Query fragments filled with String.format and joined with '&'; OFFSET_LIMIT with 0 and 200
     * gives offset=0&limit=200. Values are inserted as given.
     */
    private static final String ACCESS_TOKEN = "access_token=%s";
    private static final String DEVICE_NAME = "device_name=%s";
    private static final String OFFSET_LIMIT = "offset=%s&limit=%s";
    /**
     * No trailing '?' because getClientPublicIp sends this request with no token or other query.
     */
    private static final String VLINK_UTILITY_GEO_SEARCH = "/v1.1/utility/geo/search";

    /**
     * Header names for the request maps; the fetch methods set the app version, app id, OS
     * release, Android ID (DIGEST) and formatted device model (MODEL).
     */
    private static final String REQUEST_PROPERTY_CHECKSUM = "X-QNAP-CHECK";
    private static final String REQUEST_PROPERTY_TIMESTAMP = "X-QNAP-TIME";
    private static final String REQUEST_PROPERTY_APP_ID = "X-QNAP-APP-ID";
    private static final String REQUEST_PROPERTY_APP_VER = "X-QNAP-APP-VER";
    private static final String REQUEST_PROPERTY_DEVICE_HARDWARE_ID = "X-QNAP-DIGEST";
    private static final String REQUEST_PROPERTY_DEVICE_NAME = "X-QNAP-DEVICE-HOSTNAME";
    private static final String REQUEST_PROPERTY_DEVICE_MODEL = "X-QNAP-MODEL";
    private static final String REQUEST_PROPERTY_FIRMWARE_VERSION = "X-QNAP-FIRMWARE";

    // server site: 0 = dev, 1 = QA, 2 = alpha, 3 = production
    private static int mCloudServerSiteType = 3;
    /**
     * Both site flags return constants and never read mCloudServerSiteType; the domain getters
     * below choose hosts from that field alone.
     */
    public static boolean useProductionSite() {
        return true;
    }
    public static boolean useAlphaSite() {
        return false;
    }

    /**
     * Host names per site and region; the domain getters pick one by mCloudServerSiteType and by
     * QCL_RegionUtil.isInChina.
     */
    private static final String VLINK_HOST_PRODUCTION_SITE = "core2.api.vendor.example";
    private static final String ACCOUNT_HOST_PRODUCTION_SITE = "auth.api.vendor.example";
    private static final String VLINK_HOST_PRODUCTION_SITE_CHINA = "core2.api.vendor-cn.example";
    private static final String ACCOUNT_HOST_PRODUCTION_SITE_CHINA = "auth.api.vendor-cn.example";
    private static final String ANALYTUCS_PRODUCTION_SITE = "analytics.api.vendor.example";
    private static final String ANALYTUCS_PRODUCTION_SITE_CHINA = "analytics.api.vendor-cn.example";
    private static final String VLINK_HOST_QA_SITE = "qa-api-nr.api.dev-vendor.example";
    private static final String ACCOUNT_HOST_QA_SITE = "qa-auth-nr.api.dev-vendor.example";
    private static final String VLINK_HOST_QA_SITE_CHINA = "core2.api.qa-nr.vendor-cn.example";
    private static final String ACCOUNT_HOST_QA_SITE_CHINA = "auth.api.qa-nr.vendor-cn.example";
    private static final String VLINK_HOST_DEV_SITE = "dev-api.dev-vendor.example";
    private static final String VLINK_HOST_DEV_SITE_CHINA = "core2.api.dev.vendor-cn.example";
    private static final String VLINK_HOST_ALPHA_SITE = "core2.api.alpha-vendor.example";
    private static final String ACCOUNT_HOST_ALPHA_SITE = "auth.api.alpha-vendor.example";
    private static final String VLINK_HOST_ALPHA_SITE_CHINA = "core2.api.alpha.vendor-cn.example";
    private static final String ACCOUNT_HOST_ALPHA_SITE_CHINA = "auth.api.alpha.vendor-cn.example";
    private static final String ANALYTUCS_ALPHA_SITE = "analytics.api.alpha-vendor.example";
    private static final String ANALYTUCS_ALPHA_SITE_CHINA = "analytics.api.alpha.vendor-cn.example";


    /**
     * Lookup maps keyed by mPackageName; the Context constructor puts one entry in each, and
     * request headers read the app id back through mAppIdMap.get(mPackageName).
     */
    private HashMap<String, String> mAppNameMap = new HashMap<>();
    private HashMap<String, String> mAppIdMap = new HashMap<>();
    private HashMap<String, String> mAppKeyMap = new HashMap<>();
    /**
     * Copied from the asset's package_name entry rather than from Context.getPackageName, so it
     * stays empty when the asset lacks that key.
     */
    private String mPackageName = "";
    private Context mContext = null;
    /**
     * versionName from PackageManager; empty if the no-argument constructor is used or the lookup
     * fails, and then sent as an empty APP_VER header.
     */
    private String mAppVersion = "";
    private String mAppPackageName = "";
    private String mAppName = "";
    /**
     * Sent as client_id and client_secret in every signInQid body; which asset keys fill them
     * depends on the site type when the asset is read.
     */
    private String mAppId = "";
    private String mAppKey = "";
    /**
     * Sent as redirect_uri, only with the authorization_code grant.
     */
    private String mRedUrl = "";

    //qid version control
    private int mFetchQidInfoVerion = 1; //1: use tokeninfo API(old), 2: use me info API(new)

    /**
     * Account identity rebuilt by each profile lookup: the first email with the tokeninfo API
     * (user id as fallback), the user id with the me API, and empty when the lookup fails.
     */
    private String mQid = "";
    /**
     * Filled in response order; the single-value getters return element 0 and the list getters
     * join the whole list through QCL_CloudUtil.
     */
    private ArrayList<String> mPhoneList = new ArrayList<>();
    private ArrayList<String> mEmailList = new ArrayList<>();
    private String mQIDDisplayName = "";
    private String mQIDUserId = "";
    /**
     * Token of the current request; each device fetch reloads it from QCL_CloudUtil first, and
     * signInQid replaces it with the new token, or with '' when sign-in fails.
     */
    private String mAccessToken = "";
    /**
     * Result of fetchSearchDeviceId; reset to '' only after its permission check passes, so a call
     * stopped by that check leaves the previous value.
     */
    private String mSearchDeviceId = "";
    /**
     * Replaced on each fetchDeviceConnectionInfo call and null after a failed one, so
     * getCloudDeviceConnectionInfo can return null although the constructor starts it as an empty
     * object.
     */
    private CloudDeviceConnectionInfo mCloudDeviceConnectionInfo = null;
    /**
     * Both lists are created once and cleared at the start of each fetch after the token check, so
     * a failed fetch leaves them empty or holding the entries parsed before the failure.
     */
    private ArrayList<CloudDeviceInfo> mMyDeviceList = null;
    private ArrayList<CloudDeviceInfo> mSharedToMeDeviceList = null;
    /**
     * Connection of the request in flight, assigned by the connectors and set back to null in
     * their finally blocks, which is what cancelRequest acts on; overlapping requests on one
     * instance overwrite it, leaving only the latest reachable.
     */
    private HttpURLConnection mConnection;
    /**
     * Last error seen: the server's 'code', 1013001 when no token is stored, 9000001 or 9000002
     * after a 4xx or 5xx exception, 1000004 for an empty or unparsable search result. It returns
     * to 0 only through resetTokenErrorCode or a server reply with code 0.
     */
    private int mErrorCode = 0;

    /**
     * Leaves mContext null and the app fields empty; the Context constructor runs this first and
     * then fills them.
     */
    public VlinkController1_1() {
        // Logging starts on; the Context constructor then replaces this with the result of its
        // debug-mode check.
        DebugLog.setEnable(true);

        mCloudDeviceConnectionInfo = new CloudDeviceConnectionInfo();
        mMyDeviceList = new ArrayList<CloudDeviceInfo>();
        mSharedToMeDeviceList = new ArrayList<CloudDeviceInfo>();
    }

    /**
     * Reads key=value lines from the Vlink_Info_1_1.txt asset into the app fields. Keys are
     * matched with contains, so a key counts anywhere in the line, and a key that appears on
     * several lines takes the value from the last one.
     */
    private void loadDataFromAsset(Context context)
    {
        BufferedReader reader = null;
        InputStream is = null;

        try
        {
            is = context.getAssets().open("Vlink_Info_1_1.txt");
            if (is != null)
            {
                reader = new BufferedReader(new InputStreamReader(is));
                String line;

                while ((line = reader.readLine()) != null)
                {
                    // The value is everything after the first '=': 'app_id=abc' gives 'abc'. A
                    // line without '=' gives indexOf -1, offset 0 and the whole line as value.
                    int offset = line.indexOf('=') + 1;
                    String data = line.substring(offset);

                    // package_name, app_name and redir_url are read on every site; the else-if
                    // chain lets one line set at most one of them.
                    if (line.contains("package_name"))
                    {
                        mAppPackageName = data;
                    } else if (line.contains("app_name"))
                    {
                        mAppName = data;
                    } else if (line.contains("redir_url"))
                    {
                        mRedUrl = data;
                    }

                    // The alpha site (type 2) takes the id and key from the app_alpha_* entries
                    // and every other site from app_id and app_key; the pair is not reloaded, so
                    // the site type must be settled before the constructor runs.
                    if (mCloudServerSiteType == 2) { // alpha
                        if (line.contains("app_alpha_id")) {
                            mAppId = data;
                        } else if (line.contains("app_alpha_key")) {
                            mAppKey = data;
                        }
                    } else {
                        if (line.contains("app_id")) {
                            mAppId = data;
                        } else if (line.contains("app_key")) {
                            mAppKey = data;
                        }
                    }

                    // Only a non-empty value is parsed, and it must be a decimal integer:
                    // Integer.parseInt throws NumberFormatException, which the IOException handler
                    // below does not catch. A value of 2 switches fetchQid to the me API.
                    if (line.contains("fetch_qidinfo_version") && data != null && !data.isEmpty()) {
                        mFetchQidInfoVerion = Integer.parseInt(data);
                    }
                }
            }
        } catch (IOException ex)
        {
            // A missing asset or read error is only logged; fields not yet read keep their
            // defaults of '' and 1.
            DebugLog.log(ex);

        } finally
        {
            // Each close sits in its own try, so a failure closing the stream still lets the
            // reader be closed.
            if (is != null)
            {
                try
                {
                    is.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (reader != null)
            {
                try
                {
                    reader.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getmFetchQidInfoVerion()
    {
        return mFetchQidInfoVerion;
    }

    /**
     * Host for the device APIs, chosen by site type and by whether QCL_RegionUtil reports the
     * device in China; a site type outside 0 to 3 leaves the host empty.
     */
    public String getVlinkConnectDomain()
    {
        String vlinkconnect_domain = "";
        if(mCloudServerSiteType  == 2) // alpha
        {
            vlinkconnect_domain = QCL_RegionUtil.isInChina(mContext)?VLINK_HOST_ALPHA_SITE_CHINA:VLINK_HOST_ALPHA_SITE;
        }
        else if(mCloudServerSiteType  == 3) // production
        {
            vlinkconnect_domain = QCL_RegionUtil.isInChina(mContext)?VLINK_HOST_PRODUCTION_SITE_CHINA:VLINK_HOST_PRODUCTION_SITE;
        }
        else if(mCloudServerSiteType  == 0) // dev
        {
            vlinkconnect_domain = QCL_RegionUtil.isInChina(mContext)?VLINK_HOST_DEV_SITE_CHINA:VLINK_HOST_DEV_SITE;
        }
        else if(mCloudServerSiteType  == 1) // QA
        {
            vlinkconnect_domain = QCL_RegionUtil.isInChina(mContext)?VLINK_HOST_QA_SITE_CHINA:VLINK_HOST_QA_SITE;
        }
        return vlinkconnect_domain;
    }

    /**
     * Host of the account web login; only alpha (2) and production (3) have one, so dev and QA
     * return ''.
     */
    public String getQIDLoginDomain()
    {
        String qidlogin_domain = "";

        if(mCloudServerSiteType  == 2) // alpha
        {
            qidlogin_domain = QCL_RegionUtil.isInChina(mContext)?"alpha-account.corp-cn.example":"alpha-account.corp.example";
        }
        else if(mCloudServerSiteType  == 3) // production
        {
            qidlogin_domain = QCL_RegionUtil.isInChina(mContext)?"account.corp-cn.example":"account.corp.example";
        }
        return qidlogin_domain;
    }

    /**
     * Host for the token, sign-out and profile endpoints. The dev site has no separate account
     * host and returns the same dev host as getVlinkConnectDomain.
     */
    public String getAccountConnectionDomain()
    {
        String account_domain = "";

        if(mCloudServerSiteType  == 2) // alpha
        {
            account_domain = QCL_RegionUtil.isInChina(mContext)?ACCOUNT_HOST_ALPHA_SITE_CHINA:ACCOUNT_HOST_ALPHA_SITE;
        }
        else if(mCloudServerSiteType  == 3) // production
        {
            account_domain = QCL_RegionUtil.isInChina(mContext)?ACCOUNT_HOST_PRODUCTION_SITE_CHINA:ACCOUNT_HOST_PRODUCTION_SITE;
        }
        else if(mCloudServerSiteType  == 0) // dev
        {
            account_domain = QCL_RegionUtil.isInChina(mContext)?VLINK_HOST_DEV_SITE_CHINA:VLINK_HOST_DEV_SITE;
        }
        else if(mCloudServerSiteType  == 1) // QA
        {
            account_domain = QCL_RegionUtil.isInChina(mContext)?ACCOUNT_HOST_QA_SITE_CHINA:ACCOUNT_HOST_QA_SITE;
        }
        return account_domain;
    }

    /**
     * Builds the MODEL header value. If the model starts with the manufacturer (case-sensitive),
     * only the model is capitalized: 'abc' and 'abc x1' give 'Abc X1'. Otherwise the capitalized
     * manufacturer precedes the unchanged model: 'abc' and 'x1' give 'Abc x1'.
     */
    public static String getDeviceModelName() {

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and keeps every other
     * character. Non-letters before that letter don't use up the capital, so ' 1ab cd' becomes '
     * 1Ab Cd', while 'x-ray' stays 'X-ray'. Null or empty input is returned as is.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            // The letter is appended upper-cased and the loop continues so it is not appended a
            // second time below.
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;

    }


    /**
     * Order matters: the debug flags come first, then the asset (which sets mAppPackageName), then
     * mPackageName is copied from it and the version is read; the maps are filled last so they key
     * on the final package name. With a null context only the maps are filled, with '' as key and
     * values.
     */
    public VlinkController1_1(Context context) {
        this();
        mContext = context;
        if (null != context) {
            // Whether the app is built debuggable (FLAG_DEBUGGABLE) is handed to
            // DebugLog.isEnableDebugMode with the context, and its answer switches both DebugLog
            // and DebugToast.
            boolean bIsDebugMode = DebugLog.isEnableDebugMode(context,
                    (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            DebugLog.setEnable(context, bIsDebugMode);
            DebugToast.setEnable(bIsDebugMode);
            loadDataFromAsset(context);
            // The key used by mAppIdMap and the other maps is whatever package_name the asset
            // names.
            mPackageName = mAppPackageName;

            /* get APP version */
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;

            try {
                packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
                mAppVersion = packageInfo.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.log(e);
            }

        }
        DebugLog.log("App Version: " + mAppVersion);
        DebugLog.log("App Package name: " + mPackageName);
        DebugLog.log("App Name: " + mAppName);

        mAppNameMap.put(mPackageName, mAppName);
        mAppIdMap.put(mPackageName, mAppId);
        mAppKeyMap.put(mPackageName, mAppKey);
    }

    public String getQid() {
        return mQid;
    }

    public String getQIDDisplayName() {
        return mQIDDisplayName;
    }

    public String getQIDUserId() {
        return mQIDUserId;
    }

    public String getQIDPhone() {
        if(mPhoneList != null && mPhoneList.size() > 0)
            return mPhoneList.get(0);
        else
            return "";
    }

    /**
     * Joins the whole phone list through QCL_CloudUtil.converDataListToString; an empty list
     * returns '' without calling it.
     */
    public String getQIDPhoneList() {
        if(mPhoneList != null && mPhoneList.size() > 0)
            return QCL_CloudUtil.converDataListToString(mPhoneList);
        else
            return "";
    }

    public String getQIDEmail() {
        if(mEmailList != null && mEmailList.size() > 0)
            return mEmailList.get(0);
        else
            return "";
    }

    public String getQIDEmailList() {
        if(mEmailList != null && mEmailList.size() > 0)
            return QCL_CloudUtil.converDataListToString(mEmailList);
        else
            return "";
    }

    public String getSearchDeviceId() {
        return mSearchDeviceId;
    }

    public CloudDeviceConnectionInfo getCloudDeviceConnectionInfo() {
        return mCloudDeviceConnectionInfo;
    }

    /**
     * Returns the field itself, not a copy; a later fetchMyDeviceList clears and refills this same
     * object, which the caller's reference then shows.
     */
    public ArrayList<CloudDeviceInfo> getMyDeviceList() {
        return mMyDeviceList;
    }
    /**
     * Same object that fetchSharedDeviceList clears and refills on each call.
     */
    public ArrayList<CloudDeviceInfo> getSharedToMeDeviceList() {
        return mSharedToMeDeviceList;
    }
    public int getErrorCode() { return mErrorCode; }

    /**
     * Fills mQid, the email and phone lists, display name and user id for accessToken and returns
     * true when mQid ends up non-empty. With version 2 it hands off to fetchQidMeInfo with an
     * empty qid, so no token refresh happens there; otherwise it uses the tokeninfo endpoint.
     */
    public boolean fetchQid(String accessToken) {
        DebugLog.log("fetchQid() mFetchQidInfoVerion:"+mFetchQidInfoVerion);
        if(mFetchQidInfoVerion == 2) {
            return fetchQidMeInfo("", accessToken);
        }

        DebugLog.log("fetchQid() called");

        boolean bIsQIDExisting = false;

        // Profile fields are reset before the request so data from an earlier account cannot
        // survive a failed lookup.
        mQid = "";
        if (mPhoneList == null) {
            mPhoneList = new ArrayList<String>();
        } else {
            mPhoneList.clear();
        }
        if (mEmailList == null) {
            mEmailList = new ArrayList<String>();
        } else {
            mEmailList.clear();
        }
        mQIDDisplayName = "";
        mQIDUserId = "";

        try {
            // A null or empty token skips the request and returns false with the fields already
            // cleared and mErrorCode unchanged.
            if (accessToken != null && accessToken.length() > 0) {
                String strParam = String.format(ACCESS_TOKEN, accessToken);
                // The token travels in the GET query; the logged copy masks it with ***.
                String httpURL = "https://" + getAccountConnectionDomain() + ":" + VLINK_PORT + OAUTH_TOKENINFO + strParam;
                DebugLog.log("httpURL = " + httpURL.replace(accessToken, "***"));
                HashMap<String, String> properties = new HashMap<>();
                properties.put(REQUEST_PROPERTY_APP_VER, mAppVersion);
                properties.put(REQUEST_PROPERTY_APP_ID, mAppIdMap.get(mPackageName));
                properties.put(REQUEST_PROPERTY_FIRMWARE_VERSION, Build.VERSION.RELEASE);
                properties.put(REQUEST_PROPERTY_DEVICE_HARDWARE_ID, QCL_AndroidDevice.getAndroidId(mContext));
                properties.put(REQUEST_PROPERTY_DEVICE_MODEL, getDeviceModelName());
                // A 4xx with a body comes back as that body and an unhandled status as ''; JSON
                // that cannot be parsed lands in the generic catch, and the call returns false.
                String response = connector(httpURL, properties, true);
                DebugLog.log("response: " + response);

                if (response != null) {
                    JSONObject json_data_group = new JSONObject(response);

                    // tokeninfo nests the profile under 'user' but keeps user_id at the top level;
                    // a missing 'user' object throws and the call returns false.
                    JSONObject json_data = json_data_group.getJSONObject("user");
                    if (json_data.has("email")) {
                        mEmailList.add(json_data.getString("email"));
                    }
                    if (json_data.has("phone")) {
                        mPhoneList.add(json_data.getString("phone"));
                    }
                    if (json_data.has("display_name")) {
                        mQIDDisplayName = json_data.getString("display_name");
                    }
                    if (json_data_group.has("user_id")) {
                        mQIDUserId = json_data_group.getString("user_id");
                    }

                    // The email wins: with email e1 and user_id u1 mQid is e1, and with no email
                    // it is u1.
                    if(mEmailList != null && mEmailList.size() > 0)
                        mQid= mEmailList.get(0);
                    else if(mQIDUserId != null && !mQIDUserId.isEmpty()) {
                        mQid = mQIDUserId;
                    }

                    if (mQid != null && !mQid.isEmpty()) {
                        bIsQIDExisting = true;
                    }
                }
            }
        } catch (CloudHttp4XxException ex) {
            // HTTP failures are recorded only in mErrorCode; the profile fields stay cleared and
            // false is returned.
            mErrorCode = 9000001;
        } catch (CloudHttp5XxException ex) {
            mErrorCode = 9000002;
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return bIsQIDExisting;
    }

    /**
     * Profile lookup through the me endpoint. A given accessToken is used as is; otherwise the
     * stored token for qid is read. Only that stored-token case reacts to the invalid-token code
     * with a refresh-token sign-in and a retry. On success mQid is the user id, and emails and
     * phones are gathered from their arrays.
     */
    public boolean fetchQidMeInfo(String qid, String accessToken) {


        // With neither a qid nor a token there is nothing to look up; this return comes before the
        // reset below, so the profile fields keep their previous values.
        if ((qid == null || qid.isEmpty()) && (accessToken == null || accessToken.isEmpty())){
            return false;
        }

        DebugLog.log("fetchQidMeInfo() called");

        boolean bIsQIDExisting = false;

        boolean bNeedReLogin = true;

        // bNeedReLogin records where the token came from: a caller's token is never refreshed
        // here, a stored one may be.
        if (accessToken == null || accessToken.isEmpty()) {
            mAccessToken = QCL_CloudUtil.getAccessToken(mContext, qid, "");
            bNeedReLogin = true;
        } else {
            mAccessToken = accessToken;
            bNeedReLogin = false;
        }


        mQid = "";
        if (mPhoneList == null) {
            mPhoneList = new ArrayList<String>();
        } else {
            mPhoneList.clear();
        }
        if (mEmailList == null) {
            mEmailList = new ArrayList<String>();
        } else {
            mEmailList.clear();
        }
        mQIDDisplayName = "";
        mQIDUserId = "";

        try {
            if (mAccessToken != null && mAccessToken.length() > 0) {
                String strParam = String.format(ACCESS_TOKEN, mAccessToken);
                String httpURL = "https://" + getAccountConnectionDomain() + ":" + VLINK_PORT + ME_INFO + strParam;
                DebugLog.log("fetchQidMeInfo httpURL = " + httpURL.replace(mAccessToken, "***"));
                HashMap<String, String> properties = new HashMap<>();
                properties.put(REQUEST_PROPERTY_APP_VER, mAppVersion);
                properties.put(REQUEST_PROPERTY_APP_ID, mAppIdMap.get(mPackageName));
                properties.put(REQUEST_PROPERTY_FIRMWARE_VERSION, Build.VERSION.RELEASE);
                properties.put(REQUEST_PROPERTY_DEVICE_HARDWARE_ID, QCL_AndroidDevice.getAndroidId(mContext));
                properties.put(REQUEST_PROPERTY_DEVICE_MODEL, getDeviceModelName());
                // Uses the ten-second timeout instead of the 30-second default.
                String response = connector(httpURL, properties, true, CONNECT_TIMEOUT_10SECOND);
                DebugLog.log("fetchQidMeInfo response: " + response);

                if (response != null) {
                    JSONObject json_data_group = new JSONObject(response);

                    // The body must carry an integer 'code', 0 meaning success; without it
                    // JSONException ends in the generic catch and false is returned.
                    mErrorCode = json_data_group.getInt("code");

                    if (mErrorCode == 0) {
                        JSONObject json_result = json_data_group.getJSONObject("result");
                        if (json_result.has("emails")) {
                            // 'emails' is taken as text and parsed into a JSONArray whose elements
                            // must be objects; only entries with a non-empty 'email' are kept, in
                            // array order.
                            String email = json_result.getString("emails");
                            JSONArray json_emails = new JSONArray(email);
                            for(int i = 0; i < json_emails.length(); i++) {
                                JSONObject json_email = json_emails.getJSONObject(i);
                                boolean isPrimary = false;
                                boolean isVerified = false;
                                String emailAdd = "";
                                String addedOn = "";
                                if (json_email.has("is_primary")) {
                                    isPrimary = json_email.getBoolean("is_primary");
                                }
                                if (json_email.has("is_verified") ) {
                                    isVerified = json_email.getBoolean("is_verified");
                                }

                                if (json_email.has("email") ) {
                                    emailAdd = json_email.getString("email");
                                }
                                if (json_email.has("added_on") ) {
                                    addedOn = json_email.getString("added_on");
                                }
                                if(emailAdd != null && !emailAdd.isEmpty()) {
                                    DebugLog.log("fetchQidMeInfo emailAdd: "+emailAdd);
                                    mEmailList.add(emailAdd);
                                }
                            }
                        }

                        // Phones follow the same pattern; mPhoneList holds only each entry's
                        // 'number', without the country code.
                        if (json_result.has("phones") ) {
                            String phones = json_result.getString("phones");
                            JSONArray json_phones = new JSONArray(phones);
                            for(int i = 0; i < json_phones.length(); i++) {
                                JSONObject json_phone = json_phones.getJSONObject(i);
                                boolean isPrimary = false;
                                boolean isVerified = false;
                                String number = "";
                                String countryCode = "";
                                String addedOn = "";

                                if (json_phone.has("is_primary")) {
                                    isPrimary = json_phone.getBoolean("is_primary");
                                }
                                if (json_phone.has("is_verified") ) {
                                    isVerified = json_phone.getBoolean("is_verified");
                                }

                                if (json_phone.has("number") ) {
                                    number = json_phone.getString("number");
                                }
                                if (json_phone.has("country_code") ) {
                                    countryCode = json_phone.getString("country_code");
                                }
                                if (json_phone.has("added_on") ) {
                                    addedOn = json_phone.getString("added_on");
                                }
                                if(number != null && !number.isEmpty()) {
                                    DebugLog.log("fetchQidMeInfo number: "+number);
                                    mPhoneList.add(number);
                                }
                            }
                        }
                        if (json_result.has("display_name")) {
                            mQIDDisplayName = json_result.getString("display_name");
                        }
                        if (json_result.has("user_id")) {
                            String newUserId = json_result.getString("user_id");
                            mQIDUserId = newUserId;
                        }

                        // With this API the qid is always the user id; a response without user_id
                        // leaves it '' and returns false even when emails were found.
                        mQid = mQIDUserId;

                        DebugLog.log("fetchQidMeInfo qid: "+mQid);

                        if(mEmailList != null && mEmailList.size() > 0)
                            DebugLog.log("fetchQidMeInfo mEmail: "+mEmailList.get(0));
                        if(mPhoneList != null && mPhoneList.size() > 0)
                            DebugLog.log("fetchQidMeInfo mPhone: "+mPhoneList.get(0));

                        DebugLog.log("fetchQidMeInfo mQIDDisplayName: "+mQIDDisplayName);
                        DebugLog.log("fetchQidMeInfo mQIDUserId: "+mQIDUserId);

                        if (mQid != null && !mQid.isEmpty()) {
                            bIsQIDExisting = true;
                        }
                    } else {
                        // Refresh applies only to a stored token: the stale access token is
                        // blanked in the DB with the refresh token kept, signInQid fetches a new
                        // pair, and the recursive call passes '' so the freshly stored token is
                        // read. Any other non-zero code, or a failed refresh, returns false.
                        if(bNeedReLogin) {
                            if (mErrorCode == 1013001) { // invalid access token
                                if( qid!=null && !qid.isEmpty()) {
                                    QCL_CloudUtil.updateQidInfoIntoDB(mContext, qid, "", QCL_CloudUtil.getRefreshToken(mContext, qid)); //old access token must be clean to new one
                                }
                                // signInQid receives a QCL_CloudInfo built around qid, reads that
                                // account's refresh token and, on success, stores the new tokens
                                // where the recursive call looks them up.
                                if(signInQid("refresh_token", "", "", "", new QCL_CloudInfo("", qid, ""))) {
                                    return fetchQidMeInfo(qid, "");
                                }

                            }
                        }
                        return false;
                    }
                }
            }
        } catch (CloudHttp4XxException ex) {
            mErrorCode = 9000001;
        } catch (CloudHttp5XxException ex) {
            mErrorCode = 9000002;
        } catch (Exception e) {
            DebugLog.log(e);
        }


        return bIsQIDExisting;
    }

    /**
     * POSTs the stored token to the sign-out endpoint, then deletes the qid's stored record if
     * asked. The server's reply is logged but not checked, so true means only that nothing threw;
     * a 4xx, 5xx or network error skips the deletion and returns false.
     */
    public boolean signOutQid(QCL_CloudInfo cli, boolean deleteQidInfo) {
        DebugLog.log("signOutQid() called");

        try {
            // The token comes from storage for the account's qid and device name, not from
            // mAccessToken.
            String accessToken = QCL_CloudUtil.getAccessToken(mContext, cli.getQid(), cli.getDeviceName());

            if (accessToken != null && accessToken.length() > 0) {
                String httpURL = "https://" + getAccountConnectionDomain() + ":" + VLINK_PORT + OAUTH_SIGNOUT;
                DebugLog.log("httpURL = " + httpURL);
                HashMap<String, String> properties = new HashMap<>();
                // Only the token goes into the form body; the properties map stays empty, so none
                // of the app headers are sent.
                ContentValues params = new ContentValues();
                params.put("access_token", accessToken);
                String response = connectorByPost(httpURL, properties, getQuery(params), true);
                DebugLog.log("response: " + response);
            }

            // Deletion runs even when no token was stored and the POST was skipped.
            if (deleteQidInfo) {
                QCL_CloudUtil.deleteQidInfoFromDB(mContext, cli.getQid());
            }

            return true;
        } catch (Exception ex) {
            DebugLog.log(ex);
        }


        return false;
    }

    /**
     * Requests a token from the OAuth endpoint with one of five grant types and stores it. Every
     * body has client_id and client_secret, and each grant adds its own fields, e.g. refresh_token
     * adds the stored refresh token for cli's qid. An unrecognized grant type sends only the
     * client pair. On any failure mAccessToken becomes '' and false is returned.
     */
    public boolean signInQid(String strGrantType, String username, String password, String authorizationCode, QCL_CloudInfo cli) {
        DebugLog.log("signInQid() called");

        if (null == cli) {
            return false;
        }

        // Read before the request because exchange_token sends the current access token and
        // refresh_token sends the stored refresh token.
        mAccessToken = QCL_CloudUtil.getAccessToken(mContext, cli.getQid(), cli.getDeviceName());
        String refreshToken = QCL_CloudUtil.getRefreshToken(mContext, cli.getQid());


        // Analytics values start as a failure and turn to success only after the new token is
        // stored.
        boolean bIsSingInPass = false;
        long startTime = System.currentTimeMillis();
        String strError = "Get Access Token Error";
        String strStatus = "Failure";
        String s_actionName = "Client Credentials";

        try {
            DebugLog.log("signInQid grantType: " + strGrantType);


            String httpURL = "https://" + getAccountConnectionDomain() + ":" + VLINK_PORT + OAUTH_TOKEN;
            HashMap<String, String> properties = new HashMap<>();
            properties.put(REQUEST_PROPERTY_APP_VER, mAppVersion);
            properties.put(REQUEST_PROPERTY_APP_ID, mAppIdMap.get(mPackageName));
            properties.put(REQUEST_PROPERTY_FIRMWARE_VERSION, Build.VERSION.RELEASE);
            properties.put(REQUEST_PROPERTY_DEVICE_HARDWARE_ID, QCL_AndroidDevice.getAndroidId(mContext));
            properties.put(REQUEST_PROPERTY_DEVICE_MODEL, getDeviceModelName());

            ContentValues params = new ContentValues();
            params.put("client_id", mAppId);
            params.put("client_secret", mAppKey);

            // A null grant type throws here, inside the try, and is reported as a failed sign-in.
            if (strGrantType.equals("authorization_code")) {
                params.put("grant_type", "authorization_code");
                params.put("code", authorizationCode);
                params.put("redirect_uri", mRedUrl);
                s_actionName = "Authorization";
            } else if (strGrantType.equals("client_credentials")) {
                params.put("grant_type", "client_credentials");
            } else if (strGrantType.equals("exchange_token")) {
                params.put("grant_type", "exchange_token");
                params.put("access_token", mAccessToken);
                s_actionName = "Exchange Token";
            } else if (strGrantType.equals("password")) {
                params.put("grant_type", "password");
                params.put("username", username);
                params.put("password", password);
                s_actionName = "Password";
            } else if (strGrantType.equals("refresh_token")) {
                params.put("grant_type", "refresh_token");
                params.put("refresh_token", refreshToken);
                s_actionName = "Refresh Token";
            }

            DebugLog.log("signInQid httpURL = " + httpURL);

            // The timer restarts just before the POST so the analytics duration covers the network
            // call.
            startTime = System.currentTimeMillis();
            strError = "Get Access Token Error";

            String response = connectorByPost(httpURL, properties, getQuery(params), true);

            // A body without access_token, such as a 4xx error body or the '' returned for an
            // unhandled status, throws here and counts as a failed sign-in.
            JSONObject object = new JSONObject(response);
            mAccessToken = object.getString("access_token");
            // An account with a qid keeps its tokens in its own record; an empty qid means the
            // app-wide public token set through setPublicAccessToken.
            if (null != cli && cli.getQid() != null && !cli.getQid().isEmpty()) {
                String refresh_token = refreshToken;
                // When the server sends no new refresh token, the one read at the start is stored
                // again, so the record keeps a refresh token.
                if (object.has("refresh_token")) {
                    refresh_token = object.getString("refresh_token");
                }

                QCL_CloudUtil.updateQidInfoIntoDB(mContext, cli.getQid(), mAccessToken, refresh_token);
            } else {
                QCL_CloudUtil.setPublicAccessToken(mContext, mAccessToken);
            }

            bIsSingInPass = true;
            strError = "";
            strStatus = "Success";

        } catch (Exception ex) {
            DebugLog.log(ex);
            mAccessToken = "";
        }

        // One analytics event per call, success or failure, tagged with the grant's action name
        // and cli's server id.
        if (null != cli) {
            QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", s_actionName, startTime, "", strStatus, strError, cli.getServerUniqueID());
        }

        return bIsSingInPass;
    }

    /**
     * Clears mErrorCode; signInQid and the tokeninfo path of fetchQid never write it on success,
     * so without this an older code would remain visible.
     */
    public void resetTokenErrorCode() {
        mErrorCode = 0;
    }

    /**
     * Fetches up to 200 owned devices into mMyDeviceList and returns true when the server code is
     * 0. Each entry becomes a CloudDeviceInfo with name, domain, id, model names, MAC, LAN and WAN
     * addresses and the ports of the web administration and file services. On 1013001 it blanks
     * the stored token, refreshes through signInQid and runs again; every outcome logs an
     * analytics event.
     */
    public boolean fetchMyDeviceList(QCL_CloudInfo cli) {
        DebugLog.log("fetchMyDeviceList() called");
        if (null == cli) {
            return false;
        }
        boolean isSuccessful = false;
        mAccessToken = QCL_CloudUtil.getAccessToken(mContext, cli.getQid(), cli.getDeviceName());
        // With no stored token the invalid-token code is reported without a request or refresh,
        // and the previous list is left untouched.
        if (mAccessToken == null || mAccessToken.isEmpty()) {
            mErrorCode = 1013001; // invalid access token
            return isSuccessful;
        }

        // Cleared only once a token exists, so any later failure leaves the list empty or holding
        // the devices parsed before an exception.
        if (mMyDeviceList != null)
            mMyDeviceList.clear();

        long startTime = System.currentTimeMillis();
        long endTime = System.currentTimeMillis();
        String strError = "Unknown Error";
        String strStatus = "Failure";

        if (mAccessToken != null) {
            try {
                if (mAccessToken.length() > 0) {
                    String strParam = String.format(ACCESS_TOKEN, mAccessToken);
                    // A single page, offset 0 and limit 200; devices beyond that are not
                    // requested.
                    String strOffsetLimit = String.format(OFFSET_LIMIT, "0", "200");
                    String httpURL = "https://" + getVlinkConnectDomain() + ":" + VLINK_PORT + VLINK_MY_DEVICE_LIST + strParam + "&" + strOffsetLimit;
                    DebugLog.log("httpURL = " + httpURL.replace(mAccessToken, "***"));
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put(REQUEST_PROPERTY_APP_VER, mAppVersion);
                    properties.put(REQUEST_PROPERTY_APP_ID, mAppIdMap.get(mPackageName));
                    properties.put(REQUEST_PROPERTY_FIRMWARE_VERSION, Build.VERSION.RELEASE);
                    properties.put(REQUEST_PROPERTY_DEVICE_HARDWARE_ID, QCL_AndroidDevice.getAndroidId(mContext));
                    properties.put(REQUEST_PROPERTY_DEVICE_MODEL, getDeviceModelName());

                    startTime = System.currentTimeMillis();
                    String response = connector(httpURL, properties, true);
                    endTime = System.currentTimeMillis();
                    DebugLog.log("response: " + response);

                    if (response != null) {
                        JSONObject json_data_group = new JSONObject(response);

                        // A missing code becomes -1 and a missing result becomes null; either one,
                        // including code 0 without a result, falls into the unknown-error branch.
                        mErrorCode = json_data_group.has("code") ? json_data_group.getInt("code") : -1;
                        JSONArray json_group_rest = json_data_group.has("result") ?
                                json_data_group.getJSONArray("result")
                                : null;


                        if (mErrorCode == 0 && json_group_rest != null) {
                            strError = "";
                            strStatus = "Success";

                            for (int idx = 0; idx < json_group_rest.length(); idx++) {
                                CloudDeviceInfo vc = new CloudDeviceInfo();
                                JSONObject json_obj_rest = null;

                                // Each top-level field is optional; absent ones keep
                                // CloudDeviceInfo's defaults.
                                if (json_group_rest.getJSONObject(idx).has("device_name")) {
                                    vc.setDeviceName(json_group_rest.getJSONObject(idx).getString("device_name"));
                                }

                                if (json_group_rest.getJSONObject(idx).has("domain_name")) {
                                    String strDomainName = json_group_rest.getJSONObject(idx).getString("domain_name");
                                    vc.setMyQNAPcloudAddress(strDomainName);
                                }

                                if (json_group_rest.getJSONObject(idx).has("device_id")) {
                                    vc.setDeviceId(json_group_rest.getJSONObject(idx).getString("device_id"));
                                }

                                if (json_group_rest.getJSONObject(idx) != null) {
                                    // 'info' is optional here; without it the model names, MAC and
                                    // address lists stay unset.
                                    json_obj_rest = json_group_rest.getJSONObject(idx).has("info") ?
                                            json_group_rest.getJSONObject(idx).getJSONObject("info")
                                            : null;

                                    if (null != json_obj_rest) {
                                        if (json_obj_rest.has("fw_model_name")) {
                                            vc.setModelName(json_obj_rest.getString("fw_model_name"));
                                        }

                                        if (json_obj_rest.has("model_name")) {
                                            vc.setDisplayModelName(json_obj_rest.getString("model_name"));
                                        }

                                        if (json_obj_rest.has("mac_address")) {
                                            vc.setMac0(json_obj_rest.getString("mac_address"));
                                        }

                                        // optJSONArray makes a lan_ips value that is not an array,
                                        // such as null, count as absent. Each element must be an
                                        // object, and one element may give both an ipv4 and an
                                        // ipv6 address.
                                        JSONArray json_group_sub_info_ips = json_obj_rest.has("lan_ips") && json_obj_rest.optJSONArray("lan_ips") != null ?
                                                json_obj_rest.getJSONArray("lan_ips")
                                                : null;

                                        if (json_group_sub_info_ips != null) {
                                            for (int idx_sub = 0; idx_sub < json_group_sub_info_ips.length(); idx_sub++) {

                                                if (json_group_sub_info_ips.getJSONObject(idx_sub).has("ipv4")) {
                                                    vc.getLanIpV4List().add(json_group_sub_info_ips.getJSONObject(idx_sub).getString("ipv4"));
                                                }

                                                if (json_group_sub_info_ips.getJSONObject(idx_sub).has("ipv6")) {
                                                    vc.getLanIpV6List().add(json_group_sub_info_ips.getJSONObject(idx_sub).getString("ipv6"));
                                                }
                                            }
                                        }
                                        json_group_sub_info_ips = json_obj_rest.has("wan_ips") && json_obj_rest.optJSONArray("wan_ips") != null ?
                                                json_obj_rest.getJSONArray("wan_ips")
                                                : null;
                                        if (json_group_sub_info_ips != null) {
                                            for (int idx_sub = 0; idx_sub < json_group_sub_info_ips.length(); idx_sub++) {

                                                if (json_group_sub_info_ips.getJSONObject(idx_sub).has("ipv4")) {
                                                    vc.getWanIpV4List().add(json_group_sub_info_ips.getJSONObject(idx_sub).getString("ipv4"));
                                                }

                                                if (json_group_sub_info_ips.getJSONObject(idx_sub).has("ipv6")) {
                                                    vc.getWanIpV6List().add(json_group_sub_info_ips.getJSONObject(idx_sub).getString("ipv6"));
                                                }
                                            }
                                        }

                                    }

                                    // Only four service names set ports: WebAdministration or
                                    // FileServer over http fill the plain ports, their 'Secured'
                                    // forms over https the SSL ports. When both plain services are
                                    // listed the later one wins: WebAdministration on 80 then
                                    // FileServer on 8080 leaves internal port 8080.
                                    if (json_group_rest.getJSONObject(idx).has("local_services")) {
                                        JSONArray json_group_sub_info_ips = json_group_rest.getJSONObject(idx).getJSONArray("local_services");
                                        if (json_group_sub_info_ips != null) {
                                            for (int idx_sub = 0; idx_sub < json_group_sub_info_ips.length(); idx_sub++) {
                                                if (json_group_sub_info_ips.getJSONObject(idx_sub).has("service_name")) {
                                                    String strServiceName = json_group_sub_info_ips.getJSONObject(idx_sub).getString("service_name");

                                                    // protocol is compared ignoring case, so 'HTTP' also
                                                    // matches.
                                                    if ((strServiceName.equals("WebAdministration") || strServiceName.equals("FileServer"))
                                                            && json_group_sub_info_ips.getJSONObject(idx_sub).has("protocol")
                                                            && json_group_sub_info_ips.getJSONObject(idx_sub).getString("protocol").equalsIgnoreCase("http")) {
                                                        if (json_group_sub_info_ips.getJSONObject(idx_sub).has("internal_port")) {
                                                            vc.setInternalPort(json_group_sub_info_ips.getJSONObject(idx_sub).getInt("internal_port"));
                                                        }
                                                        if (json_group_sub_info_ips.getJSONObject(idx_sub).has("external_port")) {
                                                            vc.setExternalPort(json_group_sub_info_ips.getJSONObject(idx_sub).getInt("external_port"));
                                                        }
                                                    }

                                                    if ((strServiceName.equals("Secured WebAdministration") || strServiceName.equals("Secured FileServer"))
                                                            && json_group_sub_info_ips.getJSONObject(idx_sub).has("protocol")
                                                            && json_group_sub_info_ips.getJSONObject(idx_sub).getString("protocol").equalsIgnoreCase("https")) {
                                                        if (json_group_sub_info_ips.getJSONObject(idx_sub).has("internal_port")) {
                                                            vc.setInternalSslPort(json_group_sub_info_ips.getJSONObject(idx_sub).getInt("internal_port"));
                                                        }
                                                        if (json_group_sub_info_ips.getJSONObject(idx_sub).has("external_port")) {
                                                            vc.setExternalSslPort(json_group_sub_info_ips.getJSONObject(idx_sub).getInt("external_port"));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Belong type 0 marks owned entries; fetchSharedDeviceList uses 1
                                // for shared ones.
                                vc.setBelongType(0); // my device
                                // For models that isQuWakeUpDevice accepts, an empty domain is
                                // filled with the device name plus a fixed domain suffix; a
                                // non-empty domain, or an empty device name, leaves it unchanged.
                                if(QCL_QNAPCommonResource.isQuWakeUpDevice(vc.getModelName())){
                                    if(TextUtils.isEmpty(vc.getMyQNAPcloudAddress()) && !TextUtils.isEmpty(vc.getDeviceName())){
                                        vc.setMyQNAPcloudAddress(vc.getDeviceName() + ".vendor.example");
                                    }
                                }
                                mMyDeviceList.add(vc);
                            }
                            isSuccessful = true;
                        } else if (mErrorCode == 1013001) { // invalid access token
                            strError = "Invalid Access Token";
                            strStatus = "Failure";
                            if (cli != null) {
                                QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "My Device List", startTime, endTime, "", strStatus, strError, cli.getServerUniqueID());
                            }

                            if (cli != null)
                                QCL_CloudUtil.updateQidInfoIntoDB(mContext, cli.getQid(), "", QCL_CloudUtil.getRefreshToken(mContext, cli.getQid())); //old access token must be clean to new one

                            // The rerun starts from the top, so the list is cleared again and
                            // another analytics event is logged.
                            if (signInQid("refresh_token", "", "", "", cli))
                                return fetchMyDeviceList(cli);

                            return false;
                        } else {
                            strError = "Unknown Error";
                            strStatus = "Failure";
                            if (cli != null) {
                                QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "My Device List", startTime, endTime, "", strStatus, strError, cli.getServerUniqueID());
                            }
                            return false;
                        }

                        // Only the success path logs here; each failure branch above has already
                        // logged and returned.
                        if (cli != null) {
                            QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "My Device List", startTime, endTime, "", strStatus, strError, cli.getServerUniqueID());
                        }
                        return isSuccessful;
                    }
                }
            } catch (CloudHttp4XxException ex) {
                // HTTP errors fall through to the shared analytics call below with the status
                // still Failure.
                mErrorCode = 9000001;
                strError = "Cloud 4xx Error";
            } catch (CloudHttp5XxException ex) {
                mErrorCode = 9000002;
                strError = "Cloud 5xx Error";
            } catch (Exception e) {
                DebugLog.log(e);
                strError = "Exception Error";

            }

            if (cli != null) {
                // endTime is taken again because an exception may fire before the response time
                // was recorded.
                endTime = System.currentTimeMillis();
                QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "My Device List", startTime, endTime, "", strStatus, strError, cli.getServerUniqueID());
            }
        }

        return isSuccessful;
    }

    /**
     * Same flow as fetchMyDeviceList for devices shared to the account, filling
     * mSharedToMeDeviceList with belong type 1. 'code', 'result', each entry's 'info' and
     * 'local_services', and the protocol and both ports of each matching service are read with
     * throwing getters, so an entry lacking one of them ends the call in the generic catch with
     * earlier entries kept.
     */
    public boolean fetchSharedDeviceList(QCL_CloudInfo cli) {
        DebugLog.log("getMyDeviceList() called");
        if (null == cli) {
            return false;
        }
        boolean isSuccessful = false;
        mAccessToken = QCL_CloudUtil.getAccessToken(mContext, cli.getQid(), cli.getDeviceName());

        if (mAccessToken == null || mAccessToken.isEmpty()) {
            mErrorCode = 1013001; // invalid access token
            return isSuccessful;
        }

        if (mSharedToMeDeviceList != null)
            mSharedToMeDeviceList.clear();

        long startTime = System.currentTimeMillis();
        long endTime = System.currentTimeMillis();
        String strError = "Unknown Error";
        String strStatus = "Failure";
        if (mAccessToken != null) {
            try {
                if (mAccessToken.length() > 0) {
                    String strParam = String.format(ACCESS_TOKEN, mAccessToken);
                    String strOffsetLimit = String.format(OFFSET_LIMIT, "0", "200");
                    String httpURL = "https://" + getVlinkConnectDomain() + ":" + VLINK_PORT + VLINK_SHARED_DEVICE_LIST + strParam + "&" + strOffsetLimit;
                    DebugLog.log("httpURL = " + httpURL.replace(mAccessToken, "***"));
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put(REQUEST_PROPERTY_APP_VER, mAppVersion);
                    properties.put(REQUEST_PROPERTY_APP_ID, mAppIdMap.get(mPackageName));
                    properties.put(REQUEST_PROPERTY_FIRMWARE_VERSION, Build.VERSION.RELEASE);
                    properties.put(REQUEST_PROPERTY_DEVICE_HARDWARE_ID, QCL_AndroidDevice.getAndroidId(mContext));
                    properties.put(REQUEST_PROPERTY_DEVICE_MODEL, getDeviceModelName());

                    startTime = System.currentTimeMillis();
                    String response = connector(httpURL, properties, true);
                    endTime = System.currentTimeMillis();
                    DebugLog.log("response: " + response);

                    if (response != null) {
                        JSONObject json_data_group = new JSONObject(response);
                        mErrorCode = json_data_group.getInt("code");

                        if (mErrorCode == 0) {
                            strError = "";
                            strStatus = "Success";

                            if (cli != null) {
                                QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "Share Device List", startTime, endTime, "", strStatus, strError, cli.getServerUniqueID());
                            }

                            JSONArray json_group_rest = json_data_group.getJSONArray("result");
                            for (int idx = 0; idx < json_group_rest.length(); idx++) {

                                // Entries that carry an 'error' key are skipped rather than added.
                                if (!json_group_rest.getJSONObject(idx).has("error")) {
                                    CloudDeviceInfo vc = new CloudDeviceInfo();
                                    JSONObject json_obj_rest = null;

                                    if (json_group_rest.getJSONObject(idx).has("device_name")) {
                                        vc.setDeviceName(json_group_rest.getJSONObject(idx).getString("device_name"));
                                    }
                                    if (json_group_rest.getJSONObject(idx).has("domain_name")) {
                                        String strDomainName = json_group_rest.getJSONObject(idx).getString("domain_name");
                                        vc.setMyQNAPcloudAddress(strDomainName);
                                    }

                                    if (json_group_rest.getJSONObject(idx).has("device_id")) {
                                        vc.setDeviceId(json_group_rest.getJSONObject(idx).getString("device_id"));
                                    }

                                    if (json_group_rest.getJSONObject(idx) != null) {
                                        json_obj_rest = json_group_rest.getJSONObject(idx).getJSONObject("info");
                                        if (null != json_obj_rest) {
                                            if (json_obj_rest.has("fw_model_name")) {
                                                vc.setModelName(json_obj_rest.getString("fw_model_name"));
                                            }
                                            if (json_obj_rest.has("model_name")) {
                                                vc.setDisplayModelName(json_obj_rest.getString("model_name"));
                                            }
                                            if (json_obj_rest.has("mac_address")) {
                                                vc.setMac0(json_obj_rest.getString("mac_address"));
                                            }
                                            JSONArray json_group_sub_info_ips = json_obj_rest.has("lan_ips") && json_obj_rest.optJSONArray("lan_ips") != null ?
                                                    json_obj_rest.getJSONArray("lan_ips")
                                                    : null;
                                            if (json_group_sub_info_ips != null) {
                                                for (int idx_sub = 0; idx_sub < json_group_sub_info_ips.length(); idx_sub++) {
                                                    if (json_group_sub_info_ips.getJSONObject(idx_sub).has("ipv4")) {
                                                        vc.getLanIpV4List().add(json_group_sub_info_ips.getJSONObject(idx_sub).getString("ipv4"));
                                                    }
                                                    if (json_group_sub_info_ips.getJSONObject(idx_sub).has("ipv6")) {
                                                        vc.getLanIpV6List().add(json_group_sub_info_ips.getJSONObject(idx_sub).getString("ipv6"));
                                                    }
                                                }
                                            }
                                            json_group_sub_info_ips = json_obj_rest.has("wan_ips") && json_obj_rest.optJSONArray("wan_ips") != null ?
                                                    json_obj_rest.getJSONArray("wan_ips")
                                                    : null;
                                            if (json_group_sub_info_ips != null) {
                                                for (int idx_sub = 0; idx_sub < json_group_sub_info_ips.length(); idx_sub++) {
                                                    if (json_group_sub_info_ips.getJSONObject(idx_sub).has("ipv4")) {
                                                        vc.getWanIpV4List().add(json_group_sub_info_ips.getJSONObject(idx_sub).getString("ipv4"));
                                                    }
                                                    if (json_group_sub_info_ips.getJSONObject(idx_sub).has("ipv6")) {
                                                        vc.getWanIpV6List().add(json_group_sub_info_ips.getJSONObject(idx_sub).getString("ipv6"));
                                                    }
                                                }
                                            }
                                        }
                                        // Unlike in fetchMyDeviceList, 'local_services' must be
                                        // present on every entry, or getJSONArray throws.
                                        JSONArray json_group_sub_info_ips = json_group_rest.getJSONObject(idx).getJSONArray("local_services");
                                        if (json_group_sub_info_ips != null) {
                                            for (int idx_sub = 0; idx_sub < json_group_sub_info_ips.length(); idx_sub++) {
                                                if (json_group_sub_info_ips.getJSONObject(idx_sub).has("service_name")) {
                                                    // protocol and both port fields are read only for
                                                    // the four matching service names, and for those
                                                    // they must be present.
                                                    if ((json_group_sub_info_ips.getJSONObject(idx_sub).getString("service_name").equals("WebAdministration")
                                                            || json_group_sub_info_ips.getJSONObject(idx_sub).getString("service_name").equals("FileServer"))
                                                            && json_group_sub_info_ips.getJSONObject(idx_sub).getString("protocol").equalsIgnoreCase("http")) {
                                                        vc.setInternalPort(json_group_sub_info_ips.getJSONObject(idx_sub).getInt("internal_port"));
                                                        vc.setExternalPort(json_group_sub_info_ips.getJSONObject(idx_sub).getInt("external_port"));
                                                    }
                                                    if ((json_group_sub_info_ips.getJSONObject(idx_sub).getString("service_name").equals("Secured WebAdministration")
                                                            || json_group_sub_info_ips.getJSONObject(idx_sub).getString("service_name").equals("Secured FileServer"))
                                                            && json_group_sub_info_ips.getJSONObject(idx_sub).getString("protocol").equalsIgnoreCase("https")) {
                                                        vc.setInternalSslPort(json_group_sub_info_ips.getJSONObject(idx_sub).getInt("internal_port"));
                                                        vc.setExternalSslPort(json_group_sub_info_ips.getJSONObject(idx_sub).getInt("external_port"));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Belong type 1 marks devices shared to the account.
                                    vc.setBelongType(1); // shared to me
                                    if(QCL_QNAPCommonResource.isQuWakeUpDevice(vc.getModelName())){
                                        if(TextUtils.isEmpty(vc.getMyQNAPcloudAddress()) && !TextUtils.isEmpty(vc.getDeviceName())){
                                            vc.setMyQNAPcloudAddress(vc.getDeviceName() + ".vendor.example");
                                        }
                                    }
                                    mSharedToMeDeviceList.add(vc);
                                }
                            }

                            // Returns directly, skipping the final analytics call; the success
                            // event was logged before parsing.
                            return true;
                        } else if (mErrorCode == 1013001) { // invalid access token
                            strError = "Invalid Access Token";
                            strStatus = "Failure";
                            if (cli != null) {
                                QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "Share Device List", startTime, endTime, "", strStatus, strError, cli.getServerUniqueID());
                            }

                            if (cli != null) {
                                QCL_CloudUtil.updateQidInfoIntoDB(mContext, cli.getQid(), "", QCL_CloudUtil.getRefreshToken(mContext, cli.getQid())); //old access token must be clean to new one
                            }

                            // Same refresh-and-rerun path as fetchMyDeviceList: a successful
                            // sign-in clears the list and starts over.
                            if (signInQid("refresh_token", "", "", "", cli)) {
                                return fetchSharedDeviceList(cli);
                            } else {
                                return false;
                            }
                        } else {
                            strError = "Unknown Error";
                            strStatus = "Failure";
                            if (cli != null) {
                                QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "Share Device List", startTime, endTime, "", strStatus, strError, cli.getServerUniqueID());
                            }
                            return false;
                        }
                    }
                }
            } catch (CloudHttp4XxException ex) {
                mErrorCode = 9000001;
                strError = "Cloud 4xx Error";
            } catch (CloudHttp5XxException ex) {
                mErrorCode = 9000002;
                strError = "Cloud 5xx Error";
            } catch (Exception e) {
                DebugLog.log(e);
                strError = "Exception Error";
            }

            if (cli != null) {
                endTime = System.currentTimeMillis();
                QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "Share Device List", startTime, endTime, "", strStatus, strError, cli.getServerUniqueID());
            }
        }

        return isSuccessful;
    }

    /**
     * Looks up the device named by cli.getDeviceName() and stores the first match's id in
     * mSearchDeviceId; cli is used at once, so it must be non-null. On 1013001 an empty qid clears
     * and renews the public token with client_credentials, otherwise the stored token is blanked
     * and renewed with refresh_token, and the search runs again.
     */
    public boolean fetchSearchDeviceId(QCL_CloudInfo cli) {
        DebugLog.log("fetchSearchDeviceId() called");
        QCL_ServerListDatabaseManager dbHelper = new QCL_ServerListDatabaseManager(mContext);
        String serverUniqueId = cli.getServerUniqueID();
        // Servers with a stored cloud_qid skip this check; the rest need the cloud access
        // permission flag, and an error reading it counts as no permission.
        if(TextUtils.isEmpty(dbHelper.getColumnValueByUniqueId(serverUniqueId, "cloud_qid"))){
            boolean hasCloudAccessPermission = false;
            try{
                hasCloudAccessPermission = dbHelper.hasCloudAccessPermission(serverUniqueId);
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
            if(serverUniqueId == null || serverUniqueId.isEmpty() || !hasCloudAccessPermission){
                DebugLog.log( "210913 - fetchSearchDeviceId() not hasCloudAccessPermission, serverUniqueId: " + serverUniqueId);
                return false;
            }
        }
        boolean isSuccessful = false;
        // Reset here so any failure below leaves an empty id.
        mSearchDeviceId = "";

        String accessToken = QCL_CloudUtil.getAccessToken(mContext, cli.getQid(), cli.getDeviceName());
        // Read before the request because a 1013001 answer blanks the stored access token and must
        // write this refresh token back with it.
        String refresh_token = QCL_CloudUtil.getRefreshToken(mContext, cli.getQid());
        String deviceName = cli.getDeviceName();

        mAccessToken = accessToken;

        long startTime = System.currentTimeMillis();
        long endTime = System.currentTimeMillis();
        String strError = "Unknown Error";
        String strStatus = "Failure";

        if (mAccessToken != null) {
            try {
                // A missing token or device name skips the request; the call then logs a Failure
                // event and returns false.
                if (mAccessToken.length() > 0
                        && deviceName != null
                        && deviceName.length() > 0) {
                    String strParam = String.format(ACCESS_TOKEN, mAccessToken);
                    // The name goes into the query as given: 'nas1' gives device_name=nas1.
                    String strDeviceName = String.format(DEVICE_NAME, deviceName);

                    String httpURL = "https://" + getVlinkConnectDomain() + ":" + VLINK_PORT + VLINK_DEVICE_SEARCH + strParam + "&" + strDeviceName;
                    DebugLog.log(" httpURL = " + httpURL.replace(mAccessToken, "***"));
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put(REQUEST_PROPERTY_APP_VER, mAppVersion);
                    properties.put(REQUEST_PROPERTY_APP_ID, mAppIdMap.get(mPackageName));
                    properties.put(REQUEST_PROPERTY_FIRMWARE_VERSION, Build.VERSION.RELEASE);
                    properties.put(REQUEST_PROPERTY_DEVICE_HARDWARE_ID, QCL_AndroidDevice.getAndroidId(mContext));
                    properties.put(REQUEST_PROPERTY_DEVICE_MODEL, getDeviceModelName());

                    startTime = System.currentTimeMillis();
                    String response = connector(httpURL, properties, true);
                    DebugLog.log("response: " + response);
                    endTime = System.currentTimeMillis();

                    try {
                        if (response != null) {
                            JSONObject json_data_group = new JSONObject(response);
                            // 'code' is required; a missing one throws JSONException, caught just
                            // below.
                            mErrorCode = json_data_group.getInt("code");
                            // cloud access is no longer permitted for this server
                            if(mErrorCode == 1020027){
                                DebugLog.log( "210913 - mErrorCode is 1020027");
                                // The flag is persisted, so later calls for a server without a
                                // stored cloud_qid stop at the permission check until the flag is
                                // set again.
                                dbHelper.setCloudAccessPermission(serverUniqueId, false);
                                return false;
                            }
                            if (mErrorCode == 0) {
                                JSONArray json_group_rest = json_data_group.getJSONArray("result");
                                // Only the first result is used; a first result without device_id
                                // still returns true but leaves mSearchDeviceId ''.
                                if(json_group_rest.length() != 0){
                                    if (json_group_rest.getJSONObject(0).has("device_id")) {
                                        mSearchDeviceId = json_group_rest.getJSONObject(0).getString("device_id");
                                    }

                                    // Success returns without logging an analytics event.
                                    return true;
                                }

                                // An empty result with code 0 is reported as 1000004 and a 'Json
                                // Parse Fail' event.
                                mErrorCode = 1000004;
                                if (cli != null) {
                                    QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "Device Id", startTime, endTime, "", "Failure", "Json Parse Fail", cli.getServerUniqueID());
                                }
                                return false;

                            } else if (mErrorCode == 1013001) { // invalid access token
                                strError = "Invalid Access Token";
                                strStatus = "Failure";
                                if (cli != null) {
                                    QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "Device Id", startTime, endTime, "", strStatus, strError, cli.getServerUniqueID());
                                }
                                // An empty qid marks public-token mode; getQid() must be non-null
                                // here since isEmpty is called on it.
                                if (cli != null && cli.getQid().isEmpty()) { //public token mode
                                    QCL_CloudUtil.setPublicAccessToken(mContext, "");
                                    if (signInQid("client_credentials", "", "", "", cli)) {
                                        return fetchSearchDeviceId(cli);
                                    } else {
                                        return false;
                                    }
                                } else {
                                    if (cli != null) {
                                        // The record is blanked but keeps the refresh token read
                                        // earlier, which signInQid then reads back.
                                        QCL_CloudUtil.updateQidInfoIntoDB(mContext, cli.getQid(), "", refresh_token);
                                    }
                                    if (signInQid("refresh_token", "", "", "", cli)) {
                                        return fetchSearchDeviceId(cli);
                                    } else {
                                        return false;
                                    }
                                }
                            } else {
                                strError = "Unknown Error";
                                strStatus = "Failure";
                                if (cli != null) {
                                    QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "Device Id", startTime, endTime, "", strStatus, strError, cli.getServerUniqueID());
                                }
                                return false;
                            }

                        }
                    } catch (JSONException ex) {
                        // Parse failures in the response get 1000004 and fall through to the
                        // shared analytics call.
                        mErrorCode = 1000004;
                        strError = "Exception Error";
                    }
                }
            } catch (CloudHttp4XxException ex) {
                mErrorCode = 9000001;
                strError = "Cloud 4xx Error";
            } catch (CloudHttp5XxException ex) {
                mErrorCode = 9000002;
                strError = "Cloud 5xx Error";
            } catch (Exception e) {
                DebugLog.log(e);
                strError = "Exception Error";
            }

            if (cli != null) {
                QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "Device Id", startTime, endTime, "", strStatus, strError, cli.getServerUniqueID());
            }
        } else {
            // A null stored token skips the request; only a Failure event with 'Unknown Error' is
            // logged.
            if (cli != null) {
                QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "Device Id", startTime, endTime, "", "Failure", strError, cli.getServerUniqueID());
            }
        }

        return isSuccessful;
    }

    /**
     * Stores the result of getDeviceConnectionInfo and reports whether it is non-null; a null cli
     * yields an empty object, so that case reports true.
     */
    public boolean fetchDeviceConnectionInfo(String searchDeivceId, QCL_CloudInfo cli) {
        mCloudDeviceConnectionInfo = getDeviceConnectionInfo(searchDeivceId, cli);
        return mCloudDeviceConnectionInfo != null;
    }

    /**
     * Fetches the network resources of one device and folds them into a CloudDeviceConnectionInfo,
     * or returns null when the request fails. wan_ip and lan_ip resources give ports and
     * addresses, ddns gives hosts and cloud_link the VlinkId, and when a VlinkId is found the
     * client's public IP is looked up too. Token renewal on 1013001 works as in
     * fetchSearchDeviceId.
     */
    public CloudDeviceConnectionInfo getDeviceConnectionInfo(String searchDeivceId, QCL_CloudInfo cli) {
        DebugLog.log("fetchDeviceConnectionInfo() called");

        // A null cli gets an empty object rather than null.
        if (null == cli) {
            return new CloudDeviceConnectionInfo();
        }

        String accessToken = QCL_CloudUtil.getAccessToken(mContext, cli.getQid(), cli.getDeviceName());
        String refresh_token = QCL_CloudUtil.getRefreshToken(mContext, cli.getQid());

        mAccessToken = accessToken;

        long startTime = System.currentTimeMillis();
        long endTime = System.currentTimeMillis();
        String strError = "Unknown Error";
        String strStatus = "Failure";
        // A null stored token skips the request and ends at the Failure event and null below.
        if (mAccessToken != null) {
            try {
                if (mAccessToken.length() > 0
                        && searchDeivceId != null
                        && searchDeivceId.length() > 0) {
                    String strParam = String.format(ACCESS_TOKEN, mAccessToken);

                    String httpURL = "https://" + getVlinkConnectDomain() + ":" + VLINK_PORT +
                            String.format(VLINK_DEVICE_CONNECTION_INFO, searchDeivceId) +
                            strParam;
                    DebugLog.log("httpURL = " + httpURL.replace(mAccessToken, "***"));
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put(REQUEST_PROPERTY_APP_VER, mAppVersion);
                    properties.put(REQUEST_PROPERTY_APP_ID, mAppIdMap.get(mPackageName));
                    properties.put(REQUEST_PROPERTY_FIRMWARE_VERSION, Build.VERSION.RELEASE);
                    properties.put(REQUEST_PROPERTY_DEVICE_HARDWARE_ID, QCL_AndroidDevice.getAndroidId(mContext));
                    properties.put(REQUEST_PROPERTY_DEVICE_MODEL, getDeviceModelName());

                    startTime = System.currentTimeMillis();
                    String response = connector(httpURL, properties, true);
                    DebugLog.log("response: " + response);
                    endTime = System.currentTimeMillis();

                    if (response != null) {
                        JSONObject json_data_group = new JSONObject(response);
                        mErrorCode = json_data_group.getInt("code");

                        if (mErrorCode == 0) {
                            strError = "";
                            strStatus = "Success";
                            if (cli != null) {
                                QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "Get Connect Info", startTime, endTime, "", strStatus, strError, cli.getServerUniqueID());
                            }

                            // result.resources is required; when it is missing the call throws
                            // into the generic catch and returns null.
                            JSONArray json_group_resources = json_data_group
                                    .getJSONObject("result")
                                    .getJSONArray("resources");
                            if (json_group_resources != null) {
                                CloudDeviceConnectionInfo cdci = new CloudDeviceConnectionInfo();
                                // Once a resource's type matches wan_ip, lan_ip or ddns its
                                // 'protocol' is required, plus 'port' for http or https and 'host'
                                // for ddns over http; a missing one throws. Ports are overwritten
                                // by later resources of the same kind.
                                for (int idx = 0; idx < json_group_resources.length(); idx++) {
                                    if (json_group_resources.getJSONObject(idx).has("type")) {
                                        if (json_group_resources.getJSONObject(idx).getString("type").equals("wan_ip")) {
                                            // Only http resources add addresses; https ones set
                                            // the SSL port alone. A resource gives ipv4 or ipv6,
                                            // never both: ipv6 is read only when ipv4 is absent.
                                            if (json_group_resources.getJSONObject(idx).getString("protocol").equalsIgnoreCase("http")) {
                                                cdci.setExternalPort(json_group_resources.getJSONObject(idx).getInt("port"));
                                                if (json_group_resources.getJSONObject(idx).has("ipv4")) {
                                                    // Duplicates are skipped: two wan_ip entries with
                                                    // the same ipv4 add it once.
                                                    if (cdci.getWanIpV4List().size() == 0) {
                                                        cdci.getWanIpV4List().add(json_group_resources.getJSONObject(idx).getString("ipv4"));
                                                    } else if (!cdci.getWanIpV4List().contains(json_group_resources.getJSONObject(idx).getString("ipv4"))) {
                                                        cdci.getWanIpV4List().add(json_group_resources.getJSONObject(idx).getString("ipv4"));
                                                    }
                                                } else if (json_group_resources.getJSONObject(idx).has("ipv6")) {
                                                    if (cdci.getWanIpV6List().size() == 0) {
                                                        cdci.getWanIpV6List().add(json_group_resources.getJSONObject(idx).getString("ipv6"));
                                                    } else if (!cdci.getWanIpV6List().contains(json_group_resources.getJSONObject(idx).getString("ipv6"))) {
                                                        cdci.getWanIpV6List().add(json_group_resources.getJSONObject(idx).getString("ipv6"));
                                                    }
                                                }
                                            } else if (json_group_resources.getJSONObject(idx).getString("protocol").equalsIgnoreCase("https")) {
                                                cdci.setExternalSslPort(json_group_resources.getJSONObject(idx).getInt("port"));
                                            }


                                        } else if (json_group_resources.getJSONObject(idx).getString("type").equals("lan_ip")) {
                                            // lan_ip mirrors wan_ip but fills the internal ports
                                            // and the LAN address lists.
                                            if (json_group_resources.getJSONObject(idx).getString("protocol").equalsIgnoreCase("http")) {
                                                cdci.setInternalPort(json_group_resources.getJSONObject(idx).getInt("port"));
                                                if (json_group_resources.getJSONObject(idx).has("ipv4")) {
                                                    if (cdci.getLanIpV4List().size() == 0) {
                                                        cdci.getLanIpV4List().add(json_group_resources.getJSONObject(idx).getString("ipv4"));
                                                    } else if (!cdci.getLanIpV4List().contains(json_group_resources.getJSONObject(idx).getString("ipv4"))) {
                                                        cdci.getLanIpV4List().add(json_group_resources.getJSONObject(idx).getString("ipv4"));
                                                    }
                                                } else if (json_group_resources.getJSONObject(idx).has("ipv6")) {
                                                    if (cdci.getLanIpV6List().size() == 0) {
                                                        cdci.getLanIpV6List().add(json_group_resources.getJSONObject(idx).getString("ipv6"));
                                                    } else if (!cdci.getLanIpV6List().contains(json_group_resources.getJSONObject(idx).getString("ipv6"))) {
                                                        cdci.getLanIpV6List().add(json_group_resources.getJSONObject(idx).getString("ipv6"));
                                                    }
                                                }
                                            } else if (json_group_resources.getJSONObject(idx).getString("protocol").equalsIgnoreCase("https")) {
                                                cdci.setInternalSslPort(json_group_resources.getJSONObject(idx).getInt("port"));
                                            }
                                        } else if (json_group_resources.getJSONObject(idx).getString("type").equals("ddns")) {
                                            // DDNS over http shares setExternalPort with wan_ip,
                                            // so the later of the two sets the external port:
                                            // wan_ip on 8080 then ddns on 80 leaves 80.
                                            if (json_group_resources.getJSONObject(idx).getString("protocol").equalsIgnoreCase("http")) {
                                                cdci.setExternalPort(json_group_resources.getJSONObject(idx).getInt("port"));
                                                if (cdci.getDdnsList().size() == 0) {
                                                    cdci.getDdnsList().add(json_group_resources.getJSONObject(idx).getString("host"));
                                                } else if (!cdci.getDdnsList().contains(json_group_resources.getJSONObject(idx).getString("host"))) {
                                                    cdci.getDdnsList().add(json_group_resources.getJSONObject(idx).getString("host"));
                                                }
                                            } else if (json_group_resources.getJSONObject(idx).getString("protocol").equalsIgnoreCase("https")) {
                                                cdci.setExternalSslPort(json_group_resources.getJSONObject(idx).getInt("port"));
                                            }

                                        } else if (json_group_resources.getJSONObject(idx).getString("type").equals("cloud_link")) {
                                            // A cloud_link resource must carry cloud_link_id; it
                                            // becomes the VlinkId checked below.
                                            cdci.setVlinkId(json_group_resources.getJSONObject(idx).getString("cloud_link_id"));
                                        }
                                    }
                                }

                                // The public IP lookup is an extra blocking request, made only
                                // when a cloud link id was found; its failure yields '' and does
                                // not fail this call.
                                if(!TextUtils.isEmpty(cdci.getVlinkId())){
                                    cdci.setClientPublicIp(getClientPublicIp());
                                }
                                return cdci;
                            }
                        } else if (mErrorCode == 1013001) { // invalid access token
                            strError = "Invalid Access Token";
                            strStatus = "Failure";
                            if (cli != null) {
                                QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "Get Connect Info", startTime, endTime, "", strStatus, strError, cli.getServerUniqueID());
                            }

                            // An empty qid means public-token mode, renewed with
                            // client_credentials; otherwise the account's stored token is blanked
                            // and renewed with refresh_token.
                            if (cli != null && cli.getQid().isEmpty()) { //public token mode
                                QCL_CloudUtil.setPublicAccessToken(mContext, "");
                                if (signInQid("client_credentials", "", "", "", cli)) {
                                    return getDeviceConnectionInfo(searchDeivceId, cli);
                                } else {
                                    return null;
                                }
                            } else {
                                if (cli != null) {
                                    QCL_CloudUtil.updateQidInfoIntoDB(mContext, cli.getQid(), "", refresh_token);
                                }

                                if (signInQid("refresh_token", "", "", "", cli)) {
                                    return getDeviceConnectionInfo(searchDeivceId, cli);
                                } else {
                                    return null;
                                }
                            }
                        } else {
                            strError = "Unknown Error";
                            strStatus = "Failure";
                            if (cli != null) {
                                QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "Get Connect Info", startTime, endTime, "", strStatus, strError, cli.getServerUniqueID());
                            }
                            return null;
                        }
                    }
                }
            } catch (CloudHttp4XxException ex) {
                mErrorCode = 9000001;
                strError = "Cloud 4xx Error";
            } catch (CloudHttp5XxException ex) {
                mErrorCode = 9000002;
                strError = "Cloud 5xx Error";
            } catch (Exception e) {
                DebugLog.log(e);
                strError = "Exception Error";
            }
        }

        // Reached after exceptions or when the request was skipped; the event carries whatever
        // error text was set, and null is returned.
        if (cli != null) {
            QCL_PrivacyUtil.addCgiAnalytics(mContext, "VendorPortal", "Get Connect Info", startTime, endTime, "", strStatus, strError, cli.getServerUniqueID());
        }

        return null;
    }

    /**
     * Builds a form-urlencoded body, URL-encoding each key and value as UTF-8 and joining pairs
     * with '&': refresh_token 'a b' becomes refresh_token=a+b. Pair order follows valueSet, not
     * insertion order. Each value must be non-null, since toString is called on it.
     */
    private String getQuery(ContentValues params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        Set<Map.Entry<String, Object>> s = params.valueSet();
        Iterator itr = s.iterator();

        while (itr.hasNext()) {
            Map.Entry me = (Map.Entry) itr.next();
            // The flag puts '&' between pairs only, never before the first.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode((String) me.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(me.getValue().toString(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Disconnects whatever mConnection holds; the connectors reset the field to null when they
     * finish, so with no request running this does nothing.
     */
    public void cancelRequest() {
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    /**
     * The cloud hosts above are a setting: the system property CLOUD_SITE_URL_PROPERTY (for
     * example http://127.0.0.1:8080), when set, takes the place of the scheme, host and port of
     * every request. Unset, the hosts are used as given.
     */
    public static final String CLOUD_SITE_URL_PROPERTY = "cloud.site.url";

    public static String toCloudSite(String httpsURL) throws MalformedURLException {
        String site = System.getProperty(CLOUD_SITE_URL_PROPERTY, "");
        return site.isEmpty() ? httpsURL : site + new URL(httpsURL).getFile();
    }

    /**
     * GET with the 30-second timeout; the catches only log and rethrow, so callers see the same
     * exceptions.
     */
    private String connector(String httpsURL, HashMap<String, String> properties, boolean https) throws Exception {
        try {
            return connector(httpsURL, properties, https, CONNECT_TIMEOUT);
        } catch (MalformedURLException ex) {
            DebugLog.log(ex);
            throw ex;
        } catch (IOException ex) {
            DebugLog.log(ex);
            throw ex;
        }
    }

    /**
     * Performs one GET and returns the body with each line ending in '\n'. 200 gives the body; 400
     * to 417 give the error body, or CloudHttp4XxException when it is empty; 500 to 510 lead to
     * the backoff below and finally CloudHttp5XxException; other statuses return ''. The finally
     * block disconnects and clears mConnection.
     */
    private String connector(String httpsURL, HashMap<String, String> properties, boolean https, int timeout) throws Exception {
        URL url;
        mConnection = null;
        StringBuilder result = null;
        try {
            url = new URL(toCloudSite(httpsURL));
            mConnection = (HttpURLConnection) url.openConnection();
            // The HttpsURLConnection cast happens only when the caller asks for https and the
            // final URL uses it, so a plain-http site from toCloudSite does not fail the cast.
            if (https && "https".equals(url.getProtocol())) {
                mConnection = (HttpsURLConnection) url.openConnection();
            }

            mConnection.setRequestMethod("GET");
            mConnection.setUseCaches(false);
            mConnection.setDoInput(true);
            // A GET sends no body; caching is off so each call reaches the server.
            mConnection.setDoOutput(false);
            mConnection.setReadTimeout(timeout);
            mConnection.setConnectTimeout(timeout);


            // A null or empty map adds no headers, which getClientPublicIp relies on.
            if (properties != null && properties.size() > 0) {
                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    mConnection.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            InputStream contentInput;
            BufferedReader rd;
            boolean bTryRequest = true;

            int nMax_Try = 0;
            // The loop reads the response code again on the same connection; nMax_Try counts the
            // 5xx readings.
            while (bTryRequest && nMax_Try <= MAX_API_RETRY) {

                int responseCode = mConnection.getResponseCode();
                DebugLog.log("connector response code: " + responseCode);
                // Only 500 to 510 enter the backoff; other 5xx codes such as 511 fall to the last
                // branch and return ''.
                if (responseCode >= 500 && responseCode <= 510) {
                    //error
                    if (nMax_Try == MAX_API_RETRY) {
                        // Thrown on the fourth 5xx reading, after waits of 1, 2 and 3 seconds.
                        throw new CloudHttp5XxException();
                    } else {
                        nMax_Try++;
                        Thread.sleep(nMax_Try * 1000);
                        DebugLog.log("connector Max try test: " + nMax_Try);
                    }
                } else if (responseCode >= 400 && responseCode <= 417) {
                    // Error bodies are returned like normal ones, so callers can parse the
                    // server's 'code' from them and act on it.
                    contentInput = mConnection.getErrorStream();
                    rd = new BufferedReader(new InputStreamReader(contentInput));
                    result = new StringBuilder();
                    String line;
                    while ((line = rd.readLine()) != null) {
                        result.append(line + "\n");
                    }
                    DebugLog.log("4xx StringBuilder: " + result);
                    // An empty error body gives callers nothing to parse, so it becomes an
                    // exception instead.
                    if (result.toString().equals(""))
                        throw new CloudHttp4XxException();
                    bTryRequest = false;
                } else if (responseCode == 200) {
                    contentInput = mConnection.getInputStream();
                    rd = new BufferedReader(new InputStreamReader(contentInput));
                    result = new StringBuilder();
                    String line;
                    while ((line = rd.readLine()) != null) {
                        result.append(line + "\n");
                    }
                    bTryRequest = false;
                } else {
                    // Redirects and other statuses end the loop with result still null, which the
                    // return turns into ''.
                    bTryRequest = false;
                }
            }
        } catch (MalformedURLException ex) {
            DebugLog.log(ex);
            throw ex;
        } catch (java.io.IOException ex) {
            DebugLog.log(ex);
            throw ex;
        } finally {
            // Disconnecting and clearing the field in finally keeps cancelRequest from acting on a
            // finished request.
            if (mConnection != null) {
                mConnection.disconnect();
                mConnection = null;
            }
        }

        // Callers get '' when no body was read; parsing '' as JSON throws, which their catch
        // blocks treat as failure.
        return result != null ? result.toString() : "";

    }

    /**
     * POST counterpart of connector: it writes strPostQuery once as the body, before the status
     * loop, then handles status codes exactly as connector does, always with the 30-second
     * timeout.
     */
    private String connectorByPost(String httpsURL, HashMap<String, String> properties, String strPostQuery, boolean https) throws Exception {
        URL url;
        mConnection = null;
        StringBuilder result = null;
        try {
            url = new URL(toCloudSite(httpsURL));

            mConnection = (HttpURLConnection) url.openConnection();
            if (https && "https".equals(url.getProtocol())) {
                mConnection = (HttpsURLConnection) url.openConnection();
            }

            mConnection.setRequestMethod("POST");
            mConnection.setUseCaches(false);
            mConnection.setDoInput(true);
            mConnection.setDoOutput(true);
            mConnection.setReadTimeout(CONNECT_TIMEOUT);
            mConnection.setConnectTimeout(CONNECT_TIMEOUT);

            if (properties != null && properties.size() > 0) {
                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    mConnection.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            if (strPostQuery != null) {
                // Fixed-length mode needs the byte count; getQuery output is ASCII after URL
                // encoding, so its char count matches the bytes sent.
                mConnection.setFixedLengthStreamingMode(strPostQuery.length());
            }


            // Opening the output stream starts the request, so headers and streaming mode must be
            // set before this point.
            DataOutputStream wr = new DataOutputStream(mConnection.getOutputStream());
            if (strPostQuery != null) {
                // writeBytes keeps only the low byte of each char, which is exact for the ASCII
                // query.
                wr.writeBytes(strPostQuery);
            }
            boolean bTryRequest = true;
            int nMax_Try = 0;
            while (bTryRequest && nMax_Try <= MAX_API_RETRY) {
                // Reading the response code completes the request after the body is written.
                int responseCode = mConnection.getResponseCode();

                DebugLog.log("connector response code: " + responseCode);

                if (responseCode >= 500 && responseCode <= 510) {
                    //error
                    if (nMax_Try == MAX_API_RETRY) {
                        throw new CloudHttp5XxException();
                    } else {
                        nMax_Try++;
                        Thread.sleep(nMax_Try * 1000);
                        DebugLog.log("connectorByPost Max try test: " + nMax_Try);
                    }
                } else if (responseCode >= 400 && responseCode <= 417) {
                    InputStream contentInput = mConnection.getErrorStream();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(contentInput));
                    result = new StringBuilder();
                    String line;
                    while ((line = rd.readLine()) != null) {
                        result.append(line + "\n");
                    }
                    DebugLog.log("4xx StringBuilder: " + result);
                    if (result.toString().equals(""))
                        throw new CloudHttp4XxException();
                    bTryRequest = false;
                } else if (responseCode == 200) {
                    InputStream contentInput = mConnection.getInputStream();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(contentInput));
                    result = new StringBuilder();
                    String line;
                    while ((line = rd.readLine()) != null) {
                        result.append(line + "\n");
                    }
                    bTryRequest = false;
                } else {
                    bTryRequest = false;
                }
            }
        } catch (MalformedURLException ex) {
            DebugLog.log(ex);
            throw ex;
        } catch (java.io.IOException ex) {
            DebugLog.log(ex);
            throw ex;
        } finally {
            if (mConnection != null) {
                mConnection.disconnect();
                mConnection = null;
            }
        }

        return result != null ? result.toString() : "";
    }

    /**
     * Asks the geo search endpoint for this client's public address and returns public_ip, or
     * public_ipv6 when that is empty; any error, or a code other than 0, yields ''.
     */
    private String getClientPublicIp() {
        String clientPublicIp = "";
        // Built without the port and sent with no token or headers, so the https default port
        // applies.
        String httpURL = "https://" + getVlinkConnectDomain() + VLINK_UTILITY_GEO_SEARCH;
        try {
            String response = connector(httpURL, null, true);
            JSONObject json_data_group = new JSONObject(response);
            DebugLog.log("response: " + response);
            // optInt with -1 makes a missing code count as failure instead of throwing.
            if (json_data_group.optInt("code", -1) == 0) {
                JSONObject resultObject = json_data_group.getJSONObject("result");
                clientPublicIp = resultObject.optString("public_ip","");
                if(clientPublicIp.isEmpty()){
                    clientPublicIp = resultObject.optString("public_ipv6","");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DebugLog.log("getClientPublicIp: " + clientPublicIp);
        return clientPublicIp;
    }
}
