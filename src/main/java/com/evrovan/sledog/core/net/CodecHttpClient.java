/*
 * Performs plain HTTP GET requests with 20-second connect and read timeouts, reading the whole
 * response body into memory. execute passes the body through the subclass's codec and reads the
 * decoded bytes as UTF-8. send makes the same request and drops the body. Any status outside 2xx
 * raises an IOException, and the connection is always disconnected.
 */
package com.evrovan.sledog.core.net;

import com.evrovan.sledog.core.util.StreamUtils;
import com.evrovan.sledog.core.util.codec.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;

/**
 * GET requests to the update server, whose answers come encoded with the client's codec.
 */
public abstract class CodecHttpClient {

    protected abstract Codec getCodec();

    /**
     * Returns the body decoded with the codec, as UTF-8 text; null when it does not decode.
     */
    public String execute(URI uri) throws IOException {
        byte[] body = get(uri);
        byte[] decoded = getCodec().decode(body);
        return decoded == null ? null : new String(decoded, "utf-8");
    }

    /**
     * Sends the request; the answer is not used.
     */
    public void send(URI uri) throws IOException {
        get(uri);
    }

    private static byte[] get(URI uri) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        try {
            int status = conn.getResponseCode();
            // Example: 200 and 204 pass; 304 and 404 throw, with the status and the URI in the
            // message.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " for " + uri);
            }
            InputStream is = conn.getInputStream();
            try {
                return StreamUtils.toByteArray(is);
            } finally {
                // The stream is closed before disconnect runs, because the inner finally completes
                // first.
                StreamUtils.closeQuietly(is);
            }
        } finally {
            conn.disconnect();
        }
    }
}
