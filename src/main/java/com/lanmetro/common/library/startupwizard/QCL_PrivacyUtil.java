/*
 * Reads and writes the user's privacy choices, and builds analytics records that are sent only
 * when those choices allow it. The choices live in one private SharedPreferences file. One long
 * bitmask there records which privacy pages the user has acknowledged, and two int keys hold the
 * myQNAPcloud and crash-report enable statuses. An enabled check first requires the feature's bit
 * to be set in the mask, and only then reads the stored status. The login and CGI overloads each
 * repeat the myQNAPcloud check, convert raw millisecond times into info objects, and flatten those
 * into a record map queued on QCA_CloudAnalyticsManager. Helper mappers turn numeric connect types
 * and login error codes into the strings used in those records.
 */
package com.lanmetro.common.library.startupwizard;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.QCA_CloudAnalyticsManager;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct.QCA_CgiInformation;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct.QCA_LoginProcessInfo;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct.QCA_RecordDataMap;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.util.QCA_AnalyticsHelper;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.util.QCA_NetworkCheck;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QCL_PrivacyUtil {
    /**
     * Stored under the enable-status keys; the read methods compare only against the ENABLE value,
     * so any other stored int counts as disabled.
     */
    public static final int PRIVACY_MYQNAPCLOUD_ENABLE = 1;
    public static final int PRIVACY_MYQNAPCLOUD_DISABLE = 0;
    public static final int PRIVACY_CRASHREPORT_ENABLE = 1;
    public static final int PRIVACY_CRASHREPORT_DISABLE = 0;

    /**
     * Every method in this class reads and writes this single private preferences file.
     */
    public static final String PRIVACY_PREFERENCES_NAME = "QNAP_PRIVACY_PROPERTY";
    public static final String PRIVACY_MYQNAPCLOUD_PREFERENCE_KEY_ENABLESTATUS = "privacy_enable_status";
    public static final String PRIVACY_CRASHREPORT_PREFERENCE_KEY_ENABLESTATUS = "privacy_crashreport_enable_status";
    /**
     * Holds a long bitmask made of FUNC_BIT values, one bit for each privacy page the user has
     * acknowledged; an absent key reads as 0, meaning nothing is acknowledged.
     */
    public static final String PRIVACY_PREFERENCE_KEY_SECOND_LAUNCH = "privacy_list_second_launch";
    /**
     * Distinct single bits (0x1 and 0x2), so both can be stored in the same mask and checked on
     * their own.
     */
    public static final long FUNC_BIT_PRIVACY_MYQNAPCLOUD = 0x1;
    public static final long FUNC_BIT_PRIVACY_CRASHREPORT = 0x1 << 1;

    /**
     * A marker for parameters that carry FUNC_BIT values; with SOURCE retention it is dropped at
     * compile time and has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PrivacyFuncBit {}

    /**
     * Returns true when every value in objs shares at least one set bit with obj, and true for an
     * empty objs. For example, obj 0x2 against a mask of 0x1 gives 0x2 & 0x1 == 0, so the result
     * is false.
     */
    public static boolean isPrivacyShown(@PrivacyFuncBit long obj, @PrivacyFuncBit long... objs) {
        for (long cmp : objs) {
            if ((cmp & obj) == 0)
                return false;
        }
        return true;
    }

    /**
     * Returns true if any requested bit is missing from the stored mask. With a mask of 0x1,
     * asking for 0x1 and 0x2 returns true, because 0x2 is unset.
     */
    public static boolean isAmyPrivacyFirstLaunch(Context context, long... objs) {
        boolean isFirst = false;
        if (context != null) {
            try {
                SharedPreferences sp = context.getSharedPreferences(PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE); //QNAP_PRIVACY_PROPERTY

                // A null or empty objs returns false, so calling without bits never reports a
                // first launch.
                if (objs !=null && objs.length != 0) {
                    long privacyShow = sp.getLong(PRIVACY_PREFERENCE_KEY_SECOND_LAUNCH, 0);
                    for(long cmp: objs){
                        if(!isPrivacyShown(cmp, privacyShow)){
                            isFirst = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while reading leaves isFirst false, so callers behave as if the page
                // was already shown.
                e.printStackTrace();
            }
        }
        return isFirst;
    }

    /**
     * ORs the given bits into the stored mask without clearing existing ones. For example, a mask
     * of 0x1 with 0x2 added is stored as 0x3.
     */
    public static void setAlreadyCheckPrivacy(Context context, long... objs) {
        if (context != null){
            if (objs !=null && objs.length != 0) {
                try {
                    SharedPreferences sp = context.getSharedPreferences(PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE);
                    long privacyShow = sp.getLong(PRIVACY_PREFERENCE_KEY_SECOND_LAUNCH, 0);
                    for(long cmp: objs) {
                        privacyShow = privacyShow | cmp;
                    }
                    // commit() writes synchronously, so a later isAmyPrivacyFirstLaunch call in
                    // the same flow sees the new mask.
                    sp.edit().putLong(PRIVACY_PREFERENCE_KEY_SECOND_LAUNCH, privacyShow).commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores 0, which makes every FUNC_BIT report as first launch again; the stored enable
     * statuses are kept.
     */
    public static void resetAlreadyCheckPrivacy(Context context) {
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences(PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE); //QNAP_PRIVACY_PROPERTY
                sp.edit().putLong(PRIVACY_PREFERENCE_KEY_SECOND_LAUNCH, 0).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns false for a null context and until the myQNAPcloud bit has been acknowledged,
     * whatever the stored status is.
     */
    public static boolean isMyQNAPcloudPrivacyEnable(Context context) {
        boolean isEnable = false;
        if (context != null) {
            if(isAmyPrivacyFirstLaunch(context, FUNC_BIT_PRIVACY_MYQNAPCLOUD))
                return false;

            try {
                SharedPreferences sp = context.getSharedPreferences(PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE);
                // A missing status defaults to ENABLE, so acknowledging the page without ever
                // calling setPrivacyEnableStatus leaves the feature enabled.
                int status = sp.getInt(PRIVACY_MYQNAPCLOUD_PREFERENCE_KEY_ENABLESTATUS, PRIVACY_MYQNAPCLOUD_ENABLE);

                if (status == PRIVACY_MYQNAPCLOUD_ENABLE)
                    isEnable = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isEnable;
    }

    /**
     * Stores the int exactly as given; only PRIVACY_MYQNAPCLOUD_ENABLE (1) is later read as
     * enabled.
     */
    public static void setPrivacyEnableStatus(Context context, int status) {
        if (context == null)
            return;

        try {
            SharedPreferences sp = context.getSharedPreferences(PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE);
            sp.edit().putInt(PRIVACY_MYQNAPCLOUD_PREFERENCE_KEY_ENABLESTATUS, status).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same logic as isMyQNAPcloudPrivacyEnable, but with the crash-report bit (0x2) and
     * its own status key, which also defaults to enabled.
     */
    public static boolean isCrashReportEnable(Context context) {
        boolean isEnable = false;
        if (context != null) {
            if(isAmyPrivacyFirstLaunch(context, FUNC_BIT_PRIVACY_CRASHREPORT))
                return false;

            try {
                SharedPreferences sp = context.getSharedPreferences(PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE);
                int status = sp.getInt(PRIVACY_CRASHREPORT_PREFERENCE_KEY_ENABLESTATUS, PRIVACY_CRASHREPORT_ENABLE);

                if (status == PRIVACY_CRASHREPORT_ENABLE)
                    isEnable = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isEnable;
    }

    /**
     * Only CRASHREPORT_ENABLE (1) is later read as enabled; any other value disables crash
     * reports.
     */
    public static void setCrashReportEnableStatus(Context context, int status) {
        if (context == null)
            return;

        try {
            SharedPreferences sp = context.getSharedPreferences(PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE);
            sp.edit().putInt(PRIVACY_CRASHREPORT_PREFERENCE_KEY_ENABLESTATUS, status).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean addLoginProcessAnalytics(Context context, long startTimeMillis, String connectType, String result, String resultCode, String QproductUUID, boolean autoport, String FW, String nasMode, String loginProcessType, boolean userSsl) {
        if (!isMyQNAPcloudPrivacyEnable(context))
            return false;
        // Uses the current time as the end time. The nasMode argument is passed on in the nasModel
        // position.
        return addLoginProcessAnalytics(context, startTimeMillis, System.currentTimeMillis(), connectType, result, resultCode, QproductUUID, autoport, FW, nasMode, loginProcessType, userSsl);
    }

    /**
     * Fills a QCA_LoginProcessInfo from the raw arguments and passes it to the record-building
     * overload, which checks privacy again.
     */
    public static boolean addLoginProcessAnalytics(Context context, long startTimeMillis, long endTimeMillis, String connectType, String result, String resultCode, String QproductUUID, boolean autoport, String FW, String nasModel, String loginProcessType, boolean userSsl) {
        if (!isMyQNAPcloudPrivacyEnable(context))
            return false;

        // The total time and both timestamps are formatted by QCA_AnalyticsHelper from the
        // millisecond values.
        String totalTime = QCA_AnalyticsHelper.getTotalTime(startTimeMillis, endTimeMillis);
        QCA_LoginProcessInfo loginInfo = new QCA_LoginProcessInfo();
        loginInfo.setStart_time(QCA_AnalyticsHelper.getDateTime(startTimeMillis));
        loginInfo.setEnd_time(QCA_AnalyticsHelper.getDateTime(endTimeMillis));
        loginInfo.setConnect_type(connectType);
        loginInfo.setTotal_time(totalTime);
        loginInfo.setResult(result);
        loginInfo.setResult_code(resultCode);
        loginInfo.setQproduct_nas_uuid(QproductUUID);
        loginInfo.setAutoport(autoport);
        loginInfo.setQproduct_fw_version(FW);
        // nasModel must be non-null; trim() here runs outside any try, so a null throws to the
        // caller.
        nasModel = nasModel.trim();

        loginInfo.setQproduct_model_name(nasModel);
        // The region comes from QCL_RegionUtil and is either "China" or "Global".
        loginInfo.setRegion(QCL_RegionUtil.getCurrentRegion(context));
        loginInfo.setLogin_process_type(loginProcessType);
        loginInfo.setUserSSL(userSsl);

        return addLoginProcessAnalytics(context, loginInfo);
    }

    /**
     * Returns false when privacy is off. Otherwise it returns true even if building or queuing the
     * record throws, because the exception is only printed.
     */
    public static boolean addLoginProcessAnalytics(Context context, QCA_LoginProcessInfo loginProcessInfo) {
        if (!isMyQNAPcloudPrivacyEnable(context))
            return false;

        try {
            // The record is named "login_process" and stamped with the time it is built, separate
            // from the login start and end times.
            QCA_RecordDataMap recordData = new QCA_RecordDataMap("login_process", QCA_AnalyticsHelper.getDateTimeNow());
            recordData.put("start_time", loginProcessInfo.getStart_time());
            recordData.put("end_time", loginProcessInfo.getEnd_time());
            recordData.put("total_time", loginProcessInfo.getTotal_time());
            recordData.put("result", loginProcessInfo.getResult());
            recordData.put("result_code", loginProcessInfo.getResult_code());
            recordData.put("connect_type", loginProcessInfo.getConnect_type());
            // Booleans are sent as the strings "Yes" or "No".
            recordData.put("autoport", loginProcessInfo.getAutoport() ? "Yes" : "No");
            recordData.put("qproduct_model_name", loginProcessInfo.getQproduct_model_name());
            recordData.put("qproduct_fw_version", loginProcessInfo.getQproduct_fw_version());
            // The raw-argument overload never sets station_version, so whatever the info object
            // holds is sent.
            recordData.put("station_version", loginProcessInfo.getStation_version());
            recordData.put("region", loginProcessInfo.getRegion());
            recordData.put("login_process_type", loginProcessInfo.getLogin_process_type());
            recordData.put("qproduct_nas_uuid", loginProcessInfo.getQproduct_nas_uuid());
            // Network status is read from the context when the record is built, not when the login
            // ran.
            recordData.put("network_info", QCA_NetworkCheck.getNetWorkStatus(context));
            recordData.put("ui_time", "");
            recordData.put("use_ssl", loginProcessInfo.isUserSSL() ? "Yes" : "No");
            QCA_CloudAnalyticsManager.getInstance(context).addAnalyticsTask(recordData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Adds a CGI information record, using the current time as end time.
     */
    public static boolean addCgiAnalytics(Context context, String cgiProvider, String cgiType, long startTimeMillis, String connectType, String resultDefinition, String resultCode, String qproductUUID) {
        if (!isMyQNAPcloudPrivacyEnable(context))
            return false;
        // Privacy is checked here and again in each overload further down the chain, so each call
        // reads the preferences file more than once.
        return addCgiAnalytics(context, cgiProvider, cgiType, startTimeMillis, System.currentTimeMillis(), connectType, resultDefinition, resultCode, qproductUUID);
    }

    /**
     * Builds a QCA_CgiInformation from raw arguments, with times formatted by QCA_AnalyticsHelper,
     * and hands it to the record-building overload.
     */
    public static boolean addCgiAnalytics(Context context, String cgiProvider, String cgiType, long startTimeMillis, long endTimeMillis, String connectType, String resultDefinition, String resultCode, String qproductUUID) {
        if (!isMyQNAPcloudPrivacyEnable(context))
            return false;

        String totalTime = QCA_AnalyticsHelper.getTotalTime(startTimeMillis, endTimeMillis);
        QCA_CgiInformation cgiInformation = new QCA_CgiInformation();
        cgiInformation.setCgi_provider(cgiProvider);
        cgiInformation.setCgi_type(cgiType);
        cgiInformation.setConnect_type(connectType);
        cgiInformation.setStart_time(QCA_AnalyticsHelper.getDateTime(startTimeMillis));
        cgiInformation.setEnd_time(QCA_AnalyticsHelper.getDateTime(endTimeMillis));
        cgiInformation.setTotal_time(totalTime);
        cgiInformation.setResult(resultDefinition);
        cgiInformation.setResult_code(resultCode);
        cgiInformation.setQproduct_nas_uuid(qproductUUID);
        return addCgiAnalytics(context, cgiInformation);
    }

    /**
     * Like the login overload, this one returns false without recording anything when
     * myQNAPcloud privacy is not enabled. It returns true even when building or queuing the record
     * throws.
     */
    public static boolean addCgiAnalytics(Context context, QCA_CgiInformation cgiInformation) {
        if (!isMyQNAPcloudPrivacyEnable(context))
            return false;

        try {
            // Uses the "cgi_information" record name. Unlike login records, it carries no region,
            // station version, autoport or SSL fields.
            QCA_RecordDataMap recordData = new QCA_RecordDataMap("cgi_information", QCA_AnalyticsHelper.getDateTimeNow());
            recordData.put("cgi_provider", cgiInformation.getCgi_provider());
            recordData.put("cgi_type", cgiInformation.getCgi_type());
            recordData.put("connect_type", cgiInformation.getConnect_type());
            recordData.put("start_time", cgiInformation.getStart_time());
            recordData.put("end_time", cgiInformation.getEnd_time());
            recordData.put("total_time", cgiInformation.getTotal_time());
            recordData.put("result", cgiInformation.getResult());
            recordData.put("result_code", cgiInformation.getResult_code());
            recordData.put("qproduct_nas_uuid", cgiInformation.getQproduct_nas_uuid());
            recordData.put("network_info", QCA_NetworkCheck.getNetWorkStatus(context));
            QCA_CloudAnalyticsManager.getInstance(context).addAnalyticsTask(recordData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Uses an exact, case-sensitive match against the four strings getTutkConnectType can return;
     * null returns false.
     */
    public static boolean isCloudlinkConnect(String connectType) {
        boolean isCloudlink = false;
        if (connectType != null) {
            if (connectType.equals("Cloudlink P2P") || connectType.equals("Cloudlink Relay") || connectType.equals("Cloudlink Lan") || connectType.equals("Cloudlink None")) {
                isCloudlink = true;
            }
        }
        return isCloudlink;
    }

    // Guesses the connection type from the host address
    public static int getIPConnectType(String connectString) {
        // A null address returns 1, which getConnectType(int) reports as "Lan".
        int connectType = 1;

        if (connectString == null)
            return connectType;


        // The order of checks decides overlapping cases: a myQNAPcloud name wins over LAN, LAN
        // wins over DDNS, and the loopback text is checked only after all three.
        if (QCL_QNAPCommonResource.checkHasQNAPcloudName(connectString)) {
            connectType = 3;
        } else if (QCL_QNAPCommonResource.checkIsLanIP(connectString)) {
            connectType = 1;
        } else if (QCL_QNAPCommonResource.checkIsDDNS(connectString)){
            connectType = 7;
        }else if (connectString.contains("127.0.0.1")) {
            // A loopback address gives 4, which getConnectType(int) reports as "Cloudlink P2P".
            connectType = 4;
        } else {
            // Any address that matches no check gives 2, reported as "Wan".
            connectType = 2;
        }

        return connectType;

    }

    // Falls back to the type derived from the address when the given type is unknown
    public static String getConnectType(int connectType, String connectString) {
        // For example, with connectType 0 and a null or empty address, the result stays "Unknown";
        // with connectType 2 the address is ignored and the result is "Wan".
        String resultConnectType = getConnectType(connectType);

        if (resultConnectType != null && connectString != null) {
            try {
                // Only an "Unknown" mapping triggers the fallback to the address, and it runs the
                // address check and then the int mapping.
                if (!connectString.isEmpty() && resultConnectType.equals("Unknown"))
                    resultConnectType = getConnectType(getIPConnectType(connectString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resultConnectType;
    }

    /**
     * Codes 4 and 5 both map to "Cloudlink P2P". Any code not listed, such as 0 or a negative
     * number, gives "Unknown".
     */
    public static String getConnectType(int connectType) {
        String resultConnectType = "Unknown";

        if (connectType == 1)
            resultConnectType = "Lan";
        else if (connectType == 2)
            resultConnectType = "Wan";
        else if (connectType == 7)
            resultConnectType = "DDNS";
        else if (connectType == 3)
            resultConnectType = "myQNAPcloud";
        else if (connectType == 4 || connectType == 5)
            resultConnectType = "Cloudlink P2P";
        else if (connectType == 6)
            resultConnectType = "Cloudlink Relay";

        return resultConnectType;
    }

    public static String getLoginErrorResultString(int errorCode) {
        String resultStr = "Login Error";
        // Several codes share one category string. Code 60, like any unlisted code, gives the
        // generic "Login Error".
        switch (errorCode) {
            case 1:
                resultStr = "No Network";
                break;
            case 3:
            case 53:
                resultStr = "Username Pwd Error";
                break;
            case 11:
            case 73:
                resultStr = "FW Error";
                break;
            case 49:
            case 86:
            case 137:
                resultStr = "Two Step Error";
                break;
            case 63:
            case 87:
            case 88:
            case 89:
            case 97:
            case 98:
            case 99:
                resultStr = "Station Is Installing";
                break;
            case 58:
            case 103:
                resultStr = "SSL Redirect";
                break;
            case 130:
                resultStr = "Volume Read Deletable";
                break;
            case 13:
            case 14:
            case 17:
            case 18:
            case 20:
            case 21:
            case 23:
            case 24:
            case 32:
            case 33:
            case 51:
            case 72:
            case 82:
            case 83:
            case 84:
            case 85:
            case 101:
            case 112:
            case 113:
                resultStr = "Station No Enable";
                break;
            case 15:
            case 16:
            case 19:
            case 22:
            case 34:
            case 39:
            case 40:
            case 42:
            case 114:
                resultStr = "Permission Deny";
                break;
            case 35:
            case 36:
            case 37:
            case 43:
            case 81:
            case 100:
            case 115:
                resultStr = "Station No Install";
                break;
            case 25:
            case 59:
            case 61:
                resultStr = "APP Version Error";
                break;
            case 41:
                resultStr = "Certificate Error";
                break;
            case 52:
                resultStr = "Not Qsync User";
                break;
            case 54:
                resultStr = "Qsync Init Fail";
                break;
            case 55:
                resultStr = "Home Folder Disable";
                break;
            case 56:
                resultStr = "Qsync Device Blocked";
                break;
            case 57:
                resultStr = "Qsync Device Wiped";
                break;
            case 60:
                resultStr = "Login Error";
                break;
            default:
                resultStr = "Login Error";
                break;
        }

        return resultStr;
    }

    /**
     * Codes -1 to 2 map to the Cloudlink strings that isCloudlinkConnect accepts. Any other code
     * returns an empty string, for which isCloudlinkConnect returns false.
     */
    public static String getTutkConnectType(int errorCode) {
        String resultStr = "";

        switch (errorCode) {
            case -1:
                resultStr = "Cloudlink None";
                break;
            case 0:
                resultStr = "Cloudlink P2P";
                break;
            case 1:
                resultStr = "Cloudlink Relay";
                break;
            case 2:
                resultStr = "Cloudlink Lan";
                break;
            default:
                break;
        }

        return resultStr;
    }
}
