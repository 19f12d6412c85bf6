/*
 * Supplies the CodecHttpClient base with one CompositeCodec, created per instance and returned on
 * every getCodec call.
 */
package com.evrovan.sledog.codec;

import com.evrovan.sledog.core.net.CodecHttpClient;
import com.evrovan.sledog.core.util.codec.Codec;

public final class CodecWrapper extends CodecHttpClient {
    private Codec codec;

    public CodecWrapper() {
        codec = new CompositeCodec();
    }

    @Override
    protected final Codec getCodec() {
        return codec;
    }
}
