package com.evrovan.sledog.regex.keyword;

import android.text.TextUtils;
import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.Map;

public final class KeywordMatcher {

    /**
     * Returns category mapped to summed weight. It is empty when the map is null or empty, and
     * queries is read only otherwise.
     */
    public static SparseIntArray match(KeywordSource source, String[] queries) {
        SparseIntArray keywords = new SparseIntArray();
        Map keywordMap = source.getKeywordMap();
        if (keywordMap != null && !keywordMap.isEmpty()) {
            accumulate(queries, keywordMap, keywords);
        }
        return keywords;
    }

    // 从每个查询串尾部起取最长匹配的关键词，按类别累计权重；任一类别累计达到100即停止
    private static void accumulate(String[] queries, Map keywords, SparseIntArray keywordCount) {
        HashMap matched = new HashMap();
        int maxWeight = 0;

        String query;
        int word_len;

        for (int i = 0, length = queries.length; i < length; i++) {
            query = queries[i];
            while (!TextUtils.isEmpty(query)) {
                int t;
                // The window is min(query length, maxKeywordLength). It is reread each step, so
                // longer keywords loaded meanwhile widen it.
                if (query.length() < (t = KeywordStore.maxKeywordLength))
                    word_len = query.length();
                else
                    word_len = t;

                int t1;
                // Suffixes are tried longest first. A keyword already counted in any query is
                // skipped, so repeats add weight once.
                for (t1 = word_len; t1 > 0; t1--) {
                    String tmp = query.substring(query.length() - t1, query.length());

                    int x;
                    if (TextUtils.isEmpty(tmp)) {
                        x = 0;
                    } else if (matched.containsKey(tmp))
                        x = 0;
                    else {
                        KeywordEntry keywordentry = (KeywordEntry) (keywords.get(tmp));
                        if (keywordentry == null)
                            x = 0;
                        else {
                            matched.put(tmp, 1);
                            int weight = keywordentry.getWeight();
                            int category = keywordentry.getCategory();
                            if (keywordCount == null)
                                keywordCount = new SparseIntArray();
                            int tmp_count = keywordCount.get(category);
                            keywordCount.put(category, tmp_count + weight);
                            x = weight + tmp_count;
                        }
                    }
                    // x is the category's running total. Zero means no hit, and a zero-weight hit
                    // keeps trying shorter suffixes.
                    if (x == 0)
                        continue;
                    if (maxWeight < x) {
                        maxWeight = x;
                        // Stops only when a new maximum reaches 100. Example: weights 60 then 50
                        // in one category give 60, then 110, then return.
                        if (x >= 100)
                            return;
                    }
                    break;
                }

                // With no match, one char is dropped. Otherwise the matched suffix is cut: "abcd"
                // with keyword "cd" continues as "ab".
                if (t1 == 0) {
                    query = query.substring(0, query.length() - 1);
                } else {
                    query = query.substring(0, query.length() - t1);
                }
            }
        }
    }

}
