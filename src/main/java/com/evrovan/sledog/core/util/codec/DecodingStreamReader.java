/*
 * Wraps another StreamReader and, through DecoratingStreamReader's transform hook, places a
 * GZIPInputStream around the inner stream.
 */
package com.evrovan.sledog.core.util.codec;

import com.evrovan.sledog.core.util.fileio.DecoratingStreamReader;
import com.evrovan.sledog.core.util.fileio.StreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Decompresses the gzip stream of the inner reader; a stream that is not gzip gives null.
 */
public class DecodingStreamReader extends DecoratingStreamReader {

    public DecodingStreamReader(StreamReader streamReader) {
        super(streamReader);
    }

    @Override
    protected InputStream transform(InputStream is) {
        try {
            // The GZIPInputStream constructor reads the header at once, so a stream without the
            // gzip header fails here and gives null, not on the first read.
            return new GZIPInputStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
