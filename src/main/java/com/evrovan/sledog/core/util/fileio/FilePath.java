/*
 * Joins a parent and a child path string with exactly one separator between them. Separators
 * trailing the parent or the result and separators leading the child are dropped. When either side
 * is empty, the other side's trimmed form is returned.
 */
package com.evrovan.sledog.core.util.fileio;

import android.text.TextUtils;

import java.io.File;

public final class FilePath {
	
	private static String trimTrailingSeparators(String path) {
		// Null or empty input gives null here, while trimLeadingSeparators hands it back
		// unchanged.
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		int length = path.length();
		int trailing = length - 1;
		// The loop stops at index 0, so a path made only of separators keeps its first character:
		// "///" becomes "/".
		while (trailing > 0 && path.charAt(trailing) == File.separatorChar) {
			trailing--;
		}
		if (trailing == length - 1) {
			return path;
		} else {
			return path.substring(0, trailing + 1);
		}
	}
	
	private static String trimLeadingSeparators(String path) {
		if (TextUtils.isEmpty(path)) {
			return path;
		}
		int lastPos = path.length() - 1;
		int firstPos = 0;
		while (firstPos <= lastPos && path.charAt(firstPos) == File.separatorChar) {
			firstPos++;
		}
		if (firstPos == 0) {
			return path;
		} else {
			// A child made only of separators trims to null, which join then treats as empty and
			// answers with the parent.
			return firstPos <= lastPos ? path.substring(firstPos) : null;
		}
	}
	
	private String path;
	private FilePath(String path) {
		this.path = trimTrailingSeparators(path);
	}
	
	public static String join(String parent, String child) {
		FilePath p = null;
		FilePath c = null;
		if (TextUtils.isEmpty(parent)) {
			c = new FilePath(child);
			return c.path;
		}
		p = new FilePath(parent);
		if (TextUtils.isEmpty(child)) {
			return p.path;
		}
		// Example: join("/data/", "/a/b/") trims the parent to "/data" and the child to "a/b",
		// then builds "/data/a/b".
		c = new FilePath(trimLeadingSeparators(child));
		if (TextUtils.isEmpty(c.path)) {
			return p.path;
		}
		// The root "/" keeps its separator, so no second one is added after it.
		String separator = p.path.endsWith(File.separator) ? "" : File.separator;
		p = new FilePath(String.format("%s%s%s", p.path, separator, c.path));
		return p.path;
	}
}
