/*
 * Holds a regular expression string and an enabled flag, read from one rule-file line.
 */
package com.evrovan.sledog.regex;

/**
 * 正则规则实体
 */
public final class RegexRule {
    private boolean enabled;
    private String pattern;

    public RegexRule(String pattern, boolean enabled) {
        this.pattern = pattern;
        this.enabled = enabled;
    }

    public final String getPattern() {
        return pattern;
    }

    /**
     * The flag is only carried here; the filter's matchRule does not consult it.
     */
    public final boolean isEnabled() {
        return enabled;
    }

}
