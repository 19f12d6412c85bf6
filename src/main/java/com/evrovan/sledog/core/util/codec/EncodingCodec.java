/*
 * Encodes and decodes byte arrays as Base64 with URL-safe, no-wrap flags.
 */
package com.evrovan.sledog.core.util.codec;

import android.util.Base64;

/**
 * URL-safe Base64 without line breaks. A text that is not Base64 decodes to null.
 */
public final class EncodingCodec {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    public final byte[] encode(byte[] bytes) {
        return Base64.encode(bytes, FLAGS);
    }

    public final byte[] decode(byte[] bytes) {
        try {
            return Base64.decode(bytes, FLAGS);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
