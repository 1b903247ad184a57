/*
 * Turns a text into a fixed-length hex string using the javax.crypto HmacSHA256 Mac, keyed by the
 * user category's decimal digits.
 */
package com.evletix.secure.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密. The same user category and text always give the same result, so the back end can
 * check a password by encrypting it with this class too.
 */
public class XCEncrypUtils {

	private static final String ALGORITHM = "HmacSHA256";

	/**
	 * Returns the HMAC-SHA256 of text (UTF-8), keyed by the user category written in decimal, as
	 * 64 lower-case hex digits.
	 */
	public static String Encrypt(int userCate, String text) {
		try {
			// Each call gets a new Mac, so no state is shared between calls or threads.
			Mac mac = Mac.getInstance(ALGORITHM);
			mac.init(new SecretKeySpec(String.valueOf(userCate).getBytes(StandardCharsets.UTF_8), ALGORITHM));
			// A null text throws NullPointerException at getBytes.
			byte[] digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte gives two hex digits, high nibble first. Masking with 0xf drops the
				// sign extension, so byte -1 becomes "ff" and 32 bytes give 64 characters.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(ALGORITHM + " is not available", e);
		}
	}
}
