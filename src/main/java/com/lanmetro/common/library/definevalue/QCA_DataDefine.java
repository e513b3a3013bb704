/*
 * String constants for records that describe server requests and login steps: one group supplies
 * key names, and the other groups supply texts stored under those keys, such as request type,
 * provider, connection type, region, network, result, result code, auto port, login process type
 * and operating system. Every field is a static final String set from a literal, so Java treats
 * each as a compile-time constant and copies its text into every class that uses it; a changed
 * value reaches a caller only once that caller is rebuilt. Nothing in the types ties a key to its
 * group, so callers pair them by name and compare with equals.
 */
package com.lanmetro.common.library.definevalue;

/**
 * Has no methods or instance fields, so every use goes through the static names; key texts are
 * lowercase and joined by underscores, while value texts are mostly capitalized words with spaces.
 */
public class QCA_DataDefine {
    //data key
    public final static String KEY_RECORDTYPE = "record_type";
    /**
     * Values for this key come from the cgi type group below; String.equals matches them exactly,
     * so "Get File List" and "get file list" are different values.
     */
    public final static String KEY_CGITYPE = "cgi_type";
    public final static String KEY_CGIPROVIDER = "cgi_provider";
    public final static String KEY_STARTTIME = "start_time";
    public final static String KEY_ENDTIME = "end_time";
    public final static String KEY_TOTALTIME = "total_time";
    public final static String KEY_UITIME = "ui_time";
    /**
     * A different key text from the result key below, so a record can hold a result code and a
     * result side by side without one replacing the other.
     */
    public final static String KEY_RESULTCODE = "result_code";
    public final static String KEY_CONNECTTYPE = "connect_type";
    public final static String KEY_RESULT = "result";
    /**
     * The key text has no underscore, unlike the other multi-word keys, so building a key by
     * joining words with underscores would not produce it.
     */
    public final static String KEY_AUTOPORT = "autoport";
    public final static String KEY_LOGINPROCESSTYPE = "login_process_type";
    public final static String KEY_APP_VERSION = "app_version";
    public final static String KEY_APP_LANGUAGE = "app_language";
    public final static String KEY_OS_VERSION = "os_version";
    public final static String KEY_OS_NAME = "os_name";
    /**
     * The key text carries a prefix that the field name lacks, as do the firmware and uuid keys
     * below; search for the text, not the field name, when tracing stored data.
     */
    public final static String KEY_NASMODELNAME = "qproduct_model_name";
    public final static String KEY_FWVERSION = "qproduct_fw_version";
    public final static String KEY_STATIONVERSION = "station_version";
    public final static String KEY_RECORDTIME = "record_time";
    public final static String KEY_REGION = "region";
    public final static String KEY_DEVICE_NAME = "device_name";
    public final static String KEY_NETWORKINFO = "network_info";
    public final static String KEY_NAS_UUID = "qproduct_nas_uuid";
    public final static String KEY_DEVICE_UUID = "device_uuid";
    public final static String KEY_USE_SSL = "use_ssl";



    //recordtype
    public final static String RECORDTYPE_CGIINFO = "cgi_information";
    public final static String RECORDTYPE_LOGINPROCESS = "login_process";

    //cgi type
    public final static String CGI_TYPE_LOGIN = "Login";
    /**
     * Each text in this group differs from every other, so a stored value maps back to exactly one
     * constant, but many share leading words, as the two external storage list entries show.
     */
    public final static String CGI_TYPE_PING = "Ping";
    public final static String CGI_TYPE_TUTK_INIT = "TUTK Initialize";
    public final static String CGI_TYPE_TUTK_CONNECT = "TUTK Connect";
    public final static String CGI_TYPE_TUTK_GETMAPPEDPORT = "TUTK Mappedport";
    public final static String CGI_TYPE_MAC0 = "Mac0";
    public final static String CGI_TYPE_GETSHAREFOLDER = "Get Share Folder";
    public final static String CGI_TYPE_GETEXTERNALSTORAGELIST = "Get External Storage List";
    /**
     * Its text begins with the whole text of the constant above, so startsWith on that text
     * matches both; only equals tells them apart.
     */
    public final static String CGI_TYPE_GETEXTERNALSTORAGELISTSMB = "Get External Storage List SMB";
    public final static String CGI_TYPE_GETEXTERNALSTORAGEBYINDEX = "Get External Storage By Index";
    public final static String CGI_TYPE_GETFILELIST = "Get File List";
    public final static String CGI_TYPE_CHECK_QSYNC_FOLDER = "Check Qsync Folder";
    public final static String CGI_TYPE_CERTIFICATE = "Check Certificate";
    public final static String CGI_TYPE_QSYNCSID = "Qsync SID";
    public final static String CGI_TYPE_QSYNCSTATUS = "Qsync Status";

    public final static String CGI_TYPE_LOGIN_TWO_STEP = "Two Step Login";
    /**
     * An ordinary four-letter string rather than null, so a null check does not detect it and it
     * must be compared like any other type text.
     */
    public final static String CGI_TYPE_NONE = "None";
    public final static String CGI_TYPE_CLOUD_GETCONNECTIONINFO = "Get Connect Info";
    public final static String CGI_TYPE_CLOUD_PASSWORD = "Password";
    public final static String CGI_TYPE_CLOUD_AUTHORIZATIOIN = "Authorization";
    public final static String CGI_TYPE_CLOUD_CLIENT_CREDENTIALS = "Client Credentials";
    public final static String CGI_TYPE_CLOUD_TOKEN_VALIDATE = "Token Validate";
    public final static String CGI_TYPE_CLOUD_DEVICEID = "Device Id";
    public final static String CGI_TYPE_CUID = "Cuid";

    public final static String CGI_TYPE_CLOUD_MYDEVICELIST = "My Device List";
    public final static String CGI_TYPE_CLOUD_SHAREDEVICELIST = "Share Device List";
    public final static String CGI_TYPE_CLOUD_EXCHANGE_TOKEN = "Exchange Token";
    public final static String CGI_TYPE_CLOUD_REFRESH_TOKEN = "Refresh Token";
    public final static String CGI_TYPE_GETREMOTEVOLUMELIST = "Get Remote Volume List";
    public final static String CGI_TYPE_GETREMOTEVOLUMEICONLIST = "Get Remote Volume Icon List";
    public final static String CGI_TYPE_GETPERMISSION = "Get Premission";
    public final static String CGI_TYPE_GETMYFAVORITELIST = "Get My Favorite List";
    public final static String CGI_TYPE_GETTEAMFOLDERLIST = "Get Team Folder List";






    //cgi provider
    public final static String CGI_PROVIDER_SYSTEM = "NAS System";
    public final static String CGI_PROVIDER_FILESTATION= "File Station";
    public final static String CGI_PROVIDER_PHOTOSTATION= "Photo Station";
    public final static String CGI_PROVIDER_MUSICSTATION= "Music Station";
    public final static String CGI_PROVIDER_VIDEOSTATION= "Video Station";
    public final static String CGI_PROVIDER_QSYNC = "QsyncServer";
    public final static String CGI_PROVIDER_TUTK = "TUTK";
    public final static String CGI_PROVIDER_MYQNAPCLOUD= "myQNAPcloud";

    //connect type
    public final static String CONNECT_TYPE_LAN = "Lan";
    public final static String CONNECT_TYPE_WAN = "Wan";
    public final static String CONNECT_TYPE_DDNS = "DDNS";
    /**
     * Same text as the last entry of the provider group, so a value read on its own cannot show
     * whether it came from the connect type key or the provider key; the key it sits under
     * decides.
     */
    public final static String CONNECT_TYPE_MYQNAPCLOUD = "myQNAPcloud";
    public final static String CONNECT_TYPE_UNKNOWN= "Unknown";
    /**
     * These four add the prefix "Cloudlink " to other connect texts, so "Lan" and "Cloudlink Lan"
     * differ only by that prefix and endsWith("Lan") matches both.
     */
    public final static String CONNECT_TYPE_CLOUDLINK_NONE = "Cloudlink None";
    public final static String CONNECT_TYPE_CLOUDLINK_LAN = "Cloudlink Lan";
    public final static String CONNECT_TYPE_CLOUDLINK_RELAY = "Cloudlink Relay";
    public final static String CONNECT_TYPE_CLOUDLINK_P2P = "Cloudlink P2P";

    public final static String REGION_CHINA = "China";
    public final static String REGION_GLOBAL = "Global";

    public final static String NETWORK_INFO_WIFI = "Wifi";
    public final static String NETWORK_INFO_CELLULAR = "Cellular";

    //result value
    public final static String RESULT_SUCCESS = "Success";
    /**
     * Only these two texts are defined for the result key; the specific reason goes under the
     * result code key, using the group below.
     */
    public final static String RESULT_FAILURE = "Failure";

    //result code
    public final static String RESULT_CODE_NO_PERMISSION = "Permission Deny";
    public final static String RESULT_CODE_SUCCESS = "";
    public final static String RESULT_CODE_TIMEOUT = "Timeout";
    public final static String RESULT_CODE_UNKNOWN_ERROR = "Unknown Error";
    public final static String RESULT_CODE_JSON_FAILED = "Json Parse Fail";
    public final static String RESULT_CODE_CANCEL = "Cancel";

    public final static String RESULT_CODE_NONETWORK = "No Network";
    /**
     * The 4xx and 5xx are literal letters in the text, so an actual HTTP status such as 401 is not
     * part of the stored value.
     */
    public final static String RESULT_CODE_4xx_INVALID_ACCESS_TOKEN = "Cloud 4xx Error";
    public final static String RESULT_CODE_5xx_CONNECT_SERVER_FAILED = "Cloud 5xx Error";
    public final static String RESULT_CODE_INVALID_ACCESS_TOKEN = "Invalid Access Token";
    public final static String RESULT_CODE_GET_ACCESS_TOKEN_ERROR = "Get Access Token Error";
    public final static String RESULT_CODE_FW_ERROR = "FW Error";
    public final static String RESULT_CODE_USERNAMEPASSWORD_ERROR = "Username Pwd Error";
    public final static String RESULT_CODE_LOGIN_ERROR = "Login Error";
    public final static String RESULT_CODE_TWO_STEP_ERROR = "Two Step Error";
    public final static String RESULT_CODE_MAPPEDPORT_FAIL = "Mappedport Fail";
    public final static String RESULT_CODE_APPVERSION_ERROR = "APP Version Error";
    public final static String RESULT_CODE_STATION_NOT_INSTALL = "Station No Install";
    public final static String RESULT_CODE_STATION_NOT_ENABLE = "Station No Enable";
    public final static String RESULT_CODE_HOME_FOLDER_DISABLE = "Home Folder Disable";
    public final static String RESULT_CODE_QSYNC_INIT_FAILURE = "Qsync Init Fail";
    public final static String RESULT_CODE_QSYNC_DEVICE_WIPED = "Qsync Device Wiped";
    public final static String RESULT_CODE_QSYNC_DEVICE_BLOCKED = "Qsync Device Blocked";
    public final static String RESULT_CODE_QSYNCSID_FAIL = "Qsync SID Fail";
    public final static String RESULT_CODE_STATION_INSTALLING = "Station Is Installing";
    public final static String RESULT_CODE_EXCEPTION = "Exception Error";
    public final static String RESULT_CODE_CERTIFICATE = "Certificate Error";
    public final static String RESULT_CODE_SSL_REDIRECT = "SSL Redirect";
    public final static String RESULT_CODE_COMPARE_NAS_UUID_FAIL = "Compare NAS UUID Fail";
    public final static String RESULT_CODE_NOT_QSYNCUSER = "Not Qsync User";
    public final static String RESULT_CODE_VOLUME_READ_DELETABLE = "Volume Read Deletable";


    /**
     * Yes and No are strings, not a boolean, so a reader compares text; any other text, including
     * a different case such as "yes", matches neither.
     */
    public final static String AUTOPORT_YES = "Yes";
    public final static String AUTOPORT_NO = "No";

    public final static String LOGIN_PROCESS_TYPE_BACKGROUND = "Background";
    public final static String LOGIN_PROCESS_TYPE_UI = "UI";

    //os_name
    public final static String OS_NAME_ANDROID = "Android";
    /**
     * Case matters here: "iOS" keeps its lowercase first letter, and "Mac" is also the start of
     * the cgi type text "Mac0", which only a prefix match would confuse.
     */
    public final static String OS_NAME_IOS = "iOS";
    public final static String OS_NAME_WINDOWS = "Windows";
    public final static String OS_NAME_MAC = "Mac";
}
