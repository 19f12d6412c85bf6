/*
 * Number store that puts an increment cache in front of the range files: lookups check
 * LocalNumberCache first. Updates whose extra info contains "_inc" are merged into the increment
 * file; any other update goes through the base full-package path and then deletes that file.
 */
package com.evrovan.sledog.localnumber.cache;

import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.sledog.core.util.fileio.FilePath;
import com.evrovan.sledog.phone.PhoneNumber;
import com.evrovan.sledog.phone.item.TagItem;
import com.evrovan.sledog.update.version.SyncRequest;
import com.evrovan.sledog.update.version.VersionRecord;

public final class LocalNumberStore extends BaseLocalNumberStore implements LookupSource
{

    /**
     * Static and shared by all instances; each constructor call overwrites them.
     */
    private static String localNumberDir;
    private static String localNumberUpdatePath;

    private LocalNumberCache numberCache;

    public LocalNumberStore(String rootDir, VersionRecord record)
    {
        super(record);
        numberCache = new LocalNumberCache(rootDir);
        localNumberDir = FilePath.join(rootDir, "localNumber");
        localNumberUpdatePath = FilePath.join(rootDir, "localNumberUpdate");

        storeName = "kNumberInfo";
        dataDir = localNumberDir;
        updateDir = localNumberUpdatePath;
        updateKey = "up_Num_C";
    }

    @Override
    public final void onInitialize()
    {
        // Always loads from disk, with no asset fallback, and then loads the increment cache.
        loadFromDisk();
        numberCache.init();
    }

    @Override
    public final void onRelease()
    {
        super.onRelease();
        numberCache.clearEntries();
    }

    @Override
    protected final boolean afterWrite(boolean result)
    {
        if (result)
        {
            // Runs only after a full package has been moved into dataDir successfully.
            numberCache.deleteIncrementFile();
        }
        return result;
    }

    @Override
    public final boolean accept(SyncRequest request)
    {
        boolean accept = false;
        String extraInfo = request.getRemote().getExtraInfo();
        if (!TextUtils.isEmpty(extraInfo) && extraInfo.contains("_inc"))
        {
            accept = true;
        }
        if (accept)
        {
            byte[] data = numberCache.buildPayload(request.getURI());
            if (data != null)
            {
                synchronized (this)
                {
                    boolean result = numberCache.writeBytes(data);
                    if (result)
                        release();
                    return result;
                }
            }
            // An empty merge gives no payload, so nothing is written and the update is refused.
            return false;
        }
        else
        {
            return super.accept(request);
        }
    }

    @Override
    protected final Pair find(PhoneNumber phone, String fullNumber)
    {
        TagItem result = null;
        // Flag bits: 1 is always set, 4 means a cache hit and 2 means a range-file hit. Example: a
        // cache hit gives 5, even for a "D" entry whose item is null; a range hit gives 3; a miss
        // gives 1.
        int flag = 1;
        CacheResult cached = numberCache.findEntry(phone, fullNumber);
        if (cached != null)
        {
            if (!cached.isDefault() && (result = cached.getResult()) != null)
            {
                result.setTimestamp(getLatest().parseVersionNumber());
            }
            flag |= 4;
            return new Pair(result, flag);
        }
        // A cache hit returns earlier, so range files are read only on a cache miss; super.find
        // adds 0 to the flags.
        Pair rangeResult = super.find(phone, phone.getFullNumber());
        if (rangeResult != null)
        {
            result = (TagItem) rangeResult.first;
            flag |= (Integer) rangeResult.second;
        }
        if (result != null)
            flag |= 2;
        return new Pair(result, flag);
    }

    @Override
    public final Pair lookup(PhoneNumber phone)
    {
        return lookupLocal(phone);
    }
}
