/*
 * Stand-in for the number and update server (host data.numbers.example, port 80), which can't be
 * had here. It runs on 127.0.0.1:80; the hosts file stubs/hosts, given to the JVM with
 * -Djdk.net.hosts.file, points the code's host name at it.
 */
package com.evrovan.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public final class StubServer {
    private static HttpServer server;
    private static NumberService numbers;
    private static UpdateService updates;

    /** Starts the server once per JVM; later calls return the running one's state. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        numbers = new NumberService();
        numbers.register(server);
        updates = new UpdateService();
        updates.register(server);
        server.start();
    }

    public static NumberService numbers() {
        return numbers;
    }

    public static UpdateService updates() {
        return updates;
    }
}
