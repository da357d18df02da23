/*
 * Hashes UTF-8 text with SHA-256 into 64 lower-case hex digits.
 */
package com.ralvolia.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Derives the chat password (also sent as "password" to the cloud "register" function) from the
 * user's object id, so it never depends on the account password.
 */
public class PasswordHasher {

	/** Lower-case hex SHA-256 of the text. */
	public static String hash(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
				// %02x prints a negative byte as its unsigned value, so -1 becomes "ff" and 10
				// becomes "0a".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// SHA-256 and UTF-8 are required on every Java platform, so this path is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}
}
