/*
 * Gzip-compresses a whole byte array in memory and returns null if writing fails.
 */
package com.evrovan.sledog.core.util.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses stored number data with gzip; DecodingStreamReader reads it back.
 */
public final class DataEncoder {

    public final byte[] encode(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(bytes);
            // close() must run before toByteArray, because it flushes the remaining deflate data
            // and writes the gzip trailer; without it the output would be cut short.
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return out.toByteArray();
    }
}
