/*
 * Stores and reads the user's region choice and whether the region page has been acknowledged,
 * both in one private SharedPreferences file. The selection is an int that only counts as China
 * when it equals REGION_CHINA; any other value, a missing key, a null context or a read failure is
 * treated as global. That rule drives the "China"/"Global" label used in analytics records and the
 * ".com" to ".cn" rewrite of links.
 */
package com.lanmetro.common.library.startupwizard;

import android.content.Context;
import android.content.SharedPreferences;

public class QCL_RegionUtil {
    public static final int REGION_GLOBAL = 0;
    public static final int REGION_CHINA = 1;

    public static final String REGION_PREFERENCES_NAME = "QBU_REGION_PROPERTY";
    public static final int REGION_PAGE_TYPE_SETTING = 0;
    public static final int REGION_PAGE_TYPE_INIT = 1;
    public static final String REGION_PAGE_TYPE = "QBU_REGION_TYPE";

    public static final String REGION_PREFERENCE_KEY_SECOND_LAUNCH = "region_second_launch";
    public static final String REGION_PREFERENCE_KEY_SELECT = "region_select";

    /**
     * Matching ignores case; null, empty or any other name returns REGION_GLOBAL.
     */
    public static int getRegionNumber(String regionName) {
        if(regionName == null || regionName.isEmpty())
            return REGION_GLOBAL;

        if(regionName.equalsIgnoreCase("global"))
            return REGION_GLOBAL;
        else if(regionName.equalsIgnoreCase("china"))
            return REGION_CHINA;

        return REGION_GLOBAL;
    }

    /**
     * String.replace rewrites every ".com" in the link, not just the one in the host, and only
     * when China is selected.
     */
    public static String getLinkTransfer(Context context, String link) {
        if(context == null)
            return link;

        if (isInChina(context))
                link = link.replace(".com", ".cn");

        return link;
    }

    public static boolean isInChina(Context context) {
        int selectRegion = getCurrenttSelectRegionFromDB(context);
        return isChinaByRegionNumber(selectRegion);
    }

    public static String getCurrentRegion(Context context) {
        int selectRegion = getCurrenttSelectRegionFromDB(context);
        String region;

        if (isChinaByRegionNumber(selectRegion)) {
            region = "China";
        } else {
            region = "Global";
        }

        return region;
    }

    /**
     * A missing key, a null context or a read failure all give REGION_GLOBAL.
     */
    public static int getCurrenttSelectRegionFromDB(Context context) {
        if(context == null)
            return REGION_GLOBAL;

        int selectRegion = REGION_GLOBAL;
        try {
            SharedPreferences sp = context.getSharedPreferences(REGION_PREFERENCES_NAME, Context.MODE_PRIVATE);
            selectRegion = sp.getInt(REGION_PREFERENCE_KEY_SELECT, REGION_GLOBAL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return selectRegion;
    }

    /**
     * Returns true while the stored flag is 0 or absent; a null context returns false, so no page
     * is shown.
     */
    public static boolean isRegionFirstLaunch(Context context) {
        boolean isShown = false;
        if(context == null)
            return false;

        try {
            SharedPreferences sp = context.getSharedPreferences(REGION_PREFERENCES_NAME, Context.MODE_PRIVATE);
            int privacyShow = sp.getInt(REGION_PREFERENCE_KEY_SECOND_LAUNCH,0);

            if(privacyShow == 0)
                isShown = true;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return isShown;
    }

    public static void setAlreadyCheckRegion(Context context) {
        if(context == null)
            return;

        try {
            SharedPreferences sp = context.getSharedPreferences(REGION_PREFERENCES_NAME, Context.MODE_PRIVATE);
            // Storing 1 makes isRegionFirstLaunch return false from then on, until reset stores 0
            // again.
            sp.edit().putInt(REGION_PREFERENCE_KEY_SECOND_LAUNCH, 1).commit();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetAlreadyCheckRegion(Context context) {
        if(context == null)
            return;

        try {
            SharedPreferences sp = context.getSharedPreferences(REGION_PREFERENCES_NAME, Context.MODE_PRIVATE);
            sp.edit().putInt(REGION_PREFERENCE_KEY_SECOND_LAUNCH, 0).commit();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isChinaByRegionNumber(int selectRegion) {
        return selectRegion == REGION_CHINA;
    }
}
