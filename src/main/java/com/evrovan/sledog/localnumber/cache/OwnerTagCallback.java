/*
 * Fills the owner's tagNames from disk tag records, keying each by its second field with the first
 * field as value.
 */
package com.evrovan.sledog.localnumber.cache;

import com.evrovan.sledog.core.util.fileio.RecordCallback;

final class OwnerTagCallback implements RecordCallback
{
    final BaseLocalNumberStore owner;

    OwnerTagCallback(BaseLocalNumberStore base)
    {
        owner = base;
    }

    @Override
    public final void onRecord(String[] fields)
    {
        owner.tagNames.put(fields[1], fields[0]);
    }
}
