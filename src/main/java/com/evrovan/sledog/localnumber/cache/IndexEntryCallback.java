package com.evrovan.sledog.localnumber.cache;

import com.evrovan.sledog.core.util.fileio.RecordCallback;

/**
 * Range file record: number, then tag key, then count. A duplicate number replaces the earlier
 * entry.
 */
final class IndexEntryCallback implements RecordCallback
{
    final BaseLocalNumberStore owner;

    IndexEntryCallback(BaseLocalNumberStore base)
    {
        owner = base;
    }

    @Override
    public final void onRecord(String[] fields)
    {
        owner.entries.put(fields[0], new IndexEntry(fields[1], fields[2]));
    }
}
