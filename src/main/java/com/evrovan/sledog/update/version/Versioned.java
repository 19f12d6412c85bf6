/*
 * Contract for data that reports its current version and can take a downloaded replacement.
 */
package com.evrovan.sledog.update.version;

/**
 * Data that an update can replace.
 */
public interface Versioned {
    VersionRecord getLatest();

    boolean applyUpdate(SyncRequest request);
}
