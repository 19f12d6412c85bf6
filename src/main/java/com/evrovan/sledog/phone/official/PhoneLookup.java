/*
 * Marker type for phone lookups, adding nothing to Versioned.
 */
package com.evrovan.sledog.phone.official;

import com.evrovan.sledog.update.version.Versioned;

public interface PhoneLookup extends Versioned {
}
