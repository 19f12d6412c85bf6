/*
 * Exposes the plain keyword collection and the keyword-to-entry map used for matching.
 */
package com.evrovan.sledog.regex.keyword;

import java.util.Collection;
import java.util.Map;

public interface KeywordSource {

    public abstract Collection getPlainKeywords();

    public abstract Map getKeywordMap();
}
