/*
 * Holds an increment-cache outcome: the TagItem, which is null when the entry is marked default,
 * and that marker.
 */
package com.evrovan.sledog.localnumber.cache;

import com.evrovan.sledog.phone.item.TagItem;

public final class CacheResult
{
    private TagItem result;
    private boolean defaultFlag;

    public CacheResult(TagItem result, boolean flag)
    {
        this.result = result;
        this.defaultFlag = flag;
    }

    public final TagItem getResult()
    {
        return result;
    }

    public final boolean isDefault()
    {
        return defaultFlag;
    }
}
