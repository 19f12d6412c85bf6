/*
 * Describes one version of a data module by its key, version string and date. It also carries
 * extra info, which VersionedInitializer saves and restores under "file".
 */
package com.evrovan.sledog.update.version;

import java.util.Date;

/**
 * A module's key, version and date, with the extra info of its update file.
 */
public final class VersionRecord {
    private String key;
    private String version;
    private Date date;
    private String extraInfo;

    public VersionRecord(String key) {
        this(key, null, null);
    }

    public VersionRecord(String key, String version, Date date) {
        this.key = key;
        this.version = version;
        this.date = date;
    }

    public final String getKey() {
        return key;
    }

    public final String getVersion() {
        return version;
    }

    public final Date getDate() {
        return date;
    }

    public final String getExtraInfo() {
        return extraInfo;
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** The version as a number; 0 when there is none or it is not a number. */
    public final long parseVersionNumber() {
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12. A null version throws
            // NullPointerException and "1.2" throws NumberFormatException, and both are caught and
            // give 0.
            return Long.parseLong(version.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
