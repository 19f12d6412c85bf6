/*
 * Coordinates version checks and downloads for registered Versioned modules. checkModules and
 * applyUpdates both send every module's current version to the query endpoint; checkModules then
 * reports whether any module is mentioned, and applyUpdates processes the response. Processing
 * caches each module's JSON description in updateTemp, has UpdateItemFactory download and verify
 * the data file beside it, and hands the result to the module through a CleanableUpdateTask. It
 * then reports the new version and deletes both files. httpClient is set by each check or apply
 * call and reused for the report.
 */
package com.evrovan.sledog.update2;

import android.text.TextUtils;

import com.evrovan.hmt.sdk.net.BaseQuery;
import com.evrovan.sledog.core.net.CodecHttpClient;
import com.evrovan.sledog.core.util.fileio.BufferedStreamReader;
import com.evrovan.sledog.core.util.fileio.FilePath;
import com.evrovan.sledog.core.util.fileio.FileUtils;
import com.evrovan.sledog.update.TimedTask;
import com.evrovan.sledog.update.UpdateRequest;
import com.evrovan.sledog.update.version.SyncRequest;
import com.evrovan.sledog.update.version.VersionRecord;
import com.evrovan.sledog.update.version.Versioned;
import com.evrovan.sledog.codec.CompositeCodec;
import com.evrovan.sledog.codec.UriBuilder;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class UpdateManager {
    private String updateTempDir;
    /**
     * Maps a module key, the key of its latest VersionRecord, to the module; registering the same
     * key again replaces the earlier module.
     */
    private ConcurrentHashMap itemsByKey = new ConcurrentHashMap();
    private UpdateItemFactory itemFactory = new UpdateItemFactory();
    private UpdateRequest queryRequest;
    private UpdateRequest reportRequest;
    private TimedTask downloadSession;
    private CodecHttpClient httpClient;
    
    public UpdateManager(UpdateRequest queryRequest, UpdateRequest reportRequest, String targetDir) {
        this.queryRequest = queryRequest;
        this.reportRequest = reportRequest;
        // Wraps DebugLogCallable with the query request's time and name.
        this.downloadSession = new TimedTask(new DebugLogCallable(this), this.queryRequest.getTime(), this.queryRequest.getName());
        this.updateTempDir = FilePath.join(targetDir, "updateTemp");
    }
    public final void addModule(Versioned item) {
        this.itemsByKey.put(item.getLatest().getKey(), item);
    }
    /**
     * With module a at version 3 and module b with an empty version, the list is "a=3&b=1&",
     * encoded as one module parameter; the order follows the map's iteration, which is
     * unspecified.
     */
    private String buildQueryUrl() {
        UriBuilder uriBuilder = new UriBuilder(this.queryRequest.getConfig().getHost(), this.queryRequest.getConfig().getPath(), new CompositeCodec());
        StringBuilder stringBuilder = new StringBuilder();
        Iterator iterator = this.itemsByKey.keySet().iterator();
        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            stringBuilder.append(String.format("%s=%s&", key, this.getVersionOrDefault(key)));
        }
        uriBuilder.addParam("module", new CompositeCodec().encode(stringBuilder.toString()));
        return uriBuilder.toURI().toString();
    }
    /**
     * Returns true if the response names at least one registered module; network, URI or parse
     * failures return false.
     */
    public final boolean checkModules(CodecHttpClient client) {
        boolean success = false;
        this.httpClient = client;
        // Ensures the temp directory exists before any file is written under it.
        FileUtils.ensureDirectory(this.updateTempDir);
        
        try {
            String url = this.buildQueryUrl();
            String response = this.httpClient.execute(new URI(url));
            success = this.containsModuleKeys(response);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        
        return success;
    }
    /**
     * Sends the same query as checkModules but acts on the response; false means the request
     * failed or at least one listed module failed.
     */
    public final boolean applyUpdates(CodecHttpClient client) {
        boolean success = false;
        this.httpClient = client;
        FileUtils.ensureDirectory(this.updateTempDir);
        
        try {
            String url = this.buildQueryUrl();
            String response = client.execute(new URI(url));
            success = this.applyUpdateJson(response);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        
        return success;
    }
    private boolean containsModuleKeys(String jsonString) {
        boolean hasKeys = false;
        // Null means the body did not parse, so no module counts as present.
        JSONObject jsonObj = BaseQuery.parseJson(jsonString);
        if (jsonObj == null) {
            hasKeys = false;
        } else {
            hasKeys = false;
            Iterator iterator = this.itemsByKey.keySet().iterator();
            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                try {
                    // Any present key sets the flag, and later absent keys do not clear it; only
                    // an exception resets it to false.
                    if (jsonObj.has(key)) {
                        hasKeys = true;
                    }
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hasKeys = false;
            }
        }
        
        return hasKeys;
    }
    
    
    private String getVersionOrDefault(String key) {
        Versioned item = (Versioned)this.itemsByKey.get(key);
        // Modules with no recorded version are reported as "1".
        String version = item.getLatest().getVersion();
        return TextUtils.isEmpty(version) ? "1" : version;
    }
    private boolean applyUpdateJson(String jsonString) {
        boolean success = false;
        JSONObject jsonObj = BaseQuery.parseJson(jsonString);
        if (jsonObj == null) {
            success = false;
        } else {
            // Starts true: keys absent from the response leave it unchanged, while any module that
            // fails to download, verify or apply turns it false without stopping the others.
            success = true;
            Iterator iterator = this.itemsByKey.keySet().iterator();
            
            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                
                try {
                    if (jsonObj.has(key)) {
                        // A value that is not a JSON object throws here, and the catch below ends
                        // the whole call with false.
                        JSONObject updateInfo = jsonObj.getJSONObject(key);
                        VersionRecord remoteRecord = null;
                        if (updateInfo != null) {
                            boolean matched = false;
                            String tempPath = this.getTempPath(key);
                            
                            // The cached description is reused only if it is identical to the new one.
                            if (FileUtils.isFile(tempPath)) {
                                String cachedString = new BufferedStreamReader().readFileText(tempPath);
                                matched = updateInfo.toString().equals(cachedString);
                            }
                            if (matched) {
                                remoteRecord = this.parseUpdateItem(key, updateInfo);
                            } else {
                                // A changed description invalidates any partial download, so the
                                // data file is deleted and the download restarts from byte 0; with
                                // a matching description the existing bytes are resumed.
                                FileUtils.writeText(this.getTempPath(key), updateInfo.toString());
                                FileUtils.deleteFile(this.getDataPath(key));
                                remoteRecord = this.parseUpdateItem(key, updateInfo);
                            }
                        }
                        
                        
                        if (remoteRecord != null) {
                            // The local side is the module's current latest record, the target is
                            // the data file, and the temp path is the description; finish removes
                            // both files later.
                            SyncRequest task = new CleanableUpdateTask(((Versioned)this.itemsByKey.get(key)).getLatest(), remoteRecord, this.getDataPath(key), this.getTempPath(key));
                            Versioned versionedData = (Versioned)this.itemsByKey.get(task.getRemote().getKey());
                            // Looks the module up again by the remote record's key, which
                            // createFromJson set to this same key.
                            if (versionedData != null && versionedData.applyUpdate(task)) {
                                VersionRecord versionRecord = task.getRemote();
                                
                                try {
                                    // Reports key=version, for example "a=4", to the report
                                    // endpoint; a failed report is only printed and does not count
                                    // as a failed update.
                                    UriBuilder uriBuilder = new UriBuilder(this.reportRequest.getConfig().getHost(), this.reportRequest.getConfig().getPath());
                                    uriBuilder.addParam("module", new CompositeCodec().encode(String.format("%s=%s", versionRecord.getKey(), versionRecord.getVersion())));
                                    this.httpClient.send(new URI(uriBuilder.toURI().toString()));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                                // Runs only after a successful apply and deletes the description
                                // and data files, so the next check starts clean.
                                task.finish();
                            } else {
                                success = false;
                            }
                        } else {
                            success = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return success;
    }
    private VersionRecord parseUpdateItem(String key, JSONObject jsonObj) {
        return this.itemFactory.createFromJson(key, this.getDataPath(key), jsonObj);
    }
    private String getTempPath(String fileName) {
        return FilePath.join(this.updateTempDir, fileName);
    }
    private String getDataPath(String fileName) {
        // For key a, the description is at updateTemp/a and the data at updateTemp/a_data.
        return FilePath.join(this.updateTempDir, String.format("%s%s", fileName, "_data"));
    }
    /**
     * Returns the plain, unencoded module list that buildQueryUrl sends, for example "a=3&b=1&".
     */
    public final String buildQueryString() {
        
        StringBuilder stringBuilder = new StringBuilder();
        Iterator iterator = this.itemsByKey.keySet().iterator();
        
        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            stringBuilder.append(String.format("%s=%s&", key, this.getVersionOrDefault(key)));
        }
        return stringBuilder.toString();
    }
}
