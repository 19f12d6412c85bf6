/*
 * Collects query parameters after the address UrlAddress renders and turns the whole text into a
 * URI. Each addParam call first runs the value through the codec's string encode when a codec is
 * present. It then URL-encodes the value as UTF-8 and appends it, with '?' before the first
 * parameter and '&' before each later one.
 */
package com.evrovan.sledog.codec;

import com.evrovan.sledog.core.util.codec.Codec;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * Builds http://host/path?name=value&... as UrlAddress does. With a codec each added value is
 * encoded with it first; every value is URL-encoded.
 */
public final class UriBuilder {
    private UrlAddress address;
    private Codec codec;
    private StringBuilder query = new StringBuilder();

    public UriBuilder(String host, String path) {
        this(host, path, null);
    }

    public UriBuilder(String host, String path, Codec codec) {
        this.address = new UrlAddress(host, path);
        this.codec = codec;
    }

    public final UriBuilder addParam(String name, String value) {
        if (codec != null) {
            value = codec.encode(value);
        }
        try {
            // Only the value is URL-encoded; the name is appended as given. Example: addParam("a",
            // "x y") then addParam("b", "1") gives "?a=x+y&b=1".
            query.append(query.length() == 0 ? "?" : "&").append(name).append("=")
                    .append(URLEncoder.encode(value, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        return this;
    }

    public final URI toURI() {
        return URI.create(address.toString() + query);
    }
}
