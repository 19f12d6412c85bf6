/*
 * Holds a region code and name fixed at construction; toString joins them with an underscore, so
 * code "123" and name "X" print as "123_X".
 */
package com.evrovan.sledog.region;

public final class RegionInfo {
    private String code;
    private String name;
    
    RegionInfo(String code, String name) {
        this.code = code;
        this.name = name;
    }
    
    public final String getCode() {
        return this.code;
    }
    
    public final String getName() {
        return this.name;
    }
    
    @Override
    public final String toString() {
        return String.format("%s_%s", this.code, this.name);
    }

}
