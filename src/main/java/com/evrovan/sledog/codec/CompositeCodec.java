/*
 * Chains two codecs: encoding runs TransformCodec then EncodingCodec, and decoding undoes them in
 * reverse order, so decode reverses encode whenever each inner codec reverses its own encode.
 */
package com.evrovan.sledog.codec;

import com.evrovan.sledog.core.util.codec.EncodingCodec;
import com.evrovan.sledog.core.util.codec.Codec;
import com.evrovan.sledog.core.util.transform.TransformCodec;

/**
 * 组合编码：编码时先变换再编码，解码时顺序相反
 */
public final class CompositeCodec extends Codec {
    private EncodingCodec encodingCodec;
    private TransformCodec transformCodec;

    public CompositeCodec() {
        encodingCodec = new EncodingCodec();
        transformCodec = new TransformCodec();
    }

    @Override
    public final byte[] encode(byte[] bytes) {
        return encodingCodec.encode(transformCodec.encode(bytes));
    }

    @Override
    public final byte[] decode(byte[] bytes) {
        // The outer encoding layer has to come off first, because the transform's output was what
        // got encoded.
        return transformCodec.decode(encodingCodec.decode(bytes));
    }
}
