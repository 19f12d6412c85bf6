package com.evrovan.sledog.localnumber.cache;

/**
 * Tag is a key into tagNames. Index is parsed as the item's count.
 */
public final class IndexEntry
{
    String tag;
    String index;

    public IndexEntry(String tag, String index)
    {
        this.tag = tag;
        this.index = index;
    }

}
