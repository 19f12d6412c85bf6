/*
 * Abstract byte codec whose subclasses supply encode and decode. The string helper feeds the
 * text's UTF-8 bytes through encode.
 */
package com.evrovan.sledog.core.util.codec;

import java.io.UnsupportedEncodingException;

/**
 * A reversible byte codec; text is encoded as its UTF-8 bytes and the result read as ASCII.
 */
public abstract class Codec {
    public abstract byte[] encode(byte[] bytes);

    public abstract byte[] decode(byte[] bytes);

    public final String encode(String text) {
        try {
            // Reading the output as US-ASCII assumes encode produces ASCII bytes; any other byte
            // would not survive the conversion.
            return new String(encode(text.getBytes("utf-8")), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
