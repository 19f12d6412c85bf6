/*
 * Fills a KeywordStore's collections from three-field records: keyword, weight, category.
 */
package com.evrovan.sledog.regex.keyword;

import com.evrovan.sledog.core.util.fileio.RecordCallback;

final class KeywordLineListener
        implements RecordCallback {
    final KeywordStore owner;

    KeywordLineListener(KeywordStore store) {
        owner = store;
    }

    @Override
    public final void onRecord(String[] splits) {
        // The lowercased key is used for lookup and for the delete check, while the entry is built
        // from the original spelling.
        String key = splits[0].toLowerCase();
        if (splits[2].equals("-1")) { //类别为-1，只记录关键词
            owner.plainKeywords.add(key);
            return;
        }
        if (owner.deletedKeys.contains(key)) //需删除keyword跳过
            return;
        KeywordEntry entry = new KeywordEntry(splits[0], splits[1], splits[2]);
        owner.entries.add(entry);
        owner.keywordMap.put(key, entry);
        // Raises the shared static maximum so the matcher's suffix window covers the longest key
        // loaded. This listener only ever raises it.
        if (key.length() > KeywordStore.maxKeywordLength)
            KeywordStore.maxKeywordLength = key.length();
    }
}
