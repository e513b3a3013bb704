/*
 * Collects the string constants that record code uses as map keys and as the allowed values stored
 * under them. Keys such as KEY_RESULT, KEY_CONNECTTYPE or KEY_CGIPROVIDER pair with a group of
 * value constants further down, for example KEY_RESULT with RESULT_SUCCESS or RESULT_FAILURE.
 * Several key texts equal the field names of QCA_LoginProcessInfo, and RECORDTYPE_LOGINPROCESS
 * equals the literal its constructor sets. Some values repeat across groups, so a value only means
 * something together with the key it is stored under.
 */
package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.definevalue;

public class QCA_DataDefine {
    //============================================================================================================
    //record key
    //============================================================================================================
    public static final String KEY_RECORDTYPE   = "record_type";
    /**
     * The QCA_RecordDataMap constructor puts this key and KEY_RECORDTYPE into every map it builds,
     * so both are present before any other entry is added.
     */
    public static final String KEY_RECORDTIME   = "record_time";

    //============================================================================================================
    //general key
    //============================================================================================================
    public static final String KEY_RESULT       = "result";
    /**
     * Holds one of the RESULT_CODE_ values below, while KEY_RESULT holds RESULT_SUCCESS or
     * RESULT_FAILURE.
     */
    public static final String KEY_RESULTCODE   = "result_code";
    public static final String KEY_APP_VERSION  = "app_version";
    public static final String KEY_DEVICE_NAME   = "device_name";
    public static final String KEY_DEVICE_UUID   = "device_uuid";
    public static final String KEY_APP_LANGUAGE   = "app_language";
    /**
     * These three key texts are the same as the qproduct_model_name, qproduct_fw_version and
     * station_version fields of QCA_LoginProcessInfo, so field and key can be paired by name.
     */
    public static final String KEY_NASMODELNAME   = "qproduct_model_name";
    public static final String KEY_FWVERSION    = "qproduct_fw_version";
    public static final String KEY_STATIONVERSION = "station_version";
    /**
     * Values for this key are NETWORK_INFO_WIFI or NETWORK_INFO_CELLULAR.
     */
    public static final String KEY_NETWORKINFO  = "network_info";
    /**
     * Values for this key are the CONNECT_TYPE_ constants.
     */
    public static final String KEY_CONNECTTYPE  = "connect_type";
    /**
     * KEY_OS_NAME takes one of the OS_NAME_ values.
     */
    public static final String KEY_OS_NAME  = "os_name";
    public static final String KEY_OS_VERSION   = "os_version";



    //============================================================================================================
    //general value
    //============================================================================================================
    public static final String RESULT_SUCCESS           = "Success";
    public static final String RESULT_FAILURE           = "Failure";


    //============================================================================================================
    //network info
    //============================================================================================================
    public static final String NETWORK_INFO_WIFI        = "Wifi";
    public static final String NETWORK_INFO_CELLULAR    = "Cellular";

    //============================================================================================================
    //connect type
    //============================================================================================================
    public static final String CONNECT_TYPE_UNKNOWN        = "Unknown";
    public static final String CONNECT_TYPE_LAN         = "Lan";
    public static final String CONNECT_TYPE_WAN         = "Wan";
    public static final String CONNECT_TYPE_DDNS        = "DDNS";
    /**
     * Same text as CGI_PROVIDER_MYQNAPCLOUD; a reader can tell the two apart only by whether the
     * value sits under KEY_CONNECTTYPE or KEY_CGIPROVIDER.
     */
    public static final String CONNECT_TYPE_MYQNAPCLOUD = "myQNAPcloud";
    /**
     * The four Cloudlink values share one prefix and differ only in the last word, so matching on
     * the prefix alone cannot pick one of them.
     */
    public static final String CONNECT_TYPE_CLOUDLINK_LAN = "Cloudlink Lan";
    public static final String CONNECT_TYPE_CLOUDLINK_RELAY = "Cloudlink Relay";
    public static final String CONNECT_TYPE_CLOUDLINK_P2P = "Cloudlink P2P";
    public static final String CONNECT_TYPE_CLOUDLINK_NONE = "Cloudlink None";



    //============================================================================================================
    //os name
    //============================================================================================================
    public static final String OS_NAME_ANDROID       = "Android";
    public static final String OS_NAME_MAC           = "Mac";
    public static final String OS_NAME_IOS           = "iOS";
    public static final String OS_NAME_WINDOWS       = "Windows";

    //============================================================================================================
    //result code
    //============================================================================================================
    public static final String RESULT_CODE_SUCCESS                      = "";
    /**
     * Codes from here down are phrases stored under KEY_RESULTCODE; the text, not the constant
     * name, is what ends up in a record.
     */
    public static final String RESULT_CODE_SSL_REDIRECT                 = "SSL Redirect";
    public static final String RESULT_CODE_NO_PERMISSION                = "Permission Deny";
    /**
     * Login failures have several codes: this one, RESULT_CODE_TWO_STEP_ERROR, and
     * RESULT_CODE_USERNAMEPASSWORD_ERROR further down, so a reader has to check all of them to
     * count login failures.
     */
    public static final String RESULT_CODE_LOGIN_ERROR                  = "Login Error";
    public static final String RESULT_CODE_TWO_STEP_ERROR               = "Two Step Error";
    public static final String RESULT_CODE_NOT_QSYNCUSER                = "Not Qsync User";
    public static final String RESULT_CODE_QSYNCSID_FAIL                = "Qsync SID Fail";
    public static final String RESULT_CODE_QSYNC_INIT_FAILURE           = "Qsync Init Fail";
    public static final String RESULT_CODE_QSYNC_DEVICE_BLOCKED         = "Qsync Device Blocked";
    public static final String RESULT_CODE_QSYNC_DEVICE_WIPED           = "Qsync Device Wiped";
    public static final String RESULT_CODE_CERTIFICATE                  = "Certificate Error";
    public static final String RESULT_CODE_NONETWORK                    = "No Network";
    public static final String RESULT_CODE_CANCEL                       = "Cancel";
    public static final String RESULT_CODE_EXCEPTION                    = "Exception Error";
    public static final String RESULT_CODE_TIMEOUT                      = "Timeout";
    public static final String RESULT_CODE_FW_ERROR                     = "FW Error";
    public static final String RESULT_CODE_APPVERSION_ERROR             = "APP Version Error";
    public static final String RESULT_CODE_HOME_FOLDER_DISABLE          = "Home Folder Disable";
    public static final String RESULT_CODE_VOLUME_READ_DELETABLE        = "Volume Read Deletable";
    public static final String RESULT_CODE_JSON_FAILED                  = "Json Parse Fail";
    public static final String RESULT_CODE_COMPARE_NAS_UUID_FAIL        = "Compare NAS UUID Fail";
    public static final String RESULT_CODE_MAPPEDPORT_FAIL              = "Mappedport Fail";
    public static final String RESULT_CODE_STATION_INSTALLING           = "Station Is Installing";
    public static final String RESULT_CODE_STATION_NOT_INSTALL          = "Station No Install";
    public static final String RESULT_CODE_STATION_NOT_ENABLE           = "Station No Enable";
    public static final String RESULT_CODE_INVALID_ACCESS_TOKEN         = "Invalid Access Token";
    /**
     * Despite the constant name, the stored text is "Cloud 4xx Error", which follows the style of
     * RESULT_CODE_5xx_CONNECT_SERVER_FAILED rather than RESULT_CODE_INVALID_ACCESS_TOKEN.
     */
    public static final String RESULT_CODE_4xx_INVALID_ACCESS_TOKEN         = "Cloud 4xx Error";
    public static final String RESULT_CODE_GET_ACCESS_TOKEN_ERROR         = "Get Access Token Error";

    public static final String RESULT_CODE_USERNAMEPASSWORD_ERROR       = "Username Pwd Error";    //Two Step Login --> Step 1
    public static final String RESULT_CODE_5xx_CONNECT_SERVER_FAILED    = "Cloud 5xx Error";           //Two Step Login --> Cloud5xx error

    public static final String RESULT_CODE_UNKNOWN_ERROR                = "Unknown Error";             //Unknown error

    //============================================================================================================
    //record type
    //============================================================================================================
    public static final String RECORDTYPE_LOGINPROCESS  = "login_process";
    /**
     * Second value for KEY_RECORDTYPE besides RECORDTYPE_LOGINPROCESS; of the two, only the
     * login-process value is set by QCA_LoginProcessInfo.
     */
    public static final String RECORDTYPE_CGIINFO       = "cgi_information";



    //============================================================================================================
    //cgi key
    //============================================================================================================
    public static final String KEY_LOGINPROCESSTYPE     = "login_process_type";
    /**
     * Takes REGION_GLOBAL or REGION_CHINA; this text and KEY_LOGINPROCESSTYPE above equal field
     * names in QCA_LoginProcessInfo.
     */
    public static final String KEY_REGION               = "region";
    public static final String KEY_AUTOPORT             = "autoport";   //No or Yes

    /**
     * These two keys take the CGI_PROVIDER_ and CGI_TYPE_ values below; each CGI_TYPE_ value is
     * grouped under the provider comment it sits beneath.
     */
    public static final String KEY_CGIPROVIDER          = "cgi_provider";
    public static final String KEY_CGITYPE              = "cgi_type";
    /**
     * The four timing keys carry the start, end and total of one step plus a UI time; nothing in
     * these constants fixes their unit or format.
     */
    public static final String KEY_ENDTIME              = "end_time";
    public static final String KEY_STARTTIME            = "start_time";
    public static final String KEY_TOTALTIME            = "total_time";
    public static final String KEY_UITIME               = "ui_time";

    /**
     * This key text keeps the qproduct_ prefix like KEY_NASMODELNAME and KEY_FWVERSION, unlike
     * KEY_DEVICE_UUID.
     */
    public static final String KEY_NAS_UUID             ="qproduct_nas_uuid";

    /**
     * The key is use_ssl while the matching QCA_LoginProcessInfo field is userSSL, so these two
     * cannot be paired by name the way the region or autoport ones can.
     */
    public static final String KEY_USE_SSL             ="use_ssl";

    //============================================================================================================
    //login process type
    //============================================================================================================
    public static final String LOGIN_PROCESS_TYPE_UI          = "UI";
    /**
     * These are the values meant for KEY_LOGINPROCESSTYPE and the login_process_type field of
     * QCA_LoginProcessInfo.
     */
    public static final String LOGIN_PROCESS_TYPE_BACKGROUND  = "Background";

    //============================================================================================================
    //convert value
    //============================================================================================================
    public static final String REGION_GLOBAL            = "Global";
    /**
     * Values for KEY_REGION; the region field of QCA_LoginProcessInfo is commented as taking one
     * of these two.
     */
    public static final String REGION_CHINA             = "China";

    /**
     * The autoport field of QCA_LoginProcessInfo is a boolean, so to match the values noted at
     * KEY_AUTOPORT it must become one of these texts, with true giving AUTOPORT_YES.
     */
    public static final String AUTOPORT_YES             = "Yes";
    public static final String AUTOPORT_NO              = "No";

    //============================================================================================================
    //cgi provider
    //============================================================================================================
    public static final String CGI_PROVIDER_MYQNAPCLOUD     = "myQNAPcloud";
    /**
     * Provider texts mix spacing styles, for example "Photo Station" against "QsyncServer", so
     * they have to be copied exactly rather than rebuilt from the constant names.
     */
    public static final String CGI_PROVIDER_PHOTOSTATION    = "Photo Station";
    public static final String CGI_PROVIDER_MUSICSTATION    = "Music Station";
    public static final String CGI_PROVIDER_QSYNC           = "QsyncServer";
    public static final String CGI_PROVIDER_SYSTEM          = "NAS System";
    public static final String CGI_PROVIDER_VIDEOSTATION    = "Video Station";
    public static final String CGI_PROVIDER_FILESTATION     = "File Station";
    public static final String CGI_PROVIDER_TUTK            = "TUTK";


    //============================================================================================================
    //cgi type
    //============================================================================================================
    public static final String CGI_TYPE_NONE                    = "None";

    //myQNAPcloud provider
    public static final String CGI_TYPE_CLOUD_CLIENT_CREDENTIALS = "Client Credentials";
    public static final String CGI_TYPE_CLOUD_AUTHORIZATIOIN    = "Authorization";
    public static final String CGI_TYPE_CLOUD_EXCHANGE_TOKEN    = "Exchange Token";
    public static final String CGI_TYPE_CLOUD_REFRESH_TOKEN      = "Refresh Token";
    public static final String CGI_TYPE_CLOUD_DEVICEID          = "Device Id";
    public static final String CGI_TYPE_CLOUD_MYDEVICELIST      = "My Device List";
    public static final String CGI_TYPE_CLOUD_SHAREDEVICELIST   = "Share Device List";
    public static final String CGI_TYPE_CLOUD_PASSWORD          = "Password";
    /**
     * The text is "Get Connect Info", shorter than the constant name, so searching stored records
     * needs the text and not the name.
     */
    public static final String CGI_TYPE_CLOUD_GETCONNECTIONINFO    = "Get Connect Info";

    public static final String CGI_TYPE_CLOUD_TOKEN_VALIDATE   = "Token Validate";
    public static final String CGI_TYPE_GETPERMISSION           = "Get Premission";



    //system provider
    public static final String CGI_TYPE_LOGIN                   = "Login";
    /**
     * Ordinary and two-step login are stored as separate call types.
     */
    public static final String CGI_TYPE_LOGIN_TWO_STEP          = "Two Step Login";
    public static final String CGI_TYPE_PING                    = "Ping";
    public static final String CGI_TYPE_CERTIFICATE             = "Check Certificate";
    public static final String CGI_TYPE_MAC0                    = "Mac0";

    //tutk provider
    public static final String CGI_TYPE_TUTK_INIT               = "TUTK Initialize";
    /**
     * These call types are grouped under the comment for CGI_PROVIDER_TUTK.
     */
    public static final String CGI_TYPE_TUTK_GETMAPPEDPORT      = "TUTK Mappedport";
    public static final String CGI_TYPE_TUTK_CONNECT            = "TUTK Connect";

    //qsync provider
    public static final String CGI_TYPE_QSYNCSID                = "Qsync SID";
    public static final String CGI_TYPE_QSYNCSTATUS             = "Qsync Status";
    public static final String CGI_TYPE_CUID                    = "Cuid";

    //filestation provider
    public static final String CGI_TYPE_GETSHAREFOLDER          = "Get Share Folder";
    /**
     * Call types grouped under the file station provider comment.
     */
    public static final String CGI_TYPE_GETFILELIST             = "Get File List";


    /**
     * Placed after the file station group without a provider comment of its own, so nothing here
     * ties it to a provider.
     */
    public static final String CGI_TYPE_CHECK_QSYNC_FOLDER      ="Check Qsync Folder";

    public static final String CGI_TYPE_GETMYFAVORITELIST       = "Get My Favorite List";
    public static final String CGI_TYPE_GETTEAMFOLDERLIST       = "Get Team Folder List";

    /**
     * The five storage types that follow differ only by words such as Icon, SMB or By Index, so
     * each needs its exact text.
     */
    public static final String CGI_TYPE_GETREMOTEVOLUMELIST      = "Get Remote Volume List";
    public static final String CGI_TYPE_GETREMOTEVOLUMEICONLIST     = "Get Remote Volume Icon List";
    public static final String CGI_TYPE_GETEXTERNALSTORAGELISTSMB   = "Get External Storage List SMB";
    public static final String CGI_TYPE_GETEXTERNALSTORAGELIST       = "Get External Storage List";
    /**
     * Unlike the list types above, this one names a single entry chosen by index.
     */
    public static final String CGI_TYPE_GETEXTERNALSTORAGEBYINDEX = "Get External Storage By Index";
}
