/*
 * Tracks which version of a data module is current: the bundled record given to the constructor,
 * or the record of the last accepted update, read lazily from a JSON file. getLatest picks
 * whichever of the two has the larger numeric version. applyUpdate first lets the subclass's
 * accept take the downloaded data. Only then does it write the remote record to disk and cache it,
 * so a refused update leaves both the file and the cache untouched.
 */
package com.evrovan.sledog.update;

import com.evrovan.hmt.sdk.manager.SdkContext;
import com.evrovan.hmt.sdk.net.BaseQuery;
import com.evrovan.sledog.core.util.fileio.FilePath;
import com.evrovan.sledog.core.util.fileio.FileUtils;
import com.evrovan.sledog.update.version.SyncRequest;
import com.evrovan.sledog.update.version.VersionRecord;
import com.evrovan.sledog.update.version.Versioned;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data bundled at one version, which an accepted update replaces. The record of the last accepted
 * update is kept in the SDK's files directory, under version/<key>.
 */
public abstract class VersionedInitializer extends BaseInitializer implements Versioned {
    private VersionRecord record;
    // The stored record, read from disk on first use and replaced by applyUpdate.
    private VersionRecord stored;
    /**
     * Set by the first getStoredRecord call whether or not the file existed, so the disk is read
     * at most once; after that only applyUpdate changes the cache.
     */
    private boolean storedRead = false;

    public VersionedInitializer(VersionRecord record) {
        this.record = record;
    }

    /** The bundled record. */
    public final VersionRecord getRecord() {
        return record;
    }

    /** The record of the last accepted update; null before one. */
    public final synchronized VersionRecord getStoredRecord() {
        // Reading needs the bundled record for its key; with no bundled record or no file, stored
        // stays null.
        if (!storedRead && record != null && FileUtils.isFile(getStoredPath())) {
            JSONObject json = BaseQuery.parseJson(FileUtils.readText(getStoredPath(), "utf-8"));
            if (json != null) {
                // Missing fields fall back to "" from optString and 0 from optLong, so a file
                // without a version parses to version number 0.
                stored = new VersionRecord(record.getKey(), json.optString("version"),
                        new Date(json.optLong("date")));
                stored.setExtraInfo(json.optString("file"));
            }
        }
        storedRead = true;
        return stored;
    }

    @Override
    public final VersionRecord getLatest() {
        VersionRecord stored = getStoredRecord();
        // Ties go to the bundled record: bundled 5 and stored 5 gives the bundled one, and stored
        // 6 wins. A stored version that is not numeric counts as 0.
        if (stored != null && stored.parseVersionNumber() > record.parseVersionNumber()) {
            return stored;
        }
        return record;
    }

    @Override
    public void onInitialize() {
    }

    /** Takes the downloaded data; false unless a subclass does. */
    public boolean accept(SyncRequest request) {
        return false;
    }

    @Override
    public final boolean applyUpdate(SyncRequest request) {
        if (!accept(request)) {
            return false;
        }
        VersionRecord remote = request.getRemote();
        JSONObject json = new JSONObject();
        try {
            json.put("version", remote.getVersion());
            // A missing date is stored as 0, which reads back as the epoch.
            json.put("date", remote.getDate() == null ? 0 : remote.getDate().getTime());
            json.put("file", remote.getExtraInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The file is written outside the lock; the cache and its flag are then set together under
        // the lock, so getStoredRecord never sees one without the other.
        FileUtils.writeText(getStoredPath(), json.toString());
        synchronized (this) {
            stored = remote;
            storedRead = true;
        }
        return true;
    }

    private String getStoredPath() {
        return FilePath.join(FilePath.join(SdkContext.getInstance().getFilesDirPath(), "version"),
                record.getKey());
    }
}
