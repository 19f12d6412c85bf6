/*
 * Outgoing text is turned into UTF-8 bytes and XORed through TransformCodec.apply. Received bytes
 * go through the same call, because that transform is its own inverse.
 */
package com.evrovan.sledog.core.util;

import com.evrovan.sledog.core.util.transform.TransformCodec;

import java.io.UnsupportedEncodingException;

/**
 * The number server's protocol cipher: the request text as UTF-8, run through TransformCodec's
 * cipher, and the reverse for its answers.
 */
public final class Native {

	public static byte[] encryptCommon(String text) {
		try {
			return TransformCodec.apply(text.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static byte[] decryptCommon(byte[] data) {
		return TransformCodec.apply(data);
	}
}
