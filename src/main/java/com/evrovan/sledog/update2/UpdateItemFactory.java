/*
 * Turns one module's JSON update description into a VersionRecord once the matching data file is
 * downloaded and verified. createFromJson reads the fields, then skips the download or resumes it
 * through downloadFile. It then compares an MD5 of sampled bytes with the expected value. Only a
 * match yields a record; a mismatch deletes the file, and every failure returns null, reported by
 * logError only for the kNumberInfo key.
 */
package com.evrovan.sledog.update2;

import android.text.TextUtils;
import android.util.Log;

import com.evrovan.sledog.core.util.Md5Util;
import com.evrovan.sledog.core.util.StreamUtils;
import com.evrovan.sledog.core.util.fileio.FileUtils;
import com.evrovan.sledog.update.version.VersionRecord;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateItemFactory {
    
    /**
     * All six fields are required: a missing one throws JSONException, which is caught below, and
     * the result is null. An empty url also returns null, with nothing logged because errorMsg
     * stays null.
     */
    public static VersionRecord createFromJson(String key, String path, JSONObject jsonObj) {
        VersionRecord versionRecord = null;
        String errorMsg = null;
        
        try {
            String url = jsonObj.getString("url");
            long size = jsonObj.getLong("size");
            long date = jsonObj.getLong("date");
            String version = jsonObj.getString("version");
            String md5 = jsonObj.getString("md5");
            String extra = jsonObj.getString("file");
            boolean successful = false;
            
            if (!TextUtils.isEmpty(url)) {
                File file = new File(path);
                // Bytes already on disk: 0 for a new file, otherwise the length of a part left by
                // an earlier attempt.
                long length = 0L;
                
                if (file.exists()) {
                    length = file.length();
                } else {
                    FileUtils.createFile(path);
                }
                
                // Download (resuming from the current length) unless the file is already complete.
                if (length == size || downloadFile(key, url, length, path)) {
                    byte[] fileBytes = FileUtils.readBytes(path);
                    if (fileBytes != null && !TextUtils.isEmpty(md5)) {
                        // The checksum covers only the first and last 64 bytes (or the whole file twice if shorter).
                        byte[] md5InputBytes = null;
                        // A 10-byte file hashes 20 bytes, the file twice. A 64-byte file takes the
                        // else branch, whose two 64-byte slices are again the whole file twice. A
                        // 1000-byte file hashes bytes 0-63 followed by bytes 936-999.
                        if (fileBytes.length < 64) {
                            md5InputBytes = new byte[fileBytes.length * 2];
                            System.arraycopy(fileBytes, 0, md5InputBytes, 0, fileBytes.length);
                            System.arraycopy(fileBytes, 0, md5InputBytes, fileBytes.length, fileBytes.length);
                        } else {
                            md5InputBytes = new byte[128];
                            System.arraycopy(fileBytes, 0, md5InputBytes, 0, 64);
                            System.arraycopy(fileBytes, fileBytes.length - 64, md5InputBytes, 64, 64);
                        }
                        
                        String md5Hash = Md5Util.digest(md5InputBytes);
                        successful = md5Hash.equals(md5);
                    } else {
                        successful = false;
                    }
                    
                    
                    if (successful) {
                        // extra comes from the description's file field and travels on the record
                        // to whoever applies the update.
                        versionRecord = new VersionRecord(key, version, new Date(date));
                        versionRecord.setExtraInfo(extra);
                    } else {
                        logError(key, "MD5验证失败");
                        // Deleting the rejected file makes the next attempt download from byte 0
                        // instead of resuming after corrupted bytes.
                        FileUtils.deleteFile(path);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorMsg = String.format("%s", e.getMessage());
        } catch (Exception e) {
            errorMsg = String.format("%s", e.getMessage());
            e.printStackTrace();
        }
        
        
        if (versionRecord == null) {
            logError(key, errorMsg);
        }
        return versionRecord;
    }
    
    /**
     * Writes the bytes from offset size onward into path and returns true only if the copy loop
     * ends without an exception; every failure is caught and passed to logError.
     */
    private static boolean downloadFile(String key, String url, long size, String path) {
        boolean successful = false;
        String errorMsg = null;
        HttpURLConnection conn = null;
        RandomAccessFile randomFile = null;
        BufferedInputStream bis = null;
        
        try {
            URL fileURL = new URL(url);
            conn = (HttpURLConnection)fileURL.openConnection();
            conn.setAllowUserInteraction(true);
            // The connect timeout is 30,000 ms.
            conn.setConnectTimeout(300 * 100);
            conn.setRequestProperty("User-Agent", "NetFox");
            // For a 5000-byte part this asks for "bytes=5000-", the rest of the file.
            conn.setRequestProperty("Range", new StringBuilder().append("bytes=").append(size).append("-").toString());
            randomFile = new RandomAccessFile(path, "rw");
            // Writes continue right after the bytes already present.
            randomFile.seek(size);
            InputStream is = conn.getInputStream();
            // A server that ignores the range sends the whole file, which then replaces the part.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                // setLength(0) also pulls the file pointer from size back to 0, so the full body
                // is written from the start.
                randomFile.setLength(0);
            }
            bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            
            int count;
            // The loop stops at end of stream, when read returns -1.
            while((count = bis.read(buffer, 0, 1024)) > 0) {
                randomFile.write(buffer, 0, count);
            }
            successful = true;
        } catch (SocketTimeoutException e) {
            errorMsg = String.format("%s", e.getMessage());
        } catch (MalformedURLException e) {
            errorMsg = String.format("%s", e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            errorMsg = String.format("%s", e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            errorMsg = String.format("%s", e.getMessage());
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(randomFile);
            StreamUtils.closeQuietly(bis);
            if (conn != null) {
                conn.disconnect();
            }
        }
        
        if (!successful) {
            logError(key, errorMsg);
        }
        
        return successful;
    }
    
    private static void logError(String key, String errorMsg) {
        // Only the kNumberInfo module is logged, and only when a message exists; the logged line
        // is fixed, so errorMsg decides whether to log, not what is logged.
        if ("kNumberInfo".equals(key) && !TextUtils.isEmpty(errorMsg)) {
            Log.e("DEMO", "SledogSystem.getCurrent()");
        }
    }
}
