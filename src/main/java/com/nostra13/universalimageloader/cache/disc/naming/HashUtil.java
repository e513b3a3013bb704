/*
 * Hashes a string's bytes with SHA-1 or SHA-256 through MessageDigest and writes the digest as
 * lowercase hex text with a Formatter. Each method stands alone and returns an empty string when
 * the algorithm cannot be obtained.
 */
package com.nostra13.universalimageloader.cache.disc.naming;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public class HashUtil {
	
	public static String computeSha1HexString(String str)
	{
		String computeValue = "";
		
		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA1");
			crypt.update(str.getBytes());
			byte messageDigest[] = crypt.digest();
			Formatter formatter = new Formatter();

			for (byte b : messageDigest) {
				// The %02x format pads each byte to two characters, so a 20-byte SHA-1 digest
				// gives 40 hex characters.
				formatter.format("%02x", b);
			}

			computeValue = formatter.toString();
			formatter.close();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return computeValue;
	}

	public static String computeSha256HexString(String str)
	{
		String computeValue = "";
		
		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA-256");
			crypt.update(str.getBytes());
			byte messageDigest[] = crypt.digest();
			Formatter formatter = new Formatter();

			for (byte b : messageDigest) {
				formatter.format("%x", b);
			}

			computeValue = formatter.toString();
			formatter.close();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return computeValue;
	}
	
}
