/*
 * Wraps an input stream so that each byte read is XORed with TransformCodec's key byte for its
 * position. Positions are counted from the first byte read through this wrapper, not from the
 * start of the underlying source.
 */
package com.evrovan.sledog.core.util.codec;

import com.evrovan.sledog.core.util.transform.TransformCodec;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The data files' byte filter: TransformCodec's cipher applied as the stream is read.
 */
public final class StreamCodec {

    public static InputStream decode(InputStream is) {
        return new FilterInputStream(is) {
            // The position advances once for each byte delivered by either read method, so the key
            // stays in step however a caller mixes them.
            private long position = 0;

            @Override
            public int read() throws IOException {
                int b = super.read();
                return b < 0 ? b : (b ^ TransformCodec.keyAt(position++)) & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int count = super.read(b, off, len);
                // At end of stream count is -1, so the loop does nothing and -1 is passed on
                // unchanged.
                for (int i = 0; i < count; i++) {
                    b[off + i] ^= TransformCodec.keyAt(position++);
                }
                return count;
            }
        };
    }
}
