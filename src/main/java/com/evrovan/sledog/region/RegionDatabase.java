/*
 * Resolves region information from data files bundled as app assets. onInitialize parses the index
 * file into regionByCode. findRegionByCode uses the first three characters of its input to choose
 * and cache a data file, reads a three-byte code at the record given by the next four, and maps
 * that code through regionByCode. findRegionByPrefix and getRegionName consult RegionNameTable
 * instead, and both find methods run under the instance lock only after tryInit succeeds.
 */
package com.evrovan.sledog.region;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.hmt.sdk.asset.AssetUtil;
import com.evrovan.sledog.core.util.fileio.BufferedStreamReader;
import com.evrovan.sledog.core.util.fileio.FilterStreamReader;
import com.evrovan.sledog.core.util.fileio.LineParser;
import com.evrovan.sledog.core.util.fileio.StreamReader;
import com.evrovan.sledog.update.BaseInitializer;
import com.evrovan.sledog.update.InitHelper;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public final class RegionDatabase extends BaseInitializer implements RegionLookup {
    /**
     * Per-suffix file contents, filled lazily by loadCachedBytes; a null read is not stored, so
     * that suffix is read again on the next lookup.
     */
    private Map bytesCache = new HashMap();
    /**
     * Maps a three-byte code to a Pair of its second and third index fields; it is written only by
     * IndexRecordHandler during onInitialize.
     */
    Map regionByCode = new HashMap();
    /**
     * Holds supplement names by code; each run of debug or SupplementLoader replaces it with a
     * fresh map, and it stays null until one of them runs.
     */
    Map nameByCode;
    StreamReader reader = new FilterStreamReader(new BufferedStreamReader());
    private InitHelper refresher;
    private Context mContext;
    
    @Override
    public final void onInitialize() {
        new LineParser(3).parse(this.openDataStream("index"), this.reader, new IndexRecordHandler(this));
    }
    
    public RegionDatabase(Context ctx) {
        this.mContext = ctx;
        this.refresher = new InitHelper(new SupplementLoader(this), this);
    }
    
    @Override
    public final void debug() {
        this.nameByCode = new HashMap();
        new LineParser(2).parse(this.openDataStream("sup"), this.reader, new SupplementRecordHandler(this));
    }
    
    final InputStream openDataStream(String suffix) {
        // Suffix "index" gives region/mob_region_index.data, and a lookup prefix such as "123"
        // gives region/mob_region_123.data.
        String fileName = String.format("%s_%s.data" , "region/mob_region", suffix);
        return AssetUtil.openAsset(this.mContext, fileName);
    }
    
    /**
     * Synchronized on the instance, so two callers cannot both read the same file and race on the
     * cache; the find methods already hold this lock and reenter it.
     */
    private synchronized byte[] loadCachedBytes(String code) {
        byte[] data = (byte[]) this.bytesCache.get(code);
        if (data == null) {
            data = this.reader.readAll(this.openDataStream(code));
            if (data != null) {
                this.bytesCache.put(code, data);
            }
            
        }
        return data;
    }
    
    // Each entry in the data block is a 3-byte code; the suffix is its index.
    private static String readCodeAt(byte[] data, String suffix) {
        String code = null;
        // Record 1234 starts at byte 3702, and bytes 3702 to 3704 are decoded as the code.
        int index = Integer.parseInt(suffix) * 3;
        if (index < 0 || index >= data.length) {
            code = null;
        } else {
            try {
                code = new String(data, index, 3, "utf-8");
            } catch (UnsupportedEncodingException e) {
                code = null;
            }
        }
        
        return code;
        
    }
    
    @Override
    public final RegionInfo findRegionByCode(String code) {
        RegionInfo regionInfo = null;
        // Codes shorter than seven characters return null without taking the lock or initializing,
        // and characters past the seventh are ignored.
        if (code != null && code.length() >= 7) {
            synchronized (this) {
                if (!this.tryInit()) {
                    regionInfo = null;
                } else {
                    String prefix = code.substring(0, 3);
                    String idx = code.substring(3, 7);
                    byte[] regionData = this.loadCachedBytes(prefix);
                    if (regionData == null) {
                        regionInfo = null;
                    } else {
                        String regionCode = readCodeAt(regionData, idx);
                        Pair regionPair = (Pair) this.regionByCode.get(regionCode);
                        if (regionPair == null) {
                            regionInfo = null;
                        } else {
                            regionInfo = new RegionInfo((String) regionPair.first, (String) regionPair.second);
                        }
                    }
                    
                }
            }
        }

        return regionInfo;
    }
    
    @Override
    public final RegionInfo findRegionByPrefix(String number) {
        RegionInfo regionInfo = null;
        if (number != null && number.length() >= 4) {
            int length = number.length() > 3 ? 4 : 3;
            synchronized (this) {
                if (!this.tryInit()) {
                    regionInfo = null;
                } else {
                    String prefix = number.substring(0, length);
                    String regionName = RegionNameTable.lookupName(prefix);
                    // Falls back to three characters, and the returned RegionInfo then carries the
                    // shorter prefix: for "12345678", "1234" is tried first and then "123".
                    if (regionName == null && prefix.length() > 3) {
                        prefix = prefix.substring(0, 3);
                        regionName = RegionNameTable.lookupName(prefix.substring(0, 3));
                    }
                    
                    // An empty name from the table counts as no match, the same as null.
                    regionInfo = !TextUtils.isEmpty(regionName) ? new RegionInfo(prefix, regionName) : null;
                }
            }
        }
        
        return regionInfo;
    }
    
    @Override
    public final void onRelease() {
    }

    @Override
    public final String getRegionName(String regionCode) {
        String name = null;
        if (!RegionNameTable.isKnownCode(regionCode)) {
            name = null;
        } else {
            name = RegionNameTable.lookupName(regionCode);
        }
        
        return name;
    }
}
