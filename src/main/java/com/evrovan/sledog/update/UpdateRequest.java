/*
 * Value object describing one update-server request; ServerRequestRegistry builds its instances
 * with fixed names, limits and addresses.
 */
package com.evrovan.sledog.update;

import com.evrovan.sledog.codec.UrlAddress;

/**
 * One request of the update server: its name, its time limit in milliseconds and its address.
 */
public final class UpdateRequest {
    private String name;
    private long time;
    /**
     * The request's address, made of a host and a path, to which query parameters can later be
     * appended.
     */
    private UrlAddress config;

    public UpdateRequest(String name, long time, UrlAddress config) {
        this.name = name;
        this.time = time;
        this.config = config;
    }

    public final long getTime() {
        return time;
    }

    public final String getName() {
        return name;
    }

    public final UrlAddress getConfig() {
        return config;
    }
}
