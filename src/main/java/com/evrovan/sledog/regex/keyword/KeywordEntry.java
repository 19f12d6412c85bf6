/*
 * Keeps a keyword's weight and category as strings and parses each to an int on first request,
 * caching the result.
 */
package com.evrovan.sledog.regex.keyword;

public final class KeywordEntry {
    private String category;
    /**
     * MIN_VALUE marks "not parsed yet". Text that really parses to MIN_VALUE is therefore reparsed
     * on each call, and non-numeric text throws NumberFormatException on each call.
     */
    private int cachedCategory = Integer.MIN_VALUE; // 缓存的大类
    private int cachedWeight = Integer.MIN_VALUE; //缓存的权重
    private String keyword;
    private String weight;

    public KeywordEntry(String keyword, String weight, String category) {
        this.keyword = keyword;
        this.weight = weight;
        this.category = category;
    }

    public final int getWeight() {
        if (cachedWeight == Integer.MIN_VALUE) {
            cachedWeight = Integer.parseInt(weight);
        }

        return cachedWeight;
    }

    public final int getCategory() {
        if (cachedCategory == Integer.MIN_VALUE) {
            cachedCategory = Integer.parseInt(category);
        }

        return cachedCategory;
    }
}
