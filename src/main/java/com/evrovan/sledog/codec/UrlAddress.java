/*
 * Holds a host and path pair and formats them as an http URL.
 */
package com.evrovan.sledog.codec;

public final class UrlAddress {
    private String host;
    private String path;

    public UrlAddress(String host, String path) {
        this.host = host;
        this.path = path;
    }

    public final String getHost() {
        return host;
    }

    public final String getPath() {
        return path;
    }

    public final String toString() {
        return (new StringBuilder()).append("http://").append(host).append("/").append(path)
                .toString();
    }
}
