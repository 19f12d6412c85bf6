/*
 * Loads a versioned keyword file into a list of category -1 keywords and a map of weighted entries
 * keyed by lowercase keyword, and hands read-only views of both to matchers. onInitialize first
 * reads the add and delete key lists. It then parses either a newer downloaded file or the bundled
 * asset through KeywordLineListener, which skips deleted keys. accept moves a synced file into the
 * files directory and calls release, whose onRelease drops all loaded collections. The getters and
 * accept lock on the instance.
 */
package com.evrovan.sledog.regex.keyword;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.hmt.sdk.manager.SdkContext;
import com.evrovan.sledog.core.util.StreamUtils;
import com.evrovan.sledog.core.util.fileio.BufferedStreamReader;
import com.evrovan.sledog.core.util.fileio.FilePath;
import com.evrovan.sledog.core.util.fileio.FileUtils;
import com.evrovan.sledog.core.util.fileio.FilterStreamReader;
import com.evrovan.sledog.core.util.fileio.LineParser;
import com.evrovan.sledog.core.util.codec.DecodingStreamReader;
import com.evrovan.sledog.update.VersionedInitializer;
import com.evrovan.sledog.update.version.SyncRequest;
import com.evrovan.sledog.update.version.VersionRecord;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class KeywordStore extends VersionedInitializer
        implements KeywordSource {
    /**
     * These paths are static but reassigned by every constructor, so the last store built decides
     * the add, delete and gz paths for all instances.
     */
    private static String addKeyPath;
    private static String deleteKeyPath;
    public static String keywordGzPath;
    /**
     * Shared with the listener and the matcher. It starts at 5 and is raised by each longer key
     * that is loaded.
     */
    public static int maxKeywordLength = 5;
    private Context mContext;
    private Set addedKeys;
    /**
     * Package-private so KeywordLineListener can consult it while parsing.
     */
    Set deletedKeys;

    // 类别为-1的关键词
    ArrayList<String> plainKeywords;

    ArrayList<KeywordEntry> entries; //关键词权重实体
    HashMap<String, KeywordEntry> keywordMap; //关键词权重底层数据结构

    public KeywordStore(Context context, String dir, VersionRecord record) {
        super(record);
        addedKeys = null;
        plainKeywords = null;
        entries = null;
        keywordMap = null;
        deletedKeys = null;

        mContext = context;
        addKeyPath = FilePath.join(dir, "uaddkey.txt");
        deleteKeyPath = FilePath.join(dir, "udelkey.txt");
        keywordGzPath = FilePath.join(dir, "Keyword.gz");
    }

    @Override
    public final Collection<String> getPlainKeywords() {
        // Before readiness this returns a new empty list. After readiness it returns an
        // unmodifiable wrapper around the current list object, not a copy, or an empty list if the
        // field is null.
        synchronized (this) {
            if (!isReady())
                return new ArrayList<String>();
            return Collections
                    .unmodifiableCollection(plainKeywords == null ? new ArrayList<String>(0)
                            : plainKeywords);
        }
    }

    @Override
    public final Map<String, KeywordEntry> getKeywordMap() {
        // Same readiness and null handling as getPlainKeywords, applied to the entry map.
        synchronized (this) {
            if (!isReady())
                return new HashMap<String, KeywordEntry>();
            return Collections
                    .unmodifiableMap(keywordMap == null ? new HashMap<String, KeywordEntry>(0)
                            : keywordMap);
        }
    }

    private static Set<String> readKeySet(String path) {
        Set set = new HashSet();
        if (!FileUtils.isFile(path))
            return set;
        String text = FileUtils.readText(path, "utf-8");
        if (text != null) {
            // Lines are split only on CRLF, so a file with bare LF endings yields one entry
            // holding the whole text. Empty lines are skipped, and duplicates collapse in the set.
            String lines[] = text.split("\r\n");
            String line;
            for (int i = lines.length - 1; i >= 0; i--)
                if (!TextUtils.isEmpty(line = lines[i]))
                    set.add(line);
        }
        return set;
    }

    private void loadKeywords(InputStream input) {
        // Fresh collections are created before parsing because the listener writes straight into
        // these fields.
        plainKeywords = new ArrayList<String>();
        keywordMap = new HashMap<String, KeywordEntry>();
        entries = new ArrayList<KeywordEntry>();
        LineParser parser = new LineParser(3);
        DecodingStreamReader decoder = new DecodingStreamReader(new BufferedStreamReader());
        parser.parse(input, new FilterStreamReader(decoder), new KeywordLineListener(this));
    }

    @Override
    public final void onInitialize() {
        super.onInitialize();
        addedKeys = readKeySet(addKeyPath);
        // Must run before loadKeywords, since the listener looks up every weighted key in
        // deletedKeys. That lookup uses the lowercased keyword, so only lowercase lines in the
        // delete file can remove a keyword. Category -1 keywords are added before the check and so
        // are never removed.
        deletedKeys = readKeySet(deleteKeyPath);
        VersionRecord record = getStoredRecord();
        // A stored record with a higher version than this initializer's record selects the
        // downloaded keyword.data. Otherwise, including when no record is stored, the bundled
        // asset is read.
        if ((record != null) && (record.parseVersionNumber() > getRecord().parseVersionNumber())) {
            loadKeywords(StreamUtils.openFile(getKeywordDataPath()));
            return;
        }
        try {
            loadKeywords(mContext.getAssets().open("keyword.data"));
        } catch (IOException e) {
            // If the asset can't be opened, loadKeywords never runs and the collections stay null,
            // so the getters return empty views.
            e.printStackTrace();
            return;
        }
    }

    @Override
    public final boolean accept(SyncRequest req) {
        synchronized (this) {
            // If the move fails, false is returned and the loaded keywords stay. On success,
            // release drops them.
            if (!FileUtils.moveFile(req.getURI(), getKeywordDataPath())) {
                return false;
            }
            release();
            return true;
        }
    }

    private static String getKeywordDataPath() {
        return FilePath.join(SdkContext.getInstance().getFilesDirPath(), "keyword.data");
    }

    @Override
    public final void onRelease() {
        // With the fields null, a ready store's getters return empty views, so matching finds
        // nothing until the data is loaded again.
        addedKeys = null;
        plainKeywords = null;
        entries = null;
        keywordMap = null;
        deletedKeys = null;
    }
}
