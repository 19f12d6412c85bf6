/*
 * Wraps java.io.File operations on path strings and reports failure through null or false returns
 * and printed stack traces rather than thrown exceptions. readText builds on readBytes, and
 * writeText builds on writeBytes, which first creates missing parent folders with ensureDirectory.
 * The two public move methods share one helper that clears an existing target of the same kind
 * before renaming the source onto it.
 */
package com.evrovan.sledog.core.util.fileio;

import android.text.TextUtils;

import com.evrovan.sledog.core.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class FileUtils {
	
	/**
	 * An empty path or a missing file gives null.
	 */
	public static byte[] readBytes(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		File file;
		FileInputStream fileStream = null;
		BufferedInputStream inStream = null;
		try {
			file = new File(filePath);
			fileStream = new FileInputStream(file);
			inStream = new BufferedInputStream(fileStream);
			
			// Returning from inside try still runs the finally block, so both streams are closed
			// after the bytes are read.
			return StreamUtils.toByteArray(inStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(inStream);
			StreamUtils.closeQuietly(fileStream);
		}

		return null;
	}
	
	public static String readText(String filePath, String encoding) {
		byte[] bytes = readBytes(filePath);
		if(bytes == null) {
			return null;
		}
		String result = null;
		try {
			result = new String(bytes, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean ensureDirectory(String dir) {
		File file = new File(dir);
		// True only when the directory is created by this call; any existing path, file or
		// directory, gives false.
		if (!file.exists() && !file.isDirectory()) {
			return file.mkdirs();
		}
		return false;
	}
	
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		if(file.exists() && file.isFile()) {
			return file.delete();
		} 
		return false;
	}
	
	/**
	 * Deletes depth first because a directory must be empty before its own delete can succeed; the
	 * result of each delete is ignored.
	 */
	private static void deleteDirectory(String dirPath) {
		File file = new File(dirPath);
		if(file.isDirectory()) {
			String[] files = file.list();
			for(String fileName: files) {
				File child = new File(file, fileName);
				if(child.isDirectory()) {
					deleteDirectory(child.getPath());
				} else {
					child.delete();
				}
			}
			file.delete();
		}
	}
	
	public static boolean moveDirectory(String srcPath, String desPath) {
		return move(srcPath, desPath, true);
	}
	
	public static boolean moveFile(String srcPath, String desPath) {
		return move(srcPath, desPath, false);
	}
	
	private static boolean move(String srcPath, String desPath, boolean isDirectory) {
		if (srcPath == null || desPath == null) {
			return false;
		}
		File srcFile = new File(srcPath);
		File desFile = new File(desPath);
		// The source must exist and be a directory or a plain file, as the flag requires;
		// otherwise nothing changes and false is returned.
		if(srcFile.exists() && (isDirectory ? srcFile.isDirectory() : srcFile.isFile())) {
			// An existing target of the same kind is removed first so the rename can take its
			// place; a target of the other kind is left alone.
			if (desFile.exists() && (isDirectory ? desFile.isDirectory() : desFile.isFile())) {
				if (isDirectory) {
					deleteDirectory(desPath);
				} else {
					desFile.delete();
				}
			}
			// The outcome is whatever renameTo reports; nothing is copied.
			return srcFile.renameTo(desFile);
		}
		return false;
	}
	
	public static boolean isFile(String filePath) {
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		return file.isFile();
	}
	
	public static boolean writeText(String filePath, String content) {
		// Null or empty content counts as success with nothing written, whereas writeBytes reports
		// empty input as failure.
		if (TextUtils.isEmpty(content)) {
			return true;
		}
		try {
			// Text is always written as UTF-8.
			return writeBytes(filePath, content.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean writeBytes(String filePath, byte[] bytes) {
		if (bytes == null || bytes.length == 0 || TextUtils.isEmpty(filePath)) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			File file = new File(filePath);
			// Parent folders are created only for a file that does not yet exist; that result is
			// ignored, so a failure surfaces when the stream opens.
			if (!file.exists()) {
				ensureDirectory(file.getParent());
			}
			
			// Opening a FileOutputStream this way replaces any existing content.
			fos = new FileOutputStream(file);
			fos.write(bytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			StreamUtils.closeQuietly(fos);
		}
		return true;
	}
	
	public static boolean createFile(String filePath) {
		File file = new File(filePath);
		// False when the file already exists or creation fails, so true means the file was newly
		// created here.
		if (!file.exists()) {
			try {
				return file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
