/*
 * Stores the user's region choice and a region-check flag in one private SharedPreferences file,
 * and rewrites links for the China region. getRegionNumber maps a tag to the int that
 * setCurrentSelectRegionToDB stores and that isInChina and getLinkTransfer read back through
 * getCurrenttSelectRegionFromDB. Each accessor returns a default or does nothing when the context
 * is null, and logs preference failures instead of throwing.
 */
package com.lanmetro.common.library.util;

import android.content.Context;
import android.content.SharedPreferences;

public class QCL_RegionUtil {

    public static final String REGION_PREFERENCES_NAME = "QBU_REGION_PROPERTY";
    public static final String REGION_PREFERENCE_KEY_SELECT = "region_select";
    public static final String REGION_PREFERENCE_KEY_SECOND_LAUNCH = "region_second_launch";

    public static final String REGION_PAGE_TYPE = "QBU_REGION_TYPE";
    public static final int REGION_PAGE_TYPE_SETTING = 0;
    public static final int REGION_PAGE_TYPE_INIT = 1;

    /**
     * Values stored under REGION_PREFERENCE_KEY_SELECT.
     */
    public static final int REGION_GLOBAL = 0;
    public static final int REGION_CHINA = 1;

    /**
     * Ignores case; null, empty and unrecognized tags all map to REGION_GLOBAL.
     */
    public static int getRegionNumber(String regionTag){
        if(regionTag != null && !regionTag.isEmpty()){
            if(regionTag.equalsIgnoreCase("global")){
                return REGION_GLOBAL;
            }else if(regionTag.equalsIgnoreCase("china")){
                return REGION_CHINA;
            }
        }
        return  REGION_GLOBAL; // Default is  global
    }

    // xxx.com --> xxx.cn when the China region is selected
    public static String getLinkTransfer(Context mc, String link){
        // Returns the link unchanged with no context or a global region. Every ".com" is replaced,
        // not only the domain suffix: "a.com/b.com" becomes "a.cn/b.cn".
        if(mc == null){
            return  link;
        }
        if(isInChina(mc)){
            link = link.replace(".com", ".cn");
        }
        return  link;
    }

    public static boolean isInChina(Context context){
        if(getCurrenttSelectRegionFromDB(context) == REGION_CHINA){
            return true;
        }
        return false;
    }
    public static int getCurrenttSelectRegionFromDB(Context context){
        // A null context, no stored value or a read failure all give 0, which equals
        // REGION_GLOBAL.
        if (context == null) return REGION_GLOBAL;
        int regionSelect = 0;
        try{
            SharedPreferences regionPreferences = context.getSharedPreferences(REGION_PREFERENCES_NAME, Context.MODE_PRIVATE);
            regionSelect = regionPreferences.getInt(REGION_PREFERENCE_KEY_SELECT, REGION_GLOBAL);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  regionSelect;
    }

    /**
     * Reads the flag with default 0, so a flag never written counts as first launch;
     * setAlreadyCheckRegion writes 1 to end that state and setNoCheckRegion writes 0 to restore
     * it.
     */
    public static boolean isRegionFirstLaunch(Context context){
        if (context == null) return false;
        int regionSecondLuanch = 0;
        try{
            SharedPreferences regionPreferences = context.getSharedPreferences(REGION_PREFERENCES_NAME, Context.MODE_PRIVATE);
            regionSecondLuanch = regionPreferences.getInt(REGION_PREFERENCE_KEY_SECOND_LAUNCH, REGION_GLOBAL);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  (regionSecondLuanch == 0);
    }

    public static void setNoCheckRegion(Context context){
        if (context == null) return ;
        try{
            SharedPreferences regionPreferences = context.getSharedPreferences(REGION_PREFERENCES_NAME, Context.MODE_PRIVATE);
            // commit writes synchronously, so the next read sees the new value.
            regionPreferences.edit().putInt(REGION_PREFERENCE_KEY_SECOND_LAUNCH, 0).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void setAlreadyCheckRegion(Context context){
        if (context == null) return ;
        try{
            SharedPreferences regionPreferences = context.getSharedPreferences(REGION_PREFERENCES_NAME, Context.MODE_PRIVATE);
            regionPreferences.edit().putInt(REGION_PREFERENCE_KEY_SECOND_LAUNCH, 1).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void setCurrentSelectRegionToDB(Context context, int region_select){
        if (context == null) return ;
        try{
            SharedPreferences regionPreferences = context.getSharedPreferences(REGION_PREFERENCES_NAME, Context.MODE_PRIVATE);
            regionPreferences.edit().putInt(REGION_PREFERENCE_KEY_SELECT, region_select).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static boolean isChinaByRegionNumber(int region_select){
        return  (region_select == REGION_CHINA);
    }


}
