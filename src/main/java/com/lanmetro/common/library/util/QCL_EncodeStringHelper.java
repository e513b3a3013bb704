/*
 * URL-encodes strings as UTF-8 with spaces written as %20.
 */
package com.lanmetro.common.library.util;

import com.lanmetro.debugtools.DebugLog;

import java.net.URLEncoder;

public class QCL_EncodeStringHelper {

    public static String replaceBlank(String str) {

        if (str.contains("+"))
            str = str.replace("+", "%20");

        return str;
    }

    /**
     * Spaces become + and a literal + becomes %2B, so only spaces are rewritten: "a b+c" gives
     * "a%20b%2Bc"; exceptions yield "".
     */
    public static String urlEncode(String str) {
        String tmp = "";

        try {
            tmp = URLEncoder.encode(str, "UTF-8");
            tmp = replaceBlank(tmp);
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return tmp;

    }
}
