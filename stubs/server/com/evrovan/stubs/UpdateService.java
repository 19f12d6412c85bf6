/*
 * Stand-in for the update server (update/query.php, update/report.php on data.numbers.example).
 * At start it builds its packages from the plain sources in stubs/server/updates/<module key>/<folder>:
 * a folder "<version>" holds a full update, each file F becoming the zip entry F.gz; a folder
 * "<version>_inc" holds one file of increment records, the package being that file alone. Every
 * packed file is gzip(XOR(text)). A query is answered, for each asked module, with its next package
 * newer than the asked version; packages are served from their build folder, honouring
 * "Range: bytes=N-"; download reports are recorded.
 */
package com.evrovan.stubs;

import com.evrovan.sledog.codec.CompositeCodec;
import com.evrovan.sledog.core.util.Md5Util;
import com.evrovan.sledog.core.util.codec.DataEncoder;
import com.evrovan.sledog.core.util.transform.TransformCodec;
import com.evrovan.sledog.update.version.VersionRecord;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateService {
    private static final File SOURCES = new File("stubs/server/updates");
    private static final String FILES = "/update/files/";

    /** A built package: its JSON description except the url, and its file. */
    private static final class UpdatePackage {
        String version;
        long date;
        File file;
        String md5;
    }

    private final Map<String, TreeMap<Long, UpdatePackage>> modules = new HashMap<String, TreeMap<Long, UpdatePackage>>();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private File packageDir;

    void register(HttpServer server) throws IOException {
        packageDir = Files.createTempDirectory("update-packages").toFile();
        packageDir.deleteOnExit();
        for (File module : sorted(SOURCES)) {
            TreeMap<Long, UpdatePackage> packages = new TreeMap<Long, UpdatePackage>();
            for (File source : sorted(module)) {
                packages.put(Long.parseLong(source.getName().split("_")[0]), build(module.getName(), source));
            }
            modules.put(module.getName(), packages);
        }
        server.createContext("/update/query.php", this::answerQuery);
        server.createContext("/update/report.php", this::recordReport);
        server.createContext(FILES, this::serveFile);
    }

    /** The served file of a package, named <key>_<folder>.zip or .gz. */
    public File packageFile(String name) {
        return new File(packageDir, name);
    }

    /** The download reports received, each "key=version". */
    public List<String> reports() {
        return reports;
    }

    private UpdatePackage build(String key, File source) throws IOException {
        boolean increment = source.getName().endsWith("_inc");
        UpdatePackage pack = new UpdatePackage();
        pack.version = source.getName().split("_")[0];
        pack.date = source.lastModified();
        pack.file = new File(packageDir, key + "_" + source.getName() + (increment ? ".gz" : ".zip"));
        byte[] data;
        if (increment) {
            data = pack(sorted(source)[0]);
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            for (File file : sorted(source)) {
                zip.putNextEntry(new ZipEntry(file.getName() + ".gz"));
                zip.write(pack(file));
                zip.closeEntry();
            }
            zip.close();
            data = out.toByteArray();
        }
        Files.write(pack.file.toPath(), data);
        pack.file.deleteOnExit();
        pack.md5 = md5(data);
        return pack;
    }

    private void answerQuery(HttpExchange exchange) throws IOException {
        String asked = decode(StubServer.query(exchange).get("module"), 2);
        if (asked == null) {
            StubServer.reply(exchange, 400, new byte[0]);
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> module : StubServer.fields(asked).entrySet()) {
            TreeMap<Long, UpdatePackage> packages = modules.get(module.getKey());
            Map.Entry<Long, UpdatePackage> next = packages == null ? null : packages.higherEntry(
                    new VersionRecord(module.getKey(), module.getValue(), null).parseVersionNumber());
            if (next == null) {
                continue;
            }
            UpdatePackage pack = next.getValue();
            json.append(json.length() > 1 ? "," : "").append('"').append(module.getKey()).append("\":{")
                    .append("\"version\":\"").append(pack.version).append("\",\"date\":").append(pack.date)
                    .append(",\"url\":\"http://").append(host).append(FILES).append(pack.file.getName())
                    .append("\",\"size\":").append(pack.file.length()).append(",\"md5\":\"").append(pack.md5)
                    .append("\",\"file\":\"").append(pack.file.getName()).append("\"}");
        }
        StubServer.reply(exchange, 200, new CompositeCodec().encode(json.append('}').toString().getBytes(StandardCharsets.UTF_8)));
    }

    private void recordReport(HttpExchange exchange) throws IOException {
        String module = decode(StubServer.query(exchange).get("module"), 1);
        if (module != null) {
            reports.add(module);
        }
        StubServer.reply(exchange, module == null ? 400 : 200, new byte[0]);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(packageDir, exchange.getRequestURI().getPath().substring(FILES.length()));
        if (!file.isFile() || !file.getParentFile().equals(packageDir)) {
            StubServer.reply(exchange, 404, new byte[0]);
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.matches("bytes=\\d+-")) {
            StubServer.reply(exchange, 200, data);
            return;
        }
        int from = Integer.parseInt(range.substring(6, range.length() - 1));
        if (from >= data.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            StubServer.reply(exchange, 416, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        StubServer.reply(exchange, 206, Arrays.copyOfRange(data, from, data.length));
    }

    /** gzip(XOR(contents)), the format of every packed data file. */
    private static byte[] pack(File file) throws IOException {
        return new DataEncoder().encode(TransformCodec.apply(Files.readAllBytes(file.toPath())));
    }

    /** Undoes the client's codec the given number of times; null when the text does not decode. */
    private static String decode(String text, int times) {
        for (int i = 0; i < times && text != null; i++) {
            byte[] bytes = new CompositeCodec().decode(text.getBytes(StandardCharsets.US_ASCII));
            text = bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
        }
        return text;
    }

    /** MD5 of the first and last 64 bytes, or of the data twice when shorter, as the client checks it. */
    private static String md5(byte[] data) {
        byte[] input = new byte[Math.min(data.length, 64) * 2];
        System.arraycopy(data, 0, input, 0, input.length / 2);
        System.arraycopy(data, data.length - input.length / 2, input, input.length / 2, input.length / 2);
        return Md5Util.digest(input);
    }

    private static File[] sorted(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }
}
