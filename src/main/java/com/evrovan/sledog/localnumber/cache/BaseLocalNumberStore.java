/*
 * Answers number lookups from a table split across range files, read either from the data
 * directory or from bundled assets. The index JSON becomes a list of FileRange objects, and the
 * tag file fills tagNames. Range files are read only when a looked-up number falls inside one of
 * them, and their records go into entries. Lookups, the sample listing and update acceptance all
 * synchronize on the instance. onRelease drops every loaded map and list so the next load starts
 * over.
 */
package com.evrovan.sledog.localnumber.cache;

import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.hmt.sdk.query.NumberLookup;
import com.evrovan.sledog.core.util.StreamUtils;
import com.evrovan.sledog.core.util.codec.DecodingStreamReader;
import com.evrovan.sledog.core.util.fileio.BufferedStreamReader;
import com.evrovan.sledog.core.util.fileio.FilePath;
import com.evrovan.sledog.core.util.fileio.FileUtils;
import com.evrovan.sledog.core.util.fileio.FilterStreamReader;
import com.evrovan.sledog.core.util.fileio.LineParser;
import com.evrovan.sledog.core.util.fileio.StreamReader;
import com.evrovan.sledog.core.util.fileio.ZipExtractor;
import com.evrovan.sledog.phone.PhoneNumber;
import com.evrovan.sledog.phone.item.TagItem;
import com.evrovan.sledog.update.VersionedInitializer;
import com.evrovan.sledog.update.version.SyncRequest;
import com.evrovan.sledog.update.version.VersionRecord;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLocalNumberStore extends VersionedInitializer implements LookupSource
{

    private String indexFileName = "index.txt.gz";
    private String tagFileName = "tag.txt.gz";

    /**
     * Appended to each indexed file name to form its range file name, and it also decides where
     * loadRange opens files: "data" means assets, anything else means dataDir.
     */
    private String suffix = "gz";

    protected String storeName;
    protected String dataDir;
    protected String updateDir;
    protected String updateKey;

    /**
     * Counts range-file reads over the object's life; onRelease does not reset it, so once it
     * passes three, every later read clears entries first.
     */
    private int loadCount = 0;

    /**
     * Shared by index, tag and range reads.
     */
    private StreamReader reader = new FilterStreamReader(new DecodingStreamReader(
            new BufferedStreamReader()));

    /**
     * Maps a number to its IndexEntry; filled by IndexEntryCallback and emptied only by loadRange
     * and onRelease.
     */
    Map<String, IndexEntry> entries = new HashMap<String, IndexEntry>();
    /**
     * Maps a tag key to the tag text handed to TagItem.setTag; package-private so the tag
     * callbacks can write it.
     */
    Map<String, String> tagNames = new HashMap<String, String>();

    /**
     * Names of range files already read, so find does not read the same file again.
     */
    private ArrayList<String> loadedFiles = new ArrayList<String>();
    /**
     * Kept in index order; find uses the first range that contains the number.
     */
    private List<FileRange> fileRanges = new ArrayList<FileRange>();

    public BaseLocalNumberStore(VersionRecord record)
    {
        super(record);
    }

    protected final void loadFromDisk()
    {
        // Set before parseIndex because parseIndex builds this suffix into every FileRange name.
        suffix = "gz";
        String index = reader.readFileText(FilePath.join(dataDir, indexFileName));
        parseIndex(index);
        // Tag records carry the tag text first and the key second; OwnerTagCallback stores key to
        // text.
        new LineParser(2).parse(FilePath.join(dataDir, tagFileName), reader, new OwnerTagCallback(this));
    }

    protected final void loadFromAssets()
    {
        // With "data", range names become name.data and loadRange opens them from the assets
        // folder.
        suffix = "data";
        String index;
        InputStream is = null;
        try
        {
            is = NumberLookup.getInstance().getContext().getAssets().open("localinfo/index.data");
            index = reader.readStreamText(is);
            parseIndex(index);
        }
        catch (IOException e)
        {
            // On failure fileRanges stays as it was, so numbers not already in entries come back
            // with a null item.
            e.printStackTrace();
        }
        finally
        {
            StreamUtils.closeQuietly(is);
        }
        // The variable is reused; the index stream was already closed in the finally block above.
        try
        {
            is = NumberLookup.getInstance().getContext().getAssets().open("localinfo/tag.data");
            new LineParser(2).parse(is, reader, new AssetTagCallback(this));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            StreamUtils.closeQuietly(is);
        }
    }

    private void parseIndex(String index)
    {
        // Null or empty text, for example from an unreadable index file, adds no ranges.
        if (TextUtils.isEmpty(index))
            return;
        try
        {
            JSONObject objects = new JSONObject(index);
            JSONArray numFiles = objects.getJSONArray("numFiles");
            int len = numFiles.length();
            for (int i = 0; i < len; i++)
            {
                JSONObject o = numFiles.getJSONObject(i);
                String fileName = o.getString("file");
                String from = o.getString("from");
                String to = o.getString("to");
                // Example: file "n1", from "130", to "139" and suffix "gz" give a FileRange named
                // "n1.gz".
                FileRange range = new FileRange(from, to, String.format("%s.%s", fileName, suffix));
                fileRanges.add(range);
            }
        }
        catch (JSONException e)
        {
            // A malformed element stops the loop, but ranges added before it stay in the list.
            e.printStackTrace();
        }
    }

    /**
     * Locks the store for the whole lookup. Returns null when tryInit fails.
     */
    protected final Pair lookupLocal(PhoneNumber phone)
    {
        // The number is read before taking the lock; only init and the search run under it.
        String fullNumber = phone.getFullNumber();
        synchronized (this)
        {
            if (!tryInit())
                return null;
            return find(phone, fullNumber);
        }
    }

    /**
     * Looks in the loaded entries first; on a miss it takes the first range containing the number,
     * reads that file if it is not listed as loaded, and looks again. A number inside an already
     * loaded file but absent from it yields a null item. It always returns a Pair whose second
     * value is 0, and subclasses add their own flag bits around it.
     */
    protected Pair find(PhoneNumber phone, String fullNumber)
    {
        TagItem result = null;
        if (entries.containsKey(fullNumber))
        {
            IndexEntry item = entries.get(fullNumber);
            result = toResult(phone, item);
        }
        else
        {
            String fileName = null;
            if (!fileRanges.isEmpty())
            {
                for (FileRange range : fileRanges)
                {
                    if (range.inRange(fullNumber))
                    {
                        fileName = range.getFileName();
                        break;
                    }
                }
            }
            // fileName stays null when no range matches, and then nothing is read.
            if (!loadedFiles.contains(fileName) && fileName != null)
            {
                loadRange(fileName);
                IndexEntry entry = entries.get(fullNumber);
                result = toResult(phone, entry);
            }
        }
        if (result != null)
        {
            // The timestamp is the version number of getLatest(), so every hit carries the data
            // version.
            result.setTimestamp(getLatest().parseVersionNumber());
        }
        return new Pair(result, 0);
    }

    /**
     * 加载号码分段文件，已加载次数过多时先清空已有数据
     */
    private void loadRange(String fileName)
    {
        // A failed open is only printed; the name is not recorded as loaded, so a later lookup
        // tries the file again.
        InputStream is = null;
        if (suffix.equals("data"))
        {
            try
            {
                is = NumberLookup.getInstance().getContext().getAssets()
                        .open(FilePath.join("localinfo", fileName));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                is = new FileInputStream(new File(FilePath.join(dataDir, fileName)));
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

        }
        if (is != null)
        {
            loadedFiles.add(fileName);
            // Example: the first four reads find loadCount at 0, 1, 2 and 3 and add to entries;
            // from the fifth read on, loadCount is 4 or more, so entries is emptied first and
            // holds only the file being read.
            if (loadCount > 3)
            {
                // 只留一个文件
                entries.clear();
                loadedFiles.clear();
                readStream(is);
            }
            else
            {
                readStream(is);
            }
            // Closed here, after readStream has parsed the whole stream.
            StreamUtils.closeQuietly(is);
        }
    }

    private void readStream(InputStream is)
    {
        // Incremented before parsing, so the count includes the read in progress.
        loadCount++;
        // Each record gives number, tag key and count to IndexEntryCallback.
        LineParser parser = new LineParser(3);
        parser.parse(is, reader, new IndexEntryCallback(this));
    }

    /**
     * The tag name may be null when the tag table lacks the entry's tag. The count field must be
     * numeric after trimming.
     */
    private TagItem toResult(PhoneNumber phone, IndexEntry entry)
    {
        // Null when the number was not in the file just read.
        if (entry == null)
            return null;

        String tag = tagNames.get(entry.tag.trim());
        TagItem result = new TagItem(phone);
        // A count that is not numeric throws NumberFormatException out of the lookup.
        result.setCount(Integer.parseInt(entry.count.trim()));
        result.setTag(tag);
        return result;
    }

    /**
     * Hook run after the downloaded package has been moved into dataDir. Its result becomes
     * accept's result and decides whether release() is called; the base version returns its input
     * unchanged.
     */
    protected boolean afterWrite(boolean result)
    {
        return result;
    }

    /**
     * 加载第一个号码分段文件
     * 
     * @return 已加载的号码，最多200个
     */
    public final synchronized ArrayList getPartLocalNumber()
    {
        // Reads only the first range in index order. loadRange is called without checking
        // loadedFiles, so each call reads the file again and counts toward loadCount.
        if (!tryInit())
            return null;
        String fileName = null;
        if (!fileRanges.isEmpty())
        {
            Iterator<FileRange> fileRangeIterator = fileRanges.iterator();
            if (fileRangeIterator.hasNext())
            {
                FileRange range = fileRangeIterator.next();
                fileName = range.getFileName();
            }
        }
        if (fileName != null)
            loadRange(fileName);

        // entries may also hold numbers from files read earlier by lookups.
        if (entries == null || entries.size() == 0)
        {
            return null;
        }
        ArrayList<String> result = new ArrayList<String>();
        // HashMap order, so which keys make up the first 200 is not defined.
        for (String key : entries.keySet())
        {
            result.add(key);
            if (result.size() >= 200)
            {
                break;
            }
        }
        return result;
    }

    @Override
    public boolean accept(SyncRequest request)
    {
        // Reads the downloaded package from the request URI and unzips it into updateDir. Null
        // data returns false without unzipping.
        String uri = request.getURI();
        byte[] data = new BufferedStreamReader().readFileBytes(uri);
        boolean result = data != null && ZipExtractor.unzip(new ByteArrayInputStream(data), updateDir);

        if (result)
        {
            synchronized (this)
            {
                // Under the lock, updateDir moves into dataDir and afterWrite can turn the result
                // into false; release() is called only on success.
                result = afterWrite(FileUtils.moveDirectory(updateDir, dataDir));
                if (result)
                    release();
            }
        }
        return result;
    }

    @Override
    public void onRelease()
    {
        // suffix goes back to "gz", and fileRanges is cleared so the next load parses the index
        // again; loadCount is kept.
        suffix = "gz";

        loadedFiles.clear();
        fileRanges.clear();
        tagNames.clear();
        entries.clear();
    }

}
