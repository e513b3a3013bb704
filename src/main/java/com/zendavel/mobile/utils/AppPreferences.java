package com.zendavel.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences (token, secondary_token, highSecurityPasswordSet, version_code, device_id,
 * notification_count, import_options, import_phonebook_on, ...). The preferences file is opened
 * at each access, so an instance can be made before its context is attached (as a Service
 * constructor does).
 */
public class AppPreferences {
    public static final String IP = "IP";
    private static final String PREFERENCES_NAME = "qcontactz_preferences";

    private final Context mContext;

    private AppPreferences(Context context) {
        mContext = context;
    }

    /**
     * Each call makes a new wrapper, and every wrapper reads and writes the same preferences file.
     */
    public static AppPreferences getAppPreferences(Context context) {
        return new AppPreferences(context);
    }

    /**
     * Looked up on every call, so the context must be usable by the first read or write, not at
     * construction.
     */
    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    /**
     * apply() writes to disk in the background, and a read right after it already sees the new
     * value.
     */
    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
}
