/*
 * Hashes a string with SHA-1 over its UTF-8 bytes and turns the digest into lowercase hex;
 * generateSha1 feeds getSha1HashByString into convertToHex.
 */
package com.lanmetro.common.library.util;

import com.lanmetro.debugtools.DebugLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class QCL_SecureHashAlgorithm {
    private static final String TAG_SHA = "[SHA]---";
    private static final String ALGORITHM_SHA1 = "SHA1";

    public static String generateSha1(String input) {
        return convertToHex(getSha1HashByString(input));
    }

    public static byte[] getSha1HashByString(final String text) {
        try {
            MessageDigest md = MessageDigest.getInstance(ALGORITHM_SHA1);
            md.reset();
            md.update(text.getBytes(StandardCharsets.UTF_8));
            return md.digest();
        } catch (Exception ex) {
            DebugLog.log(TAG_SHA + ex);
        }
        // Reached after any exception, including a null text, so generateSha1 returns a
        // zero-length string instead of throwing.
        return "".getBytes();
    }

    public static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            // Runs exactly twice per byte, high nibble then low, so the masked nibbles 10 and 15
            // of b = -81 (0xAF) give "af".
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }
}
