package com.evrovan.stubs;

import com.sun.net.httpserver.HttpServer;

public final class NumberService {
    void register(HttpServer server) {
    }
}
