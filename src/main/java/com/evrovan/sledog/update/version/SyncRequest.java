/*
 * Carries one downloaded update to Versioned.applyUpdate: the local record, the remote record that
 * is saved once the update is accepted, and the downloaded file's URI as a string. finish does
 * nothing here, and subclasses may override it.
 */
package com.evrovan.sledog.update.version;

/**
 * A downloaded update: the local and remote records and the downloaded file.
 */
public class SyncRequest {
    private VersionRecord local;
    private VersionRecord remote;
    private String uri;

    public SyncRequest(VersionRecord local, VersionRecord remote, String uri) {
        this.local = local;
        this.remote = remote;
        this.uri = uri;
    }

    public final String getURI() {
        return uri;
    }

    public final VersionRecord getRemote() {
        return remote;
    }

    public void finish() {
    }
}
