package com.evrovan.sledog.localnumber.cache;

/**
 * Tag is a key into tagNames. Count is parsed as the item's count.
 */
public final class IndexEntry
{
    String tag;
    String count;

    public IndexEntry(String tag, String count)
    {
        this.tag = tag;
        this.count = count;
    }

}
