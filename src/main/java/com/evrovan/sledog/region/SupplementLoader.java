/*
 * Initializer that reloads the supplement file into a new nameByCode map on the owning
 * RegionDatabase, parsing two fields per record with the database's shared reader; release does
 * nothing.
 */
package com.evrovan.sledog.region;

import com.evrovan.sledog.core.util.fileio.LineParser;
import com.evrovan.sledog.update.Initializer;

import java.util.HashMap;

final class SupplementLoader implements Initializer {
    final RegionDatabase owner;

    SupplementLoader(RegionDatabase db) {
        this.owner = db;
    }
    
    @Override
    public final void onInitialize() {
        this.owner.nameByCode = new HashMap();
        new LineParser(2).parse(this.owner.openDataStream("sup"), this.owner.reader, new SupplementLoaderCallback(this));
    }

    @Override
    public final void onRelease() {}
}
