/*
 * SyncRequest whose finish deletes the file at tempPath and the file named by getURI();
 * UpdateManager passes the data path as to and the JSON description path as from.
 */
package com.evrovan.sledog.update2;

import com.evrovan.sledog.core.util.fileio.FileUtils;
import com.evrovan.sledog.update.version.SyncRequest;
import com.evrovan.sledog.update.version.VersionRecord;

public final class CleanableUpdateTask extends SyncRequest {
    private String tempPath;
    
    public CleanableUpdateTask(VersionRecord local, VersionRecord remote, String to, String from) {
        super(local, remote, to);
        this.tempPath = from;
    }
    
    @Override
    public final void finish() {
        FileUtils.deleteFile(this.tempPath);
        FileUtils.deleteFile(this.getURI());
    }

}
