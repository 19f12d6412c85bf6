/*
 * Computes an MD5 digest of a byte array and renders it as 32 lower-case hex characters.
 */
package com.evrovan.sledog.core.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

	/**
	 * Lower-case hex MD5 of the bytes.
	 */
	public static String digest(byte[] bytes) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder builder = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff"
				// rather than as a sign-extended value.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
