package com.evrovan.stubs;

import com.sun.net.httpserver.HttpServer;

public final class UpdateService {
    void register(HttpServer server) {
    }
}
