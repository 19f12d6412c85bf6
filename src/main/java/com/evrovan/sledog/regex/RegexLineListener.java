/*
 * Turns each two-field record into a RegexRule and appends it to a list that the owning filter
 * installs once parsing ends.
 */
package com.evrovan.sledog.regex;

import java.util.ArrayList;

import com.evrovan.sledog.core.util.fileio.RecordCallback;

/**
 * 解析规则数据行
 */
final class RegexLineListener
        implements RecordCallback {
    final RegexUrlFilter owner;
    private final ArrayList rules;

    RegexLineListener(RegexUrlFilter owner, ArrayList rules) {
        this.owner = owner;
        this.rules = rules;
    }

    @Override
    public final void onRecord(String[] splits) {
        RegexRule rule = null;
        // Field 1 must be an integer, or parseInt throws NumberFormatException. A value of 1 gives
        // an enabled rule, 0 gives a disabled one, and any other value drops the line.
        int flag = Integer.parseInt(splits[1]);
        if (flag == 1) {
            rule = new RegexRule(splits[0], true);
        } else if (flag == 0) {
            rule = new RegexRule(splits[0], false);
        }
        if (rule != null)
            rules.add(rule);
    }
}
