/*
 * Used by RegionDatabase.debug: each two-field supplement record becomes a nameByCode entry, with
 * the first field as key and the second as value.
 */
package com.evrovan.sledog.region;

import com.evrovan.sledog.core.util.fileio.RecordCallback;

final class SupplementRecordHandler implements RecordCallback {
    final RegionDatabase owner;

    SupplementRecordHandler(RegionDatabase owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onRecord(String[] data) {
        this.owner.nameByCode.put(data[0], data[1]);
    }

}
