/*
 * Forms the base of the reader chain: subclasses supply decode, which turns a raw stream into the
 * stream actually read, and the shared methods read that stream fully to bytes and then to UTF-8
 * text. readFileBytes opens a file and feeds it through readAll. The two text methods convert
 * those bytes and return null for missing, empty or undecodable input.
 */
package com.evrovan.sledog.core.util.fileio;

import com.evrovan.sledog.core.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public abstract class StreamReader {
	public abstract InputStream decode(InputStream is);

	public byte[] readAll(InputStream is) {
		if (is == null) {
			return null;
		}
		InputStream decodeStream = decode(is);
		if (decodeStream == null) {
			return null;
		}
		return StreamUtils.toByteArray(decodeStream);
	}
	
	public final byte[] readFileBytes(String filePath) {
		FileInputStream fis = null;
		try {
			File f = new File(filePath);
			if (!f.exists()) {
				return null;
			}
			fis = new FileInputStream(f);
			// readAll runs the subclass decode, so decorators apply to file reads too, and the
			// finally block closes the file stream afterwards.
			return this.readAll(fis);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(fis);
		}
		return null;
	}
	
	public final String readFileText(String filePath) {
		byte[] bytes = readFileBytes(filePath);
		// An empty file gives null rather than an empty string.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		String content = null;
		try {
			content = new String(bytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return content;
	}

	public final String readStreamText(InputStream is) {
		byte[] bytes = readAll(is);
		if (bytes == null || bytes.length == 0) {
			return null;
		}

		String content = null;
		try {
			content = new String(bytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return content;
	}
}
