/*
 * Holds a code and a name set at construction and formats them as code_name in toString, the same
 * shape as RegionInfo.
 */
package com.evrovan.sledog.region;

public final class RegionKey {
    private String code;
    private String mName;
    
    RegionKey(String code, String name) {
        this.code = code;
        this.mName = name;
    }
    
    public final String getCode() {
        return this.code;
    }
    
    public final String getName() {
        return this.mName;
    }
    
    @Override
    public final String toString() {
        return String.format("%s_%s", this.code, this.mName);
    }

}
