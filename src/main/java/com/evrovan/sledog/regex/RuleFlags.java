/*
 * Mutable holder of a match flag with an offset and length, set by the constructor and writable
 * afterward.
 */
package com.evrovan.sledog.regex;

public final class RuleFlags {
    public boolean matched;
    public int length;
    public int offset;

    public RuleFlags(boolean matched, int offset, int length) {
        this.matched = matched;
        this.offset = offset;
        this.length = length;
    }
}
