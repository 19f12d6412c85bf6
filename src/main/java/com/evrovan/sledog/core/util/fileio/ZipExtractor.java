/*
 * Extracts every entry of a zip stream into a target directory, creating that directory and any
 * subfolders as needed. Each file entry is written through its own buffered output, and the input
 * stream is closed at the end. Returns true only if no exception occurred and at least one entry
 * was read.
 */
package com.evrovan.sledog.core.util.fileio;

import com.evrovan.sledog.core.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipExtractor {
	
	public static boolean unzip(InputStream is, String intoDir) {
		FileUtils.ensureDirectory(intoDir);
		int entryCount = 0;
		ZipInputStream inZip = null;
		BufferedOutputStream bufferOut = null;
		try {
			inZip = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry zipEntry = null;
			String szName = "";
			// Comparing against the canonical root plus a trailing separator keeps a sibling such
			// as /data/outx from matching the root /data/out.
			String rootPath = new File(intoDir).getCanonicalPath();
			if (!rootPath.endsWith(File.separator)) {
				rootPath = rootPath + File.separator;
			}
			while ((zipEntry = inZip.getNextEntry()) != null) {
				// Entries are counted before filtering, so skipped entries still count toward a
				// true result.
				entryCount++;
				szName = zipEntry.getName();
				int BUFFER = 1024 * 4;
				int count;
				byte data[] = new byte[BUFFER];
				String fileToWrite = FilePath.join(intoDir, szName);
				File outFile = new File(fileToWrite);
				// Skip entries whose path would land outside the target directory
				if (!outFile.getCanonicalPath().startsWith(rootPath)) {
					continue;
				}
				if (zipEntry.isDirectory()) {
					outFile.mkdirs();
					continue;
				}
				outFile.getParentFile().mkdirs();
				FileOutputStream fout = new FileOutputStream(outFile);
				bufferOut = new BufferedOutputStream(fout, BUFFER);
				while ((count = inZip.read(data, 0, BUFFER)) != -1) {
					bufferOut.write(data, 0, count);
				}
				bufferOut.flush();
				bufferOut.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			StreamUtils.closeQuietly(bufferOut);
			StreamUtils.closeQuietly(inZip);
			StreamUtils.closeQuietly(is);
		}
		return entryCount > 0;
	}
}
