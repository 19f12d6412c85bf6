/*
 * Receives each parsed three-field index record and stores it in the owning RegionDatabase's
 * regionByCode map, keyed by the first field.
 */
package com.evrovan.sledog.region;

import android.util.Pair;

import com.evrovan.sledog.core.util.fileio.RecordCallback;

final class IndexRecordHandler implements RecordCallback {
    final RegionDatabase owner;

    IndexRecordHandler(RegionDatabase owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onRecord(String[] data) {
        this.owner.regionByCode.put(data[0], new Pair(data[1], data[2]));
    }

}
