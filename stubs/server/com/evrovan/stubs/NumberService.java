/*
 * Stand-in for the number server's online part (host data.numbers.example): number queries
 * (sdk_query.php), tag reports and cancels (upload_number.php) and the icons its answers name
 * (icons/), written from the SDK's callers RemoteNumberQuery, NumberReporter and BaseQuery.
 * It keeps each number's tags in memory, seeded from stubs/server/numbers.txt, adds the tags that
 * devices report, and computes every answer from them; it records the call statistics it receives.
 */
package com.evrovan.stubs;

import com.evrovan.hmt.sdk.util.Base64Codec;
import com.evrovan.sledog.core.util.Native;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class NumberService {
    private static final String DIR = "stubs/server/";
    private static final String ICON_URL = "http://data.numbers.example/icons/";
    private static final String DOWNLOAD_URL = "http://data.numbers.example/download/sledog.apk";

    /** A number's seeded tag counts, the devices (hid) that reported each tag, and what describes it. */
    private static final class Entry {
        final Map<String, Integer> seeded = new LinkedHashMap<String, Integer>();
        final Map<String, Set<String>> reporters = new LinkedHashMap<String, Set<String>>();
        double rating = -1;
        String slogan = "";
        String icon = "";

        int amount(String tag) {
            Integer count = seeded.get(tag);
            Set<String> devices = reporters.get(tag);
            return (count == null ? 0 : count) + (devices == null ? 0 : devices.size());
        }

        /** The tag with the highest amount, the first one on a tie; null when the number has none. */
        String topTag() {
            Set<String> tags = new LinkedHashSet<String>(seeded.keySet());
            tags.addAll(reporters.keySet());
            String top = null;
            for (String tag : tags) {
                if (top == null || amount(tag) > amount(top)) {
                    top = tag;
                }
            }
            return top;
        }
    }

    private final Map<String, Entry> numbers = new HashMap<String, Entry>();
    private final List<String> statistics = new ArrayList<String>();

    NumberService() throws IOException {
        for (String line : Files.readAllLines(Paths.get(DIR + "numbers.txt"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            Entry entry = numbers.get(f[0]);
            if (entry == null) {
                entry = new Entry();
                entry.rating = f.length > 3 && !f[3].isEmpty() ? Double.parseDouble(f[3]) : -1;
                entry.slogan = f.length > 4 ? f[4] : "";
                entry.icon = f.length > 5 ? f[5] : "";
                numbers.put(f[0], entry);
            }
            entry.seeded.put(f[1], Integer.parseInt(f[2]));
        }
    }

    void register(HttpServer server) {
        server.createContext("/sdk_query.php", exchange -> query(exchange));
        server.createContext("/upload_number.php", exchange -> report(exchange));
        server.createContext("/icons/", exchange -> icon(exchange));
    }

    /** The call statistics ("all=N&loc=N&net=N") that queries have carried, oldest first. */
    public synchronized List<String> statistics() {
        return new ArrayList<String>(statistics);
    }

    /** sdk_query.php: the number's top tag with its amount and what describes the number. */
    private void query(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.query(exchange);
        Map<String, String> msg = StubServer.fields(decode(params.get("parames")));
        if (msg == null || msg.get("num") == null) {
            StubServer.reply(exchange, 400, new byte[0]);
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        synchronized (this) {
            String stats = decode(params.get("ex"));
            if (stats != null) {
                statistics.add(stats);
            }
            Entry entry = numbers.get(msg.get("num"));
            String tag = entry == null ? null : entry.topTag();
            if (tag != null) {
                answer.put("tag", tag);
                answer.put("amount", entry.amount(tag));
                answer.put("rating", entry.rating);
                answer.put("slogan", entry.slogan);
                answer.put("icon", entry.icon.isEmpty() ? "" : ICON_URL + entry.icon);
            }
        }
        if ("1".equals(msg.get("dl"))) {
            answer.put("dz_url", DOWNLOAD_URL);
        }
        answer(exchange, answer);
    }

    /** upload_number.php: adds (upload) or removes (cancel) the reporting device's tag of a number. */
    private void report(HttpExchange exchange) throws IOException {
        Map<String, String> msg = StubServer.fields(decode(StubServer.query(exchange).get("parames")));
        if (msg == null) {
            StubServer.reply(exchange, 400, new byte[0]);
            return;
        }
        String num = msg.get("num");
        String tag = msg.get("tag") == null ? null : URLDecoder.decode(msg.get("tag"), "utf-8");
        String action = msg.get("action");
        String hid = msg.get("hid");
        boolean complete = num != null && !num.isEmpty() && tag != null && !tag.isEmpty();
        int result = 1;
        synchronized (this) {
            if (complete && "upload".equals(action)) {
                Entry entry = numbers.get(num);
                if (entry == null) {
                    entry = new Entry();
                    numbers.put(num, entry);
                }
                if (!entry.reporters.containsKey(tag)) {
                    entry.reporters.put(tag, new HashSet<String>());
                }
                entry.reporters.get(tag).add(hid);
                result = 0;
            } else if (complete && "cancel".equals(action)) {
                Entry entry = numbers.get(num);
                Set<String> devices = entry == null ? null : entry.reporters.get(tag);
                if (devices != null && devices.remove(hid)) {
                    if (devices.isEmpty()) {
                        entry.reporters.remove(tag);
                    }
                    result = 0;
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("Result", result);
        answer(exchange, answer);
    }

    /** icons/NAME: the icon files that the seed data names. */
    private void icon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/icons/".length());
        boolean named = false;
        synchronized (this) {
            for (Entry entry : numbers.values()) {
                named |= !name.isEmpty() && name.equals(entry.icon);
            }
        }
        if (!named) {
            StubServer.reply(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        StubServer.reply(exchange, 200, Files.readAllBytes(Paths.get(DIR + "icons", name)));
    }

    /** The protocol's encoding, undone: Base64 of the cipher of UTF-8 text; null when it isn't that. */
    private static String decode(String param) {
        byte[] data = param == null ? null : Base64Codec.decode(param);
        return data == null ? null : new String(Native.decryptCommon(data), StandardCharsets.UTF_8);
    }

    /** Sends the JSON text of the answer in the protocol's encoding. */
    private static void answer(HttpExchange exchange, Map<String, Object> answer) throws IOException {
        String json = new JSONObject(answer).toString();
        byte[] body = Base64Codec.encode(Native.encryptCommon(json)).getBytes(StandardCharsets.US_ASCII);
        StubServer.reply(exchange, 200, body);
    }
}
