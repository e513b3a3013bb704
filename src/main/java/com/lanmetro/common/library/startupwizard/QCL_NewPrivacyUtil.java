/*
 * Keeps the user's privacy-notice choice as an int in private SharedPreferences and builds the
 * EULA and privacy-notice URLs, picking a site variant from the default locale.
 */
package com.lanmetro.common.library.startupwizard;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.Locale;

/**
 * Helpers for the privacy notice UI: stores the user's choice and builds the EULA and privacy links.
 */
public class QCL_NewPrivacyUtil {

    public static final String NEW_PRIVACY_PREFERENCES_NAME = "QNAP_NEW_PRIVACY_PROPERTY";
    public static final String PRIVACY_USER_PREFERENCE_KEY_CHECKSTATUS = "privacy_user_check_status";
    public static final int PRIVACY_USER_ACCEPT = 1;
    public static final int PRIVACY_USER_REJECT = 0;

    /**
     * Returns true only when the stored value equals PRIVACY_USER_ACCEPT; a null context, a
     * missing key, any other value or an exception all give false.
     */
    static public boolean isUserAccept(Context context){
        if(context == null )
            return false;
        int result = PRIVACY_USER_REJECT;
        try{
            SharedPreferences pref = context.getSharedPreferences(NEW_PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE);
            result = pref.getInt(PRIVACY_USER_PREFERENCE_KEY_CHECKSTATUS,PRIVACY_USER_REJECT);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return result==PRIVACY_USER_ACCEPT ? true:false;
    }

    /**
     * Stores the value as given without range checks. commit() writes synchronously, and its
     * result is ignored.
     */
    static public void setUserSelect(Context context,int userSelect){
        if(context == null )
            return;
        try
        {
            SharedPreferences pref = context.getSharedPreferences(NEW_PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE);
            pref.edit().putInt(PRIVACY_USER_PREFERENCE_KEY_CHECKSTATUS, userSelect).commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The default URL uses QCL_HelperUtil's language string. Russian switches to the English page
     * with a Russian language parameter. Chinese outside TW and HK switches to the China site, so
     * zh_CN takes that link and zh_TW keeps the default.
     */
    static public String getEULAlink() {
        String link = "https://www.vendor.example/" + QCL_HelperUtil.getLanguageString() + "/eula/app?mode=mobile-app";
        String language = "ENG";
        String country = "";
        try{
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Comparing against new Locale(...).getLanguage() uses the same form that Locale returns
        // for the default language.
        if(language.equals(new Locale("ru").getLanguage())) {
            link = "https://www.vendor.example/en/eula/app?mode=mobile-app&lang=rus";
        }
        else if((language.equals(new Locale("zh").getLanguage())) && (!(country.equalsIgnoreCase("tw") || country.equalsIgnoreCase("hk")))){
            link = "https://www.vendor-cn.example/zh-cn/eula/app?mode=mobile-app";
        }
        DebugLog.log("getTermsOfUselink :" + link);
        return link;
    }
    /**
     * Applies the same locale rules as getEULAlink to the privacy-notice pages.
     */
    static public String getPrivacylink() {
        String link = "https://www.vendor.example/" + QCL_HelperUtil.getLanguageString() + "/privacy-notice/app?mode=mobile-app";
        String language = "ENG";
        String country = "";
        try{
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
        } catch(Exception e) {
            e.printStackTrace();
        }
        if(language.equals(new Locale("ru").getLanguage())) {
            link = "https://www.vendor.example/en/privacy-policy/app?mode=mobile-app&lang=rus";
        }
        else if((language.equals(new Locale("zh").getLanguage())) && (!(country.equalsIgnoreCase("tw") || country.equalsIgnoreCase("hk")))){
            link = "https://www.vendor-cn.example/zh-cn/privacy-notice/app?mode=mobile-app";
        }
        DebugLog.log("privacyLink :" + link);
        return link;
    }
}
