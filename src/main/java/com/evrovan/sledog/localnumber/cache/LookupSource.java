/*
 * Lookup contract returning a Pair of TagItem and Integer flag bits.
 */
package com.evrovan.sledog.localnumber.cache;

import android.util.Pair;

import com.evrovan.sledog.phone.PhoneNumber;

public interface LookupSource
{
    public Pair lookup(PhoneNumber phone);
}
