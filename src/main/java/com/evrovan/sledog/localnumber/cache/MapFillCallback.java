/*
 * Puts each increment record into the target map keyed by its first field, so a later record for
 * the same number replaces the earlier one.
 */
package com.evrovan.sledog.localnumber.cache;

import com.evrovan.sledog.core.util.fileio.RecordCallback;

import java.util.Map;

final class MapFillCallback implements RecordCallback
{
    private final Map<String, String[]> target;
    final LocalNumberCache owner;

    MapFillCallback(LocalNumberCache local, Map<String, String[]> map)
    {
        owner = local;
        target = map;
    }

    @Override
    public final void onRecord(String[] fields)
    {
        // The new array keeps only the first four fields; any extra fields are dropped.
        String copy[] = new String[4];
        copy[0] = fields[0];
        copy[1] = fields[1];
        copy[2] = fields[2];
        copy[3] = fields[3];
        target.put(fields[0], copy);
    }
}
