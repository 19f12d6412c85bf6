/*
 * Stand-in for the number and update server (host data.numbers.example, port 80), which can't be
 * had here. It runs on 127.0.0.1:80; the hosts file stubs/hosts, given to the JVM with
 * -Djdk.net.hosts.file, points the code's host name at it.
 */
package com.evrovan.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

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

    /** The request's query parameters, URL-decoded; a repeated name keeps its last value. */
    static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = fields(query == null ? "" : query);
        for (Map.Entry<String, String> param : params.entrySet()) {
            param.setValue(URLDecoder.decode(param.getValue(), "utf-8"));
        }
        return params;
    }

    /** The name=value pairs of a text joined by '&', values as sent; null for no text. */
    static Map<String, String> fields(String text) {
        if (text == null) {
            return null;
        }
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
