/*
 * Contract RegionDatabase fulfills: region by code, by number prefix, and name by code.
 */
package com.evrovan.sledog.region;

public interface RegionLookup {
    
    RegionInfo findRegionByCode(String areaCode);
    RegionInfo findRegionByPrefix(String number);
    String getRegionName(String regionCode);
    
}
