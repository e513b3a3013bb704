/*
 * Formats a signed duration in milliseconds either as a clock string such as "1:02:05" or as short
 * text such as "1h02min". Both public methods delegate to the package-private overload, which
 * splits the absolute value into hours, minutes and seconds.
 */
package com.zendavel.mobile.qnaplogin.utility;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class StringsUtils {

    public static String millisToString(long millis) {
        return millisToString(millis, false);
    }

    public static String millisToText(long millis) {
        return millisToString(millis, true);
    }

    /**
     * Fractions of a second are dropped, and the sign is added back at the front. Example:
     * -3,725,000 ms is 3725 s, or 1 h 2 min 5 s, which gives "-1:02:05" or "-1h02min". The text
     * form shows seconds only for durations under one minute.
     */
    static String millisToString(long millis, boolean text) {
        boolean negative = millis < 0;
        int seconds, minutes, hours;

        millis = Math.abs(millis);

        millis /= 1000;
        seconds = (int) (millis % 60);
        millis /= 60;
        minutes = (int) (millis % 60);
        millis /= 60;
        hours = (int) millis;

        DecimalFormat twoDigits = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        twoDigits.applyPattern("00");
        String negativeSign = "-";
        if (text) {
            if (hours > 0) {
                return (negative ? negativeSign : "") + hours + "h" + twoDigits.format(minutes) + "min";
            } else if (minutes > 0) {
                return (negative ? negativeSign : "") + minutes + "min";
            } else {
                return (negative ? negativeSign : "") + seconds + "s";
            }
        } else {
            if (hours > 0) {
                return (negative ? negativeSign : "") + hours + ":" + twoDigits.format(minutes) + ":" + twoDigits.format(seconds);
            } else {
                return (negative ? negativeSign : "") + minutes + ":" + twoDigits.format(seconds);
            }
        }
    }
}
