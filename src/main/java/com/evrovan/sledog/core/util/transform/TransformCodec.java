/*
 * XORs bytes with a fixed, repeating key according to their position. Applying it twice restores
 * the input, which is why encode and decode both call apply.
 */
package com.evrovan.sledog.core.util.transform;

/**
 * 字节变换：与固定密钥按位置异或，编码与解码相同
 */
public final class TransformCodec {
    private static final byte[] KEY = "caller-id".getBytes();

    /** The key byte for the given position of a stream or array. */
    public static int keyAt(long position) {
        // The position wraps modulo the key length: with a key of length n, positions 0 and n use
        // the same byte.
        return KEY[(int) (position % KEY.length)];
    }

    public static byte[] apply(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // apply always starts at position 0, so it matches a stream that StreamCodec reads
            // from its first byte.
            result[i] = (byte) (bytes[i] ^ keyAt(i));
        }
        return result;
    }

    public final byte[] encode(byte[] bytes) {
        return apply(bytes);
    }

    public final byte[] decode(byte[] bytes) {
        return apply(bytes);
    }
}
