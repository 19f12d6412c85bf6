/*
 * Stores each two-field supplement record parsed by SupplementLoader as a code-to-name entry in
 * the owning database's nameByCode map.
 */
package com.evrovan.sledog.region;

import com.evrovan.sledog.core.util.fileio.RecordCallback;

final class SupplementLoaderCallback implements RecordCallback {
    final SupplementLoader loader;

    SupplementLoaderCallback(SupplementLoader loader) {
        this.loader = loader;
    }
    
    @Override
    public final void onRecord(String[] data) {
        this.loader.owner.nameByCode.put(data[0], data[1]);
    }

}
