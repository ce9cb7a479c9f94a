/*
 * Stand-in for the app's servers (mobileapi.example, wells-api.example, upload.example and
 * uploads.example), which cannot be reached from here. A small JDK-only HTTPS server: it keeps
 * the records in memory, seeded at start from seed.tsv, answers the .jsp form posts and the
 * multipart uploads the app sends, and serves the uploaded files. GET /_records/<table> lists a
 * table and POST /_reset restores the seed, for tests.
 *
 * Usage: java StubServer.java <port> <keystore.p12> <password> <seed.tsv> <upload dir>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    private static final String[] WELL_KEYS = {"state", "district", "block", "gp", "sitename", "source", "wellid", "typeofwell",
            "latitude", "longitude", "pre2019", "post2019", "uid", "image", "well", "id"};
    private static final String[] NEW_WELL_KEYS = {"state", "district", "block", "grampanchayat", "sitename", "source", "wellid",
            "typeofwell", "latitude", "longitude", "pre2019", "post2019", "image"};
    private static final String[] RAINFALL_KEYS = {"id", "state", "district", "block", "gp", "sitename", "raingauge", "rainfall",
            "latitude", "longitude", "image1", "image2", "date"};
    private static final String[] SOCIAL_KEYS = {"id", "state", "district", "block", "grampanchayat", "location", "date",
            "numberofattendees", "male", "female", "others", "event", "minutesofmeeting", "image", "latitude", "longitude", "email",
            "datetime", "otherevent", "mom_filename", "photograph_filename"};
    private static final String[] INVENTORY_KEYS = {"id", "wellno", "date", "state", "district", "block", "gp", "village", "sitename",
            "locationdetails", "ownername", "latitude", "longitude", "welldiameter", "welldepth", "measuringpoint", "welltype",
            "wellwaterpotable", "waterleveldepth", "use", "pumpinstalled", "electricmeterselecteditem", "datetime", "email", "image"};
    private static final String[] GEOTAG_KEYS = {"id", "state", "district", "block", "gp", "village", "sitename", "latitude",
            "longitude", "typeofstructure", "storagecapacity", "nooffillings", "image1", "image2", "others", "date", "email"};

    private static final int MAX_UPLOAD = 10 * 1024 * 1024;

    private final Path seed;
    private final Path uploadDir;
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private int nextId;

    StubServer(Path seed, Path uploadDir) throws IOException {
        this.seed = seed;
        this.uploadDir = uploadDir;
        reset();
    }

    public static void main(String[] args) throws Exception {
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        StubServer stub = new StubServer(Paths.get(args[3]), Paths.get(args[4]));
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stub server listening on 127.0.0.1:" + args[0]);
    }

    /** Empties every table and the uploads, then loads the seed: one record per line, "table<TAB>key=value<TAB>...". */
    private synchronized void reset() throws IOException {
        tables.clear();
        for (String name : new String[]{"wells", "readings", "rainfall", "social", "wellinventory", "geotagging", "userlog", "uploads"}) {
            tables.put(name, new ArrayList<>());
        }
        nextId = 1;
        Files.createDirectories(uploadDir);
        try (var files = Files.list(uploadDir)) {
            for (Path file : files.collect(Collectors.toList())) {
                Files.delete(file);
            }
        }
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t");
            Map<String, String> record = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                int eq = cells[i].indexOf('=');
                record.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
            }
            add(cells[0], record);
        }
    }

    private Map<String, String> add(String table, Map<String, String> record) {
        record.put("id", String.valueOf(nextId++));
        tables.get(table).add(record);
        return record;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/files/") && exchange.getRequestMethod().equals("GET")) {
                serveFile(exchange, path.substring("/files/".length()));
            } else if (path.startsWith("/api/upload/") && body.length > MAX_UPLOAD) {
                // as a web server in front of the upload service answers: an HTML page, not JSON
                reply(exchange, 413, "<html><body><h1>413 Request Entity Too Large</h1></body></html>");
            } else if (path.startsWith("/api/upload/")) {
                reply(exchange, 200, upload(path.substring("/api/upload/".length()), exchange.getRequestHeaders().getFirst("Content-Type"), body));
            } else if (path.startsWith("/_records/")) {
                reply(exchange, 200, records(path.substring("/_records/".length())));
            } else if (path.equals("/_reset")) {
                reset();
                reply(exchange, 200, "{\"status\":\"success\"}");
            } else {
                String answer = answer(host, path, form(body));
                if (answer == null) {
                    reply(exchange, 404, "{\"status\":\"unknown page " + path + "\"}");
                } else {
                    reply(exchange, 200, answer);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "{\"status\":\"server error\"}");
        }
    }

    private synchronized String answer(String host, String page, Map<String, String> f) {
        System.out.println(host + page + " " + f);
        if (host.equals("wells-api.example")) {
            switch (page) {
                case "/getexistingwells.jsp":
                    return list("wells", WELL_KEYS, r -> r.get("well").equals("existing") && inBlock(r, f, "state", "district", "block"));
                case "/getnewwells.jsp":
                    return list("wells", NEW_WELL_KEYS, r -> r.get("well").equals("new") && inBlock(r, f, "state", "district", "block")
                            && r.get("gp").equals(f.get("grampanchayat")));
                case "/getwellinventory.jsp":
                    return list("wellinventory", INVENTORY_KEYS, r -> inBlock(r, f, "state", "district", "block") && r.get("gp").equals(f.get("gp")));
                case "/getgeotagging.jsp":
                    return list("geotagging", GEOTAG_KEYS, r -> inBlock(r, f, "state", "district", "block") && r.get("gp").equals(f.get("gpname")));
                default:
                    return null;
            }
        }
        switch (page) {
            case "/getgroundwaterlevels.jsp":
                return list("wells", WELL_KEYS, r -> inBlock(r, f, "state", "district", "block"));
            case "/insertgroundwaterlevels.jsp": {
                String missing = missing(f, "year", "month", "wellno", "latitude", "longitude", "state", "district", "block",
                        "grampanchayat", "sitename", "typeofwell", "source", "groundwaterlevel", "datetime");
                if (missing != null) {
                    return missing;
                }
                Map<String, String> well = new LinkedHashMap<>();
                for (String key : new String[]{"state", "district", "block", "sitename", "source", "typeofwell", "latitude", "longitude", "email"}) {
                    well.put(key, f.get(key));
                }
                well.put("gp", f.get("grampanchayat"));
                well.put("wellid", f.get("wellno"));
                well.put("pre2019", "");
                well.put("post2019", "");
                well.put("uid", "U" + nextId);
                well.put("image", f.getOrDefault("image", ""));
                well.put("well", "new");
                add("wells", well);
                addReading(well, f);
                return ok();
            }
            case "/updategroundwaterlevels.jsp":
            case "/updategroundwaterlevelswithimage.jsp": {
                boolean withImage = page.contains("withimage");
                String missing = withImage ? missing(f, "year", "month", "groundwaterlevel", "wellid", "uid", "datetime", "id", "image")
                        : missing(f, "year", "month", "groundwaterlevel", "wellid", "uid", "datetime", "id");
                if (missing != null) {
                    return missing;
                }
                Map<String, String> well = find("wells", f.get("id"));
                if (well == null || !well.get("wellid").equals(f.get("wellid"))) {
                    return status("unknown well " + f.get("wellid"));
                }
                if (withImage) {
                    well.put("image", f.get("image"));
                }
                addReading(well, f);
                return ok();
            }
            case "/getrainfall.jsp":
                return list("rainfall", RAINFALL_KEYS, r -> inBlock(r, f, "statename", "districtname", "blockname") && r.get("gp").equals(f.get("gpname")));
            case "/insertrainfall.jsp": {
                String missing = missing(f, "statename", "districtname", "blockname", "gpname", "sitename", "rainfall", "raingauge", "date");
                if (missing != null) {
                    return missing;
                }
                Map<String, String> r = copy(f, "sitename", "raingauge", "rainfall", "latitude", "longitude", "image1", "image2", "date", "email");
                putNamedRegion(r, f);
                add("rainfall", r);
                return ok();
            }
            case "/getsocialmonitoring.jsp":
                return list("social", SOCIAL_KEYS, r -> inBlock(r, f, "state", "district", "block") && r.get("grampanchayat").equals(f.get("grampanchayat")));
            case "/insertsocialmonitoring.jsp":
            case "/updatesocialmonitoring.jsp": {
                boolean update = page.startsWith("/update");
                String missing = missing(f, "state", "district", "block", "grampanchayat", "location", "date", "numberofattendees",
                        "event", "minutesofmeeting", "datetime");
                if (missing == null && update) {
                    missing = missing(f, "id");
                }
                if (missing != null) {
                    return missing;
                }
                Map<String, String> r = copy(f, "state", "district", "block", "grampanchayat", "location", "date", "numberofattendees",
                        "male", "female", "others", "event", "minutesofmeeting", "image", "latitude", "longitude", "email", "datetime", "otherevent");
                r.put("mom_filename", fileName(r.get("minutesofmeeting")));
                r.put("photograph_filename", fileName(r.get("image")));
                if (update) {
                    Map<String, String> old = find("social", f.get("id"));
                    if (old == null) {
                        return status("unknown record " + f.get("id"));
                    }
                    old.putAll(r);
                } else {
                    add("social", r);
                }
                return ok();
            }
            case "/insertwellinventory.jsp": {
                String missing = missing(f, "wellno", "state", "district", "block", "gp", "sitename", "latitude", "longitude", "datetime");
                if (missing != null) {
                    return missing;
                }
                add("wellinventory", copy(f, Arrays.copyOfRange(INVENTORY_KEYS, 1, INVENTORY_KEYS.length)));
                return ok();
            }
            case "/insertgeotagging.jsp": {
                String missing = missing(f, "statename", "districtname", "blockname", "gpname", "sitename", "latitude", "longitude", "typeofstructure", "date");
                if (missing != null) {
                    return missing;
                }
                Map<String, String> r = copy(f, "village", "sitename", "latitude", "longitude", "typeofstructure", "storagecapacity",
                        "nooffillings", "image1", "image2", "others", "date", "email");
                putNamedRegion(r, f);
                add("geotagging", r);
                return ok();
            }
            case "/userlog.jsp": {
                String missing = missing(f, "datetime", "action", "status");
                if (missing != null) {
                    return missing;
                }
                add("userlog", copy(f, "email", "ipaddress", "datetime", "action", "status"));
                return ok();
            }
            default:
                return null;
        }
    }

    private void addReading(Map<String, String> well, Map<String, String> f) {
        Map<String, String> reading = copy(f, "year", "month", "groundwaterlevel", "datetime", "email", "image");
        reading.put("wellid", well.get("wellid"));
        reading.put("wellrecord", well.get("id"));
        add("readings", reading);
    }

    /** Stores an uploaded "inputfile" when its bytes are of the endpoint's kind. */
    private synchronized String upload(String endpoint, String contentType, byte[] body) throws IOException {
        String kind = endpoint.equals("imageupload") ? "image" : endpoint.equals("pdfupload") ? "pdf" : endpoint.equals("wordupload") ? "docx" : null;
        if (kind == null) {
            return status("unknown upload " + endpoint);
        }
        Part part = contentType == null ? null : Part.find(contentType, body, "inputfile");
        if (part == null || part.data.length == 0) {
            return status("no file");
        }
        byte[] d = part.data;
        boolean matches;
        if (kind.equals("image")) {
            matches = startsWith(d, 0xFF, 0xD8, 0xFF) || startsWith(d, 0x89, 'P', 'N', 'G');
        } else if (kind.equals("pdf")) {
            matches = startsWith(d, '%', 'P', 'D', 'F');
        } else {
            matches = startsWith(d, 'P', 'K', 3, 4) && part.fileName.toLowerCase().endsWith(".docx");
        }
        if (!matches) {
            return status("file is not of type " + kind);
        }
        String stored = nextId + "_" + part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(uploadDir.resolve(stored), d);
        Map<String, String> record = new LinkedHashMap<>();
        record.put("endpoint", endpoint);
        record.put("name", stored);
        record.put("original", part.fileName);
        add("uploads", record);
        return "{\"status\":\"success\",\"path\":\"https://upload.example/files/" + stored + "\"}";
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Path file = uploadDir.resolve(name).normalize();
        if (!file.getParent().equals(uploadDir.normalize()) || !Files.isRegularFile(file)) {
            reply(exchange, 404, "{\"status\":\"no such file\"}");
            return;
        }
        byte[] data = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", Files.probeContentType(file) == null ? "application/octet-stream" : Files.probeContentType(file));
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private synchronized String records(String table) {
        List<Map<String, String>> rows = tables.get(table);
        return rows == null ? "[]" : "[" + rows.stream().map(StubServer::json).collect(Collectors.joining(",")) + "]";
    }

    private String list(String table, String[] keys, java.util.function.Predicate<Map<String, String>> filter) {
        List<String> rows = new ArrayList<>();
        for (Map<String, String> r : tables.get(table)) {
            if (filter.test(r)) {
                Map<String, String> out = new LinkedHashMap<>();
                for (String key : keys) {
                    out.put(key, r.getOrDefault(key, ""));
                }
                rows.add(json(out));
            }
        }
        return "[" + String.join(",", rows) + "]";
    }

    /** The rainfall and geotagging forms send the region as statename, districtname, blockname, gpname. */
    private static void putNamedRegion(Map<String, String> r, Map<String, String> f) {
        r.put("state", f.get("statename"));
        r.put("district", f.get("districtname"));
        r.put("block", f.get("blockname"));
        r.put("gp", f.get("gpname"));
    }

    private static boolean inBlock(Map<String, String> r, Map<String, String> f, String stateKey, String districtKey, String blockKey) {
        return r.get("state").equals(f.get(stateKey)) && r.get("district").equals(f.get(districtKey)) && r.get("block").equals(f.get(blockKey));
    }

    private Map<String, String> find(String table, String id) {
        return tables.get(table).stream().filter(r -> r.get("id").equals(id)).findFirst().orElse(null);
    }

    private static String missing(Map<String, String> f, String... required) {
        for (String key : required) {
            if (f.getOrDefault(key, "").isBlank()) {
                return status("missing " + key);
            }
        }
        return null;
    }

    private static Map<String, String> copy(Map<String, String> f, String... keys) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String key : keys) {
            r.put(key, f.getOrDefault(key, ""));
        }
        return r;
    }

    private static String fileName(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    private static String ok() {
        return status("success");
    }

    private static String status(String status) {
        return "{\"status\":\"" + escape(status) + "\"}";
    }

    private static boolean startsWith(byte[] data, int... prefix) {
        if (data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if ((data[i] & 0xFF) != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            f.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    private static String json(Map<String, String> record) {
        return "{" + record.entrySet().stream().map(e -> "\"" + escape(e.getKey()) + "\":\"" + escape(e.getValue()) + "\"")
                .collect(Collectors.joining(",")) + "}";
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : String.valueOf(s).toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }

        static Part find(String contentType, byte[] body, String name) {
            int b = contentType.indexOf("boundary=");
            if (b < 0) {
                return null;
            }
            byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, delimiter, headersStart);
                if (headersEnd < 0 || next < 0) {
                    return null;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                if (headers.contains("name=\"" + name + "\"")) {
                    int f = headers.indexOf("filename=\"");
                    String fileName = f < 0 ? name : headers.substring(f + 10, headers.indexOf('"', f + 10));
                    return new Part(fileName, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                }
                start = next;
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
