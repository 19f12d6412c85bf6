/*
 * Number store that loads from bundled assets unless a strictly newer copy is stored on disk; its
 * results carry flag bits 8 and 16.
 */
package com.evrovan.sledog.localnumber.cache;

import android.util.Pair;

import com.evrovan.sledog.core.util.fileio.FilePath;
import com.evrovan.sledog.phone.PhoneNumber;
import com.evrovan.sledog.phone.item.TagItem;
import com.evrovan.sledog.update.version.VersionRecord;

public final class DefaultLocalNumberStore extends BaseLocalNumberStore implements LookupSource
{

    /**
     * Static, so all instances share them and the last constructor call wins; dataDir and
     * updateDir keep the value from their own construction.
     */
    private static String defaultDir;
    private static String defaultUpdatePath;

    public DefaultLocalNumberStore(String rootDir, VersionRecord record)
    {
        super(record);
        defaultDir = FilePath.join(rootDir, "deflocalNumber");
        defaultUpdatePath = FilePath.join(rootDir, "deflocalNumberUpdate");

        storeName = "kNumberInfoDef";
        dataDir = defaultDir;
        updateDir = defaultUpdatePath;
        updateKey = "up_NumDef_C";
    }

    @Override
    public final void onInitialize()
    {
        VersionRecord dataRecord = getStoredRecord();
        // Disk is used only when the stored version is strictly greater; an equal version loads
        // the assets.
        if (dataRecord != null && dataRecord.parseVersionNumber() > getRecord().parseVersionNumber())
        {
            loadFromDisk();
        }
        else
        {
            loadFromAssets();
        }
    }

    @Override
    public final Pair lookup(PhoneNumber phone)
    {
        // Example: a hit gives 8 | 0 | 16 = 24; a miss or a failed init gives 8.
        int flag = 8;
        TagItem result = null;
        Pair local = lookupLocal(phone);
        if (local != null)
        {
            result = (TagItem) local.first;
            flag |= (Integer) local.second;
        }
        if (result != null)
            flag |= 16;
        return new Pair(result, flag);
    }
}
