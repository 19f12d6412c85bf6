/*
 * Lazily created singleton that holds the fixed update-server requests. Each is an UpdateRequest
 * with a name, a 20000 ms time limit and a UrlAddress on one shared host.
 */
package com.evrovan.sledog.server;

import com.evrovan.sledog.codec.UrlAddress;
import com.evrovan.sledog.update.UpdateRequest;

/**
 * The update server's requests, on the number server's host.
 */
public final class ServerRequestRegistry {
    private static ServerRequestRegistry instance = null;

    public static synchronized ServerRequestRegistry getInstance() {
        if (instance == null) {
            instance = new ServerRequestRegistry();
        }
        return instance;
    }

    private static final String HOST = "data.numbers.example";

    /** 查询模块更新 */
    public final int queryUpdateIndex = 0;
    /** 上报下载完成 */
    public final int reportDownloadIndex = 1;

    /**
     * The index fields must match the positions in this array: queryUpdateIndex is 0 and
     * reportDownloadIndex is 1.
     */
    private final UpdateRequest[] requests = {
            new UpdateRequest("queryUpdate", 20000, new UrlAddress(HOST, "update/query.php")),
            new UpdateRequest("reportDownload", 20000, new UrlAddress(HOST, "update/report.php")) };

    public final UpdateRequest getRequest(int index) {
        // Any index outside 0 to 1 throws ArrayIndexOutOfBoundsException.
        return requests[index];
    }
}
