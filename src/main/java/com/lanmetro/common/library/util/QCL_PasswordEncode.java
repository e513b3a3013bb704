package com.lanmetro.common.library.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes the password the NAS login sends (the "pwd" of authLogin.cgi).
 */
public class QCL_PasswordEncode {

	/**
	 * Standard Base64 (with padding, no line breaks) of the UTF-8 bytes; null stays null.
	 */
	public static String ezEncode(String password) {
		if (password == null)
			return null;
		// Reversible encoding, e.g. "abc" becomes "YWJj".
		return Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}
}
