package com.zendavel.qdk.util;

import com.lanmetro.common.library.util.QCL_PasswordEncode;

/**
 * String helpers for building NAS request parameters.
 */
public class StringTranslator {

    /**
     * URLEncoder writes a space as "+" (a literal "+" is already "%2B"), so the remaining "+" are
     * turned into "%20".
     */
    public static String replaceBlank(String str) {
        // Every "+" is replaced, so "a+b" becomes "a%20b". A null str throws NullPointerException.
        if (str.contains("+"))
            str = str.replace("+", "%20");
        return str;
    }

    /**
     * The password encoding the NAS login takes.
     */
    public static String ezEncode(String str) {
        return QCL_PasswordEncode.ezEncode(str);
    }
}
