package com.evrovan.sledog.codec;

import com.evrovan.sledog.core.net.CodecHttpClient;
import com.evrovan.sledog.core.util.codec.KeyValueStore;

public final class CodecWrapper extends CodecHttpClient {
    private KeyValueStore codec;

    public CodecWrapper() {
        // One CompositeCodec per client, returned on every getCodec call.
        codec = new CompositeCodec();
    }

    @Override
    protected final KeyValueStore getCodec() {
        return codec;
    }
}
