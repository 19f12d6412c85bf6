/*
 * Adds nothing to DecodingStreamReader: it gzip-decompresses the wrapped reader's stream the same
 * way, under this package's name.
 */
package com.evrovan.sledog.core.util.compress;

import com.evrovan.sledog.core.util.codec.DecodingStreamReader;
import com.evrovan.sledog.core.util.fileio.StreamReader;

/**
 * Decompresses the inner reader's stream, in the same gzip form as DecodingStreamReader.
 */
public final class CompressedStreamReader extends DecodingStreamReader {

    public CompressedStreamReader(StreamReader streamReader) {
        super(streamReader);
    }
}
