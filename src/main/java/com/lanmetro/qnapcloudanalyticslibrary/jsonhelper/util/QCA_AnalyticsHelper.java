package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time stamps and the device digest that go into analytics records. Times are written in UTC as
 * "yyyy-MM-dd HH:mm:ss"; durations in milliseconds.
 */
public class QCA_AnalyticsHelper {

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getDateTime(long timeMillis) {
        // A new formatter per call because SimpleDateFormat is not thread-safe; Locale.ENGLISH
        // keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // In UTC, 0 gives "1970-01-01 00:00:00".
        return format.format(new Date(timeMillis));
    }

    public static String getDateTimeNow() {
        return getDateTime(System.currentTimeMillis());
    }

    public static String getTotalTime(long startTimeMillis, long endTimeMillis) {
        // Start 1000 and end 3500 give "2500"; an end before the start gives a negative value.
        return String.valueOf(endTimeMillis - startTimeMillis);
    }

    /**
     * SHA-256 of the Android ID in lower-case hex, so the raw ID never leaves the device; "" when
     * there is no ID.
     */
    public static String getEncodeAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            return "";
        }
        try {
            // 32-byte digest, so 64 hex digits.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(androidId.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
