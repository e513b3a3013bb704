/*
 * The flag lives in the app's private "qbu_preferences" shared preferences; a missing key reads as
 * true, so a fresh install starts in first-run mode until disableFirstTimeRunMode writes false.
 */
package com.lanmetro.base.ui.activity.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * First-run flag of the tutorial: true until the user leaves the first-run tutorial with Start/Skip.
 */
public class QBU_Tutorial
{
    private static final String PREFERENCES_NAME = "qbu_preferences";
    private static final String PREFERENCE_KEY_FIRST_TIME_RUN = "qbu_tutorial_first_time_run";

    public static boolean isFirstTimeRunMode(Context context)
    {
        // Without a context the tutorial is treated as not first-run.
        if (context == null)
            return false;
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(PREFERENCE_KEY_FIRST_TIME_RUN, true);
    }

    public static void disableFirstTimeRunMode(Context context)
    {
        if (context == null)
            return;
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously, so a read right after already sees false; its result is
        // ignored.
        pref.edit().putBoolean(PREFERENCE_KEY_FIRST_TIME_RUN, false).commit();
    }
}
