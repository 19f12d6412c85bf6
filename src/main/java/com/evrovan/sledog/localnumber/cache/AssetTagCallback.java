/*
 * Fills the owner's tagNames from asset tag records, keying each by its second field with the
 * first field as value.
 */
package com.evrovan.sledog.localnumber.cache;

import com.evrovan.sledog.core.util.fileio.RecordCallback;

final class AssetTagCallback implements RecordCallback
{
    final BaseLocalNumberStore owner;

    AssetTagCallback(BaseLocalNumberStore base)
    {
        owner = base;
    }

    @Override
    public final void onRecord(String[] fields)
    {
        owner.tagNames.put(fields[1], fields[0]);
    }
}
