package com.lanmetro.common.library.util;

/**
 * Compares dotted version strings such as a NAS firmware "4.3.6" or an app version "2.1.0.0412".
 * Each dot-separated part counts by its leading digits ("6RC" is 6, "A" is 0) and a missing part
 * counts as 0, so "4.1" equals "4.1.0". A leading letter prefix such as the "w" of "w4.2.A" is skipped.
 */
public class QCL_FirmwareParserUtil {

	/**
	 * True when the firmware version is the limit or newer; false for an empty or unreadable firmware
	 * version.
	 */
	public static boolean validNASFWversion(String limitVersion, String firmwareVersion) {
		// Checking parseVersion first stops an unreadable firmware version from passing against an
		// unreadable limit, where compareVersion would return 0. An unreadable limit lets any
		// readable firmware pass.
		if (firmwareVersion == null || parseVersion(firmwareVersion) == null)
			return false;
		return compareVersion(firmwareVersion, limitVersion) >= 0;
	}

	/**
	 * Compares two app versions the way a Comparator does: -1 when the first is older, 0 when they
	 * are the same, 1 when the first is newer. A version that cannot be read counts as the oldest.
	 */
	public static int compareAPPversion(String version1, String version2) {
		return compareVersion(version1, version2);
	}

	private static int compareVersion(String version1, String version2) {
		int[] v1 = parseVersion(version1);
		int[] v2 = parseVersion(version2);
		if (v1 == null || v2 == null) {
			if (v1 == v2) return 0;
			// An unreadable version sorts before every readable one, and two unreadable ones are
			// equal.
			return (v1 == null) ? -1 : 1;
		}
		int length = Math.max(v1.length, v2.length);
		for (int i = 0; i < length; i++) {
			// A missing part counts as 0, so "4.1" against "4.1.0" gives 0 and "4.1" against
			// "4.1.1" gives -1.
			int p1 = (i < v1.length) ? v1[i] : 0;
			int p2 = (i < v2.length) ? v2[i] : 0;
			if (p1 != p2)
				return (p1 < p2) ? -1 : 1;
		}
		return 0;
	}

	/**
	 * Returns the numeric parts, or null when the text has no digit before its first dot.
	 */
	private static int[] parseVersion(String version) {
		if (version == null)
			return null;
		String text = version.trim();
		int start = 0;
		// For example, "w4.2.A" becomes "4.2.A", which reads as {4, 2, 0}.
		while (start < text.length() && Character.isLetter(text.charAt(start)))
			start++;
		text = text.substring(start);
		if (text.isEmpty() || !Character.isDigit(text.charAt(0)))
			return null;
		String[] parts = text.split("\\.");
		int[] numbers = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			int value = 0;
			for (int j = 0; j < parts[i].length() && Character.isDigit(parts[i].charAt(j)); j++) {
				value = value * 10 + (parts[i].charAt(j) - '0');
				// Stops before a long run of digits can overflow int. For example, "12345678901"
				// reads as 123456789.
				if (value > 100000000) break;
			}
			numbers[i] = value;
		}
		return numbers;
	}
}
