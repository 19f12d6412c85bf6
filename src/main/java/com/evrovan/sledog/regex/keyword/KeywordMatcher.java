/*
 * Scores queries against a keyword source by summing entry weights per category into a
 * SparseIntArray keyed by category. Each query is scanned from its end with longest-suffix
 * matching, limited to KeywordStore.maxKeywordLength characters. Each distinct keyword counts at
 * most once across all queries in one call.
 */
package com.evrovan.sledog.regex.keyword;

import android.text.TextUtils;
import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.Map;

public final class KeywordMatcher {

    /**
     * Returns an empty array when the source's map is null or empty; otherwise a null queries
     * array throws.
     */
    public static SparseIntArray match(KeywordSource source, String[] queries) {
        SparseIntArray weights = new SparseIntArray();
        Map keywordMap = source.getKeywordMap();
        if (keywordMap != null && !keywordMap.isEmpty()) {
            accumulate(queries, keywordMap, weights);
        }
        return weights;
    }

    // 从每个查询串尾部起取最长匹配的关键词，按类别累计权重；任一类别累计达到100即停止
    private static void accumulate(String[] queries, Map keywords, SparseIntArray weights) {
        HashMap matched = new HashMap();
        // Tracks the highest category total seen so far. The scan ends as soon as a new highest
        // total reaches 100, leaving later queries unscored.
        int maxWeight = 0;

        String query;
        int windowLength;

        for (int i = 0, length = queries.length; i < length; i++) {
            query = queries[i];
            while (!TextUtils.isEmpty(query)) {
                if (query.length() < KeywordStore.maxKeywordLength)
                    windowLength = query.length();
                else
                    windowLength = KeywordStore.maxKeywordLength;

                int suffixLength;
                // Tries the longest suffix first: with a window of 5, "redcarpet" tests "arpet",
                // then "rpet", then "pet", and so on.
                for (suffixLength = windowLength; suffixLength > 0; suffixLength--) {
                    String suffix = query.substring(query.length() - suffixLength, query.length());

                    int total;
                    if (TextUtils.isEmpty(suffix)) {
                        total = 0;
                    } else if (matched.containsKey(suffix))
                        total = 0;
                    else {
                        KeywordEntry entry = (KeywordEntry) (keywords.get(suffix));
                        if (entry == null)
                            total = 0;
                        else {
                            matched.put(suffix, 1);
                            int weight = entry.getWeight();
                            int category = entry.getCategory();
                            if (weights == null)
                                weights = new SparseIntArray();
                            int categoryWeight = weights.get(category);
                            weights.put(category, categoryWeight + weight);
                            total = weight + categoryWeight;
                        }
                    }
                    // total is the category's running total. Zero means no hit, and a zero-weight
                    // hit keeps trying shorter suffixes.
                    if (total == 0)
                        continue;
                    // For example, a hit of weight 30 in a category already at 75 gives a total of
                    // 105, which ends the whole scan.
                    if (maxWeight < total) {
                        maxWeight = total;
                        if (total >= 100)
                            return;
                    }
                    break;
                }

                // With no hit, one character is dropped from the end. After a hit, the matched
                // suffix is removed, so "redcarpet" with the hit "pet" continues on "redcar".
                if (suffixLength == 0) {
                    query = query.substring(0, query.length() - 1);
                } else {
                    query = query.substring(0, query.length() - suffixLength);
                }
            }
        }
    }

}
