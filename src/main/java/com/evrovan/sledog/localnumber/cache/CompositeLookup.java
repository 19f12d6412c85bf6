/*
 * Joins two LookupSource objects into one answer: the first non-null TagItem wins, and the flag
 * bits of every source consulted are ORed. It also merges the sample number lists of both stores.
 */
package com.evrovan.sledog.localnumber.cache;

import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.sledog.phone.PhoneNumber;
import com.evrovan.sledog.phone.item.TagItem;

import java.util.ArrayList;

/**
 * 组合查询，先查次查询，未命中时再查主查询
 */
public final class CompositeLookup
{

    private LookupSource primary;
    private LookupSource secondary;

    /**
     * 组合查询
     * 
     * @param primary
     *            主查询，次查询未命中时使用
     * @param secondary
     *            次查询，优先查询
     */
    public CompositeLookup(LookupSource primary, LookupSource secondary)
    {
        this.primary = primary;
        this.secondary = secondary;
    }

    public final Pair lookup(PhoneNumber phone)
    {
        // A null Pair, not an empty one, is returned when a source is missing or the number is
        // empty.
        if (secondary == null || primary == null || TextUtils.isEmpty(phone.getFullNumber()))
        {
            return null;
        }
        Pair result1 = secondary.lookup(phone);
        int flag = 0;
        TagItem item = null;
        if (result1 != null)
        {
            item = (TagItem) result1.first;
            // Unboxing needs the source's second value to be an Integer.
            flag |= (Integer) result1.second;
        }
        if (item == null)
        {
            Pair result2 = primary.lookup(phone);
            if (result2 != null)
            {
                item = (TagItem) result2.first;
                flag |= (Integer) result2.second;
            }
        }
        // Example: secondary gives (null, 1) and primary gives (item, 24), so the result is (item,
        // 25).
        return new Pair(item, flag);
    }

    public final LookupSource getPrimary()
    {
        return primary;
    }

    public final LookupSource getSecondary()
    {
        return secondary;
    }

    public final ArrayList getPartLocalNumber()
    {
        // Both sources must be BaseLocalNumberStore subclasses or the cast throws
        // ClassCastException. The secondary's numbers come first, and duplicates are kept.
        ArrayList result1 = ((BaseLocalNumberStore) secondary).getPartLocalNumber();
        ArrayList result2 = ((BaseLocalNumberStore) primary).getPartLocalNumber();
        ArrayList<String> result = new ArrayList<String>();
        if (result1 != null)
            result.addAll(result1);
        if (result2 != null)
            result.addAll(result2);
        return result;
    }

}
