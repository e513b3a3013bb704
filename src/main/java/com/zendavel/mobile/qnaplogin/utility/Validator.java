/*
 * Each check must match the whole string against a precompiled pattern, and null always fails.
 */
package com.zendavel.mobile.qnaplogin.utility;

import java.util.regex.Pattern;

/**
 * Format checks for contact fields and the security answer.
 */
public class Validator {
    /**
     * \p{L} accepts letters of any script, such as "José", but not spaces or digits.
     */
    private static final Pattern ALPHA = Pattern.compile("^\\p{L}+$");
    private static final Pattern ALPHA_NUMERIC = Pattern.compile("^[\\p{L}\\p{N}]+$");
    private static final Pattern MAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    /**
     * An optional leading "+" followed by 3 to 20 digits, spaces, brackets, dashes, dots, '#' or
     * '*', so "+1 (555) 010" passes.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^\\+?[0-9 ()\\-.#*]{3,20}$");

    public static boolean isAlpha(String text) {
        return text != null && ALPHA.matcher(text).matches();
    }

    public static boolean isAlphaNumeric(String text) {
        return text != null && ALPHA_NUMERIC.matcher(text).matches();
    }

    public static boolean isValidMail(String mail) {
        return mail != null && MAIL.matcher(mail).matches();
    }

    public static boolean isValidPhoneNumber(String phoneNumber) {
        return phoneNumber != null && PHONE_NUMBER.matcher(phoneNumber).matches();
    }
}
