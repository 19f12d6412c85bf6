package com.evrovan.sledog.codec;

import com.evrovan.sledog.core.net.HttpClient2;
import com.evrovan.sledog.core.util.codec.KeyValueStore;

public final class CodecWrapper extends HttpClient2 {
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
