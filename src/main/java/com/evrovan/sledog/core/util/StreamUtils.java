/*
 * Small stream helpers: reading a stream fully into memory, closing without throwing, and opening
 * a file by its path. Each reports failure by returning null or printing a stack trace instead of
 * throwing.
 */
package com.evrovan.sledog.core.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

	/**
	 * Reads the stream to its end. A read error gives null; the stream is left open.
	 */
	public static byte[] toByteArray(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		try {
			// Reads up to 4096 bytes at a time until read returns -1; on an error the bytes
			// gathered so far are discarded.
			while ((count = is.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return out.toByteArray();
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing file gives null.
	 */
	public static InputStream openFile(String path) {
		try {
			return new FileInputStream(new File(path));
		} catch (FileNotFoundException e) {
			return null;
		}
	}
}
