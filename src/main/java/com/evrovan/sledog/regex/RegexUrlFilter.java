/*
 * Loads regex rules from a versioned data file and reports which rule fully matches one of two
 * strings. onInitialize reads the downloaded copy in the files directory when the stored version
 * is newer than this initializer's record, and otherwise reads the app asset. Either way the data
 * is decoded line by line into RegexRule objects. accept moves a newly synced file into place and
 * calls release, whose onRelease empties the rule list. Lookups, accept and onRelease all lock on
 * the instance.
 */
package com.evrovan.sledog.regex;

import android.content.Context;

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
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * 正则规则过滤
 */
public final class RegexUrlFilter extends VersionedInitializer {
    private Context mContext;
    private ArrayList rules;

    public RegexUrlFilter(Context context, VersionRecord record) {
        super(record);
        this.mContext = context;
        rules = new ArrayList();
    }

    /**
     * Tries text2 first and falls back to text1, returning the first rule in file order whose
     * pattern matches the whole string, or null. A text2 of 800 characters or more returns null
     * without checking text1, and a null text2 throws.
     */
    public final synchronized RegexRule findMatchingRule(String text1, String text2) {
        if (text2.length() >= 800) {
            return null;
        }
        if (!isReady())
            return null;
        RegexRule r = matchRule(text2);
        if (r == null) {
            r = matchRule(text1);
        }
        return r;
    }

    private RegexRule matchRule(String text) {
        Iterator iter = rules.iterator();
        while (iter.hasNext()) {
            RegexRule r = (RegexRule) iter.next();
            // Pattern.matches compiles the pattern on every call and needs a full match: "abc"
            // matches a.c but not b. An invalid pattern throws PatternSyntaxException.
            if (Pattern.matches(r.getPattern(), text))
                return r;
        }
        return null;
    }

    private void loadRules(InputStream input) {
        ArrayList list = new ArrayList();
        LineParser parser = new LineParser(2);
        DecodingStreamReader decoder = new DecodingStreamReader(new BufferedStreamReader());
        // Records go into a fresh list that replaces the field only after parsing, so the previous
        // list stays in use until then.
        parser.parse(input, new FilterStreamReader(decoder), new RegexLineListener(this, list));
        rules = list;
    }

    private static String getRulesPath() {
        return FilePath.join(SdkContext.getInstance().getFilesDirPath(), "regex.data");
    }

    @Override
    public final void onInitialize() {
        super.onInitialize();
        VersionRecord record = getStoredRecord();
        // A stored record whose version exceeds this initializer's record selects the downloaded
        // file. In every other case, including no stored record, the bundled asset is read.
        if ((record != null) && (record.parseVersionNumber() > getRecord().parseVersionNumber())) {
            loadRules(StreamUtils.openFile(getRulesPath()));
            return;
        }
        try {
            loadRules(mContext.getAssets().open("regex.data"));
        } catch (IOException e) {
            // If the asset can't be opened, the rule list is left unchanged, which is empty after
            // construction or release.
            e.printStackTrace();
            return;
        }
    }

    @Override
    public final boolean accept(SyncRequest req) {
        synchronized (this) {
            // If the move fails, false is returned and the current rules stay. On success, release
            // clears the in-memory rules.
            if (!FileUtils.moveFile(req.getURI(), getRulesPath())) {
                return false;
            }
            release();
            return true;
        }
    }

    @Override
    public final void onRelease() {
        synchronized (this) {
            rules.clear();
        }
    }
}
