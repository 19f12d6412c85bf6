/*
 * Holds increment records (number, tag, count, marker) from one increment file in memory for
 * lookups. When a new increment arrives, it merges that file's records with the stored ones into
 * an encoded replacement file. findEntry only finds records after init has run, and clearEntries
 * empties memory without touching the file.
 */
package com.evrovan.sledog.localnumber.cache;

import com.evrovan.sledog.core.util.codec.DataEncoder;
import com.evrovan.sledog.core.util.codec.DecodingStreamReader;
import com.evrovan.sledog.core.util.fileio.BufferedStreamReader;
import com.evrovan.sledog.core.util.fileio.FilePath;
import com.evrovan.sledog.core.util.fileio.FileUtils;
import com.evrovan.sledog.core.util.fileio.FilterStreamReader;
import com.evrovan.sledog.core.util.fileio.LineParser;
import com.evrovan.sledog.core.util.fileio.StreamReader;
import com.evrovan.sledog.phone.PhoneNumber;
import com.evrovan.sledog.phone.item.TagItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地号码的增量数据缓存
 */
public final class LocalNumberCache
{

    /**
     * Downloaded increments pass through the extra FilterStreamReader layer; the stored file is
     * only decoded, since writeBytes stores DataEncoder output.
     */
    private StreamReader remoteLoader = new FilterStreamReader(new DecodingStreamReader(
            new BufferedStreamReader()));
    private StreamReader localLoader = new DecodingStreamReader(new BufferedStreamReader());

    private String incrementKey;
    public String localNumberUpdatedKey;

    private LineParser fileReader = new LineParser(4);
    /**
     * Number to its four record fields.
     */
    private HashMap<String, String[]> entries = new HashMap<String, String[]>();

    public LocalNumberCache(String storePath)
    {
        localNumberUpdatedKey = FilePath.join(storePath, "localNumberIncreamentupdated");
        incrementKey = FilePath.join(storePath, "increament");
    }

    public final CacheResult findEntry(PhoneNumber phone, String number)
    {
        if (entries.isEmpty())
            return null;

        String[] item = entries.get(number);
        if (item == null)
            return null;

        TagItem result = null;
        // A "D" marker still gives a CacheResult, so callers count it as a hit even though its
        // item is null.
        boolean isDefault = item[3].equals("D");
        if (!isDefault)
        {
            result = new TagItem(phone);
            // A count that is not numeric throws NumberFormatException.
            result.setCount(Integer.parseInt(item[2]));
            result.setTag(item[1]);
        }
        return new CacheResult(result, isDefault);
    }

    public final void init()
    {
        // Cleared first, so records gone from the file do not remain in memory.
        entries.clear();
        loadInto(resolveIncrementPath(), entries, localLoader);
    }
    
    public final void clearEntries(){
    	entries.clear();
    }

    private String resolveIncrementPath()
    {
        return incrementKey;
    }

    private void loadInto(String path, Map<String, String[]> map, StreamReader reader)
    {
        // Each record is copied into the map by MapFillCallback.
        fileReader.parse(path, reader, new MapFillCallback(this, map));
    }

    public final byte[] buildPayload(String incremental)
    {
        // Keyed by number, so a downloaded record replaces a stored record with the same number.
        HashMap<String, String[]> merger = new HashMap<String, String[]>();
        // 1. 已存的增量数据
        loadInto(resolveIncrementPath(), merger, localLoader);
        // 2. 增量更新
        loadInto(incremental, merger, remoteLoader);
        // 3. 生成负载
        if (!merger.isEmpty())
        {
            StringBuilder builder = new StringBuilder();
            for (String[] items : merger.values())
            {
                // Example: fields a, b, c, d are written as "a\tb\tc\td\r\n"; the last tab of each
                // record is swapped for the line break. Record order follows HashMap iteration.
                for (String item : items)
                {
                    builder.append(item);
                    builder.append("\t");
                }
                if (builder.length() > 0)
                {
                    builder.replace(builder.length() - 1, builder.length(), "\r\n");
                }
            }
            String payload = builder.toString();
            // getBytes uses the platform default charset.
            return new DataEncoder().encode(payload.getBytes());
        }
        // Null when both sources are empty, and writeBytes then returns false.
        return null;
    }

    public final boolean writeBytes(byte[] data)
    {
        if (data == null)
            return false;
        return FileUtils.writeBytes(resolveIncrementPath(), data);
    }

    public final void deleteIncrementFile()
    {
        FileUtils.deleteFile(resolveIncrementPath());
    }

}
