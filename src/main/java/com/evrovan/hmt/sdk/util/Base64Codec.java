/*
 * Wraps Android's Base64 with URL-safe, no-wrap flags in both directions, so encoded text uses '-'
 * and '_' and never contains line breaks.
 */
package com.evrovan.hmt.sdk.util;

import android.util.Base64;

/**
 * URL-safe Base64 in one line, as the number server's parameters and answers use it.
 */
public final class Base64Codec {
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, FLAGS);
	}

	/** 非base64文本返回null */
	public static byte[] decode(String text) {
		try {
			return Base64.decode(text, FLAGS);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
