/*
 * Splits text into fixed-width records of tab-separated fields and hands each complete record to a
 * callback. Both parse methods read the whole input as UTF-8 text through a StreamReader, skip
 * empty content, and then run the same line scanner.
 */
package com.evrovan.sledog.core.util.fileio;

import android.text.TextUtils;

import java.io.InputStream;

public final class LineParser {
	
	private char separator = '\t';
	
	private int columnCount = 0;
	
	public LineParser(int recordColumnCount) {
		columnCount = recordColumnCount;
	}
	
	// Splits each line into columnCount separated fields; only lines that fill every column are reported.
	private void parseLines(String content, RecordCallback callback) {
		int from = 0;
		int pos = 0;
		int length = content.length();
		int activeColumn = 0;
		String[] record = new String[columnCount];
		for (int i = 0; i < length; i++) {
			char ch = content.charAt(i);
			if (ch == separator || ch == '\n') {
				// An empty field, such as two tabs in a row, is skipped rather than stored, so
				// later fields shift left; fields beyond columnCount are dropped.
				if (activeColumn < columnCount && from < i) {
					pos = i;
					// A carriage return before the tab or newline is cut off, so CRLF lines parse
					// the same as LF lines.
					if (content.charAt(i - 1) == '\r') {
						pos = i - 1;
					}
					record[activeColumn++] = content.substring(from, pos);
				}
				from = i + 1;
				if (ch == '\n') {
					if (activeColumn == columnCount) {
						// The same array is reused for every record, so a callback that keeps it
						// must copy it. Example: with columnCount 2, "a\tb\n" reports {a, b} while
						// "a\n" reports nothing; a last line with no trailing newline is never
						// reported.
						callback.onRecord(record);
					}
					activeColumn = 0;
					from = i + 1;
				}
			}
		}
	}

	public final void parse(InputStream is, StreamReader streamReader, RecordCallback callback) {
		String content = streamReader.readStreamText(is);
		if (TextUtils.isEmpty(content)) {
			return;
		}
		parseLines(content, callback);
	}
	
	public final void parse(String filePath, StreamReader streamReader, RecordCallback callback) {
		String content = streamReader.readFileText(filePath);
		if (TextUtils.isEmpty(content)) {
			return;
		}
		parseLines(content, callback);
	}
}
