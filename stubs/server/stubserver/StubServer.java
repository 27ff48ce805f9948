/*
 * Stand-in for the outside servers the app calls, which can't be had here. One HTTPS server on
 * 127.0.0.1:443 answers the host names of stubs/hosts, telling them apart by the Host header:
 * - api.newsapp.example: the app's own back end (API version, articles, live events and videos per
 *   locale, languages, config, advertisements per language, ad probabilities, /media files), read
 *   from the data folder on every request (layout in stubs/data/README.md);
 * - us10.api.mailchimp.com: MailChimp's list members (POST /3.0/lists/{id}/members), kept per list;
 * - support.newsapp.example: the help desk's ticket creation (POST /api/v2/tickets);
 * - api.streamable.com: Streamable's video lookup (GET /videos/{shortcode}) over the streamable.com
 *   links in the content, with the files of data/streamable under /media.
 * Key store: system property stub.keystore (PKCS12, password changeit); data folder: stub.data.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each class loader that loads this class gets its own statics. The server lives only in the copy
 * whose start() ran, and copies in other loaders reach it through an array of JDK function types,
 * which every loader shares.
 */
public final class StubServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /**
     * Group 1 is the content kind and group 2 the locale segment, which is looked up by
     * country_code; the optional slash lets a trailing / match too.
     */
    private static final Pattern LOCALE_PATH = Pattern.compile("/api/v1/(articles|live|videos)/([^/]+)/?");
    /**
     * Group 1 is the leading path segment, looked up by language_code, not country_code.
     */
    private static final Pattern ADS_PATH = Pattern.compile("/([^/]+)/api/v1/advertisements/?");
    private static final Pattern MEMBERS_PATH = Pattern.compile("/3\\.0/lists/([^/]+)/members/?");
    /**
     * No trailing slash is allowed, so /videos/abc/ does not match and gets a 404.
     */
    private static final Pattern STREAMABLE_PATH = Pattern.compile("/videos/([^/]+)");

    /** In the system class loader's copy of this class: the running server's operations. */
    private static Object[] running;
    /**
     * This loader's wrapper, reused while it still wraps the array start() returns, so repeated
     * calls give the same instance.
     */
    private static StubServer shared;

    /**
     * Index 0 is a Consumer for useData, 1 a Function for members and 2 a Supplier for tickets;
     * start() fixes this order and the casts in the public methods depend on it.
     */
    private final Object[] operations;

    private StubServer(Object[] operations) {
        this.operations = operations;
    }

    /**
     * Starts the server once per JVM on the data folder of system property stub.data. Robolectric
     * loads test classes again in each of its sandboxes, so the one server (one port) is kept by the
     * copy of this class in the system class loader, and reached through JDK types.
     */
    public static synchronized StubServer shared() {
        // The folder only matters on the first call: once the server runs, start() ignores its
        // argument, and only useData changes the folder.
        Path dir = Paths.get(System.getProperty("stub.data", "stubs/data"));
        Object[] operations;
        try {
            // Loading by name through the system class loader gives that loader's copy of this
            // class, whose start() holds the one server of the JVM.
            Class<?> root = Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader());
            Method start = root.getDeclaredMethod("start", Path.class);
            start.setAccessible(true);
            // The result is an array of JDK interfaces, so it can be used across loaders; its
            // lambdas are bound to the system copy's Server.
            operations = (Object[]) start.invoke(null, dir);
        } catch (ClassNotFoundException e) {
            // When the system class loader cannot see this class, this copy runs the server
            // itself.
            operations = start(dir);
        } catch (ReflectiveOperationException e) {
            // For a failure inside start(), getCause() is the exception start() threw; for a
            // lookup or access failure it may be null.
            throw new IllegalStateException("Stand-in server could not start", e.getCause());
        }
        // start() hands back the same array on every call, so a reference comparison tells whether
        // the kept wrapper still fits.
        if (shared == null || shared.operations != operations) {
            shared = new StubServer(operations);
        }
        return shared;
    }

    /** Serves the content of another data folder from the next request on. */
    @SuppressWarnings("unchecked")
    public void useData(Path dir) {
        ((Consumer<Path>) operations[0]).accept(dir);
    }

    /** The members posted to a MailChimp list, as answered. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> members(String listId) {
        // Server.members returns a new list, so changing it leaves the server's list alone; the
        // member maps inside are the server's own.
        return ((Function<String, List<Map<String, Object>>>) operations[1]).apply(listId);
    }

    /** The tickets created so far, as answered. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> tickets() {
        return ((Supplier<List<Map<String, Object>>>) operations[2]).get();
    }

    /**
     * Synchronized on this copy's Class object, so within one loader only the first call builds a
     * Server; if building throws, running stays null and a later call tries again.
     */
    private static synchronized Object[] start(Path dir) {
        if (running == null) {
            try {
                Server server = new Server(dir);
                // Method references bound to the one Server, cast to JDK interfaces so that
                // callers in other loaders can cast them back.
                running = new Object[] {(Consumer<Path>) server::useData,
                        (Function<String, List<Map<String, Object>>>) server::members,
                        (Supplier<List<Map<String, Object>>>) server::tickets};
            } catch (Exception e) {
                throw new IllegalStateException("Stand-in server could not start", e);
            }
        }
        return running;
    }

    private static final class Server {
        /**
         * Volatile because useData runs on a caller's thread while handlers on pool threads read
         * the field.
         */
        private volatile Path data;
        /**
         * Posted members by list id, and tickets in creation order; both are read and changed only
         * under this Server's lock.
         */
        private final Map<String, List<Map<String, Object>>> members = new HashMap<>();
        private final List<Map<String, Object>> tickets = new ArrayList<>();

        private Server(Path data) throws Exception {
            this.data = data;
            // The key store path comes from stub.keystore, with a default under target; the same
            // password opens the store and its key.
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(
                    Paths.get(System.getProperty("stub.keystore", "target/stub-server/keystore.p12")))) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Only key managers are given, so the server presents its certificate; the null trust
            // managers and random take the provider defaults.
            ssl.init(keys.getKeyManagers(), null, null);

            // Binds port 443 on loopback only; a backlog of 0 takes the system default.
            // Construction throws if the port cannot be bound.
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            // Daemon threads never keep the JVM alive; a cached pool gives each concurrent request
            // a thread.
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "stub-server");
                thread.setDaemon(true);
                return thread;
            });
            server.setExecutor(executor);
            // One context for every path: handle() dispatches on the Host header, not on the path.
            server.createContext("/", this::handle);
            server.start();
        }

        private void useData(Path dir) {
            data = dir;
        }

        private synchronized List<Map<String, Object>> members(String listId) {
            List<Map<String, Object>> list = members.get(listId);
            // An unknown list id gives an empty list, not null.
            return list == null ? new ArrayList<Map<String, Object>>() : new ArrayList<>(list);
        }

        private synchronized List<Map<String, Object>> tickets() {
            return new ArrayList<>(tickets);
        }

        private void handle(HttpExchange exchange) throws IOException {
            try {
                // String.valueOf turns a missing Host header into the text null, which falls to
                // the default case; the port suffix is dropped first, so a host sent with :443
                // still matches its case.
                String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"))
                        .replaceFirst(":\\d+$", "").toLowerCase(Locale.ENGLISH);
                String method = exchange.getRequestMethod();
                String path = exchange.getRequestURI().getPath();
                switch (host) {
                    case "api.newsapp.example":
                        backEnd(exchange, method, path);
                        break;
                    case "us10.api.mailchimp.com":
                        mailChimp(exchange, method, path);
                        break;
                    case "support.newsapp.example":
                        helpDesk(exchange, method, path);
                        break;
                    case "api.streamable.com":
                        streamable(exchange, method, path);
                        break;
                    default:
                        sendError(exchange, 404, "unknown host " + host);
                }
            } catch (Exception e) {
                // Any exception becomes a 500 whose message is its toString; for example a
                // malformed languages.json answers with Bad JSON at and the index.
                sendError(exchange, 500, e.toString());
            } finally {
                // Closing in finally ends every exchange, including those a handler returned from
                // early.
                exchange.close();
            }
        }

        // The app's back end: every answer is a file of the data folder, read now.

        private void backEnd(HttpExchange exchange, String method, String path) throws IOException {
            // Only GET is served; any other method gets a 405 before a file is read.
            if (!"GET".equals(method)) {
                sendError(exchange, 405, method + " not allowed");
                return;
            }
            // Read once, so a useData call during the request cannot mix two folders in one
            // answer.
            Path dir = data;
            Matcher matcher;
            if (path.startsWith("/media/")) {
                // The rest of the path is resolved under media as given, so /media/img/a.png
                // serves media/img/a.png.
                sendFile(exchange, dir.resolve("media"), path.substring("/media/".length()));
            } else if (path.matches("/api/v1/(version|languages|config|ad-probability)/?")) {
                sendFile(exchange, dir, path.replaceAll("^/api/v1/|/$", "") + ".json");
            } else if ((matcher = LOCALE_PATH.matcher(path)).matches()) {
                // The locale segment is matched against country_code case-insensitively, so
                // /api/v1/videos/EN-US serves en-us/videos.json.
                sendLocaleFile(exchange, dir, listedLocale(dir, "country_code", matcher.group(2)), matcher.group(1));
            } else if ((matcher = ADS_PATH.matcher(path)).matches()) {
                // Advertisements are addressed by language_code but read from the matching entry's
                // lower-cased country_code folder: /en/api/v1/advertisements serves
                // en-us/advertisements.json when an entry has language_code en and country_code
                // en-US.
                sendLocaleFile(exchange, dir, listedLocale(dir, "language_code", matcher.group(1)), "advertisements");
            } else {
                sendError(exchange, 404, "no such endpoint " + path);
            }
        }

        private static void sendLocaleFile(HttpExchange exchange, Path dir, String locale, String name)
                throws IOException {
            if (locale == null) {
                sendError(exchange, 404, "language not served");
            } else {
                sendFile(exchange, dir.resolve(locale), name + ".json");
            }
        }

        /** The country_code ("en-us") of the listed language whose key matches the value, or null. */
        private static String listedLocale(Path dir, String key, String value) throws IOException {
            // A missing or non-array languages.json gives no entries, so the lookup returns null
            // and the request gets a 404.
            for (Map<String, Object> language : objects(dir.resolve("languages.json"))) {
                // Entries are tried in file order and the first match wins; a missing key compares
                // as the text null.
                if (value.equalsIgnoreCase(String.valueOf(language.get(key)))) {
                    return String.valueOf(language.get("country_code")).toLowerCase(Locale.ENGLISH);
                }
            }
            return null;
        }

        // MailChimp: members per list; a bad address or one already on the list gets a 400.

        private void mailChimp(HttpExchange exchange, String method, String path) throws IOException {
            // The path is checked before the method, so a GET to an unknown path gets a 404, not a
            // 405.
            Matcher matcher = MEMBERS_PATH.matcher(path);
            if (!matcher.matches()) {
                mailChimpError(exchange, 404, "Resource Not Found", "The requested resource could not be found.");
                return;
            }
            if (!"POST".equals(method)) {
                mailChimpError(exchange, 405, "Method Not Allowed",
                        "The requested method and resource are not compatible.");
                return;
            }
            // Null covers both unparseable text and JSON that is not an object, such as an array.
            Map<String, Object> body = requestObject(exchange);
            if (body == null) {
                mailChimpError(exchange, 400, "JSON Parse Exception",
                        "We encountered an unspecified JSON parsing error.");
                return;
            }
            Object email = body.get("email_address");
            // A non-string address, such as a number, is refused the same way as a malformed one.
            if (!(email instanceof String) || !EMAIL.matcher((String) email).matches()) {
                mailChimpError(exchange, 400, "Invalid Resource", "Please provide a valid email address.");
                return;
            }
            String listId = matcher.group(1);
            Map<String, Object> member = new LinkedHashMap<>();
            // The duplicate check and the add run under one lock, so two concurrent posts of the
            // same address cannot both succeed.
            synchronized (this) {
                List<Map<String, Object>> list = members.computeIfAbsent(listId, k -> new ArrayList<>());
                for (Map<String, Object> old : list) {
                    // Addresses compare ignoring case, so one that differs only in letter case is
                    // refused as a duplicate.
                    if (((String) email).equalsIgnoreCase((String) old.get("email_address"))) {
                        mailChimpError(exchange, 400, "Member Exists", email
                                + " is already a list member. Use PUT to insert or update list members.");
                        return;
                    }
                }
                // The id is the MD5 hex of the lower-cased address, so one address gets the same
                // id in every list and every run.
                member.put("id", md5(((String) email).toLowerCase(Locale.ENGLISH)));
                member.put("email_address", email);
                // Fields missing from the request are stored as null and written as null in the
                // answer.
                member.put("status", body.get("status"));
                member.put("merge_fields", body.get("merge_fields"));
                member.put("language", body.get("language"));
                member.put("list_id", listId);
                list.add(member);
            }
            // The stored map itself is serialized as the answer.
            send(exchange, 200, member);
        }

        private static void mailChimpError(HttpExchange exchange, int code, String title, String detail)
                throws IOException {
            // Written in insertion order as type, title, status and detail; status repeats the
            // HTTP code.
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("type", "https://mailchimp.com/developer/marketing/docs/errors/");
            error.put("title", title);
            error.put("status", code);
            error.put("detail", detail);
            send(exchange, code, error);
        }

        // Help desk: a ticket needs a requester email, a subject and a description.

        private void helpDesk(HttpExchange exchange, String method, String path) throws IOException {
            if (!path.matches("/api/v2/tickets/?")) {
                sendError(exchange, 404, "no such endpoint " + path);
                return;
            }
            if (!"POST".equals(method)) {
                sendError(exchange, 405, method + " not allowed");
                return;
            }
            Map<String, Object> body = requestObject(exchange);
            List<Object> errors = new ArrayList<>();
            // A missing or non-object body is a single error and skips the field checks, so the
            // answer lists only that one.
            if (body == null) {
                errors.add(fieldError("body", "Request body has invalid json format", "invalid_json"));
            } else {
                Object email = body.get("email");
                // A missing email and a JSON null one are both missing_field; a present non-string
                // or malformed one is invalid_value.
                if (email == null) {
                    errors.add(fieldError("email", "It should be a/an String", "missing_field"));
                } else if (!(email instanceof String) || !EMAIL.matcher((String) email).matches()) {
                    errors.add(fieldError("email", "It should be a valid email address", "invalid_value"));
                }
                for (String field : new String[] {"subject", "description"}) {
                    Object value = body.get(field);
                    // A blank value, such as three spaces, counts as missing, like an absent or
                    // non-string one.
                    if (!(value instanceof String) || ((String) value).trim().isEmpty()) {
                        errors.add(fieldError(field, "It should be a/an String", "missing_field"));
                    }
                }
            }
            // Every error is gathered before answering, so a body lacking both email and subject
            // gets both in one 400.
            if (!errors.isEmpty()) {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("description", "Validation failed");
                answer.put("errors", errors);
                send(exchange, 400, answer);
                return;
            }
            Map<String, Object> ticket = new LinkedHashMap<>();
            synchronized (this) {
                // Ids count from 1 in creation order; they are taken under the lock, so concurrent
                // posts get distinct ids.
                ticket.put("id", tickets.size() + 1);
                ticket.put("subject", body.get("subject"));
                ticket.put("description", body.get("description"));
                ticket.put("status", body.get("status"));
                ticket.put("priority", body.get("priority"));
                ticket.put("email", body.get("email"));
                // Truncated to whole seconds, so the ISO-8601 UTC text has no fractional part.
                ticket.put("created_at", now());
                tickets.add(ticket);
            }
            // Answers 201, while a new MailChimp member gets 200.
            send(exchange, 201, ticket);
        }

        private static Map<String, Object> fieldError(String field, String message, String code) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("field", field);
            error.put("message", message);
            error.put("code", code);
            return error;
        }

        // Streamable: a short code is known when a video or advertisement of the content links to it.

        private void streamable(HttpExchange exchange, String method, String path) throws IOException {
            if (!"GET".equals(method)) {
                sendError(exchange, 405, method + " not allowed");
                return;
            }
            // On this host /media serves the streamable folder, not the back end's media folder.
            if (path.startsWith("/media/")) {
                sendFile(exchange, data.resolve("streamable"), path.substring("/media/".length()));
                return;
            }
            Matcher matcher = STREAMABLE_PATH.matcher(path);
            // A path that does not match and an unknown shortcode get the same 404.
            Map<String, Object> item = matcher.matches() ? streamableItem(data, matcher.group(1)) : null;
            if (item == null) {
                sendError(exchange, 404, "Video not found");
                return;
            }
            String code = matcher.group(1);
            Map<String, Object> mp4 = new LinkedHashMap<>();
            // A protocol-relative URL that points back at this host's /media branch, which serves
            // code.mp4 from the streamable folder.
            mp4.put("url", "//api.streamable.com/media/" + code + ".mp4");
            Map<String, Object> files = new LinkedHashMap<>();
            files.put("mp4", mp4);
            Map<String, Object> video = new LinkedHashMap<>();
            // No scheme here: only the host and the shortcode.
            video.put("url", "streamable.com/" + code);
            video.put("files", files);
            send(exchange, 200, video);
        }

        private static Map<String, Object> streamableItem(Path dir, String code) throws IOException {
            // Each listed language's videos.json is scanned before its advertisements.json, and
            // the first item whose video_source yields the shortcode is returned.
            for (Map<String, Object> language : objects(dir.resolve("languages.json"))) {
                Path locale = dir.resolve(String.valueOf(language.get("country_code")).toLowerCase(Locale.ENGLISH));
                for (String file : new String[] {"videos.json", "advertisements.json"}) {
                    for (Map<String, Object> item : objects(locale.resolve(file))) {
                        String source = String.valueOf(item.get("video_source"));
                        if (source.contains("streamable.com/")
                                && source.replaceAll("[/?#].*$|^.*streamable\\.com/", "").equals(code)) {
                            return item;
                        }
                    }
                }
            }
            return null;
        }

        // Plumbing

        @SuppressWarnings("unchecked")
        private static List<Map<String, Object>> objects(Path file) throws IOException {
            List<Map<String, Object>> result = new ArrayList<>();
            // A missing file gives an empty list, and a non-array top level or non-object entries
            // are dropped, so callers loop without checks; malformed JSON still throws.
            if (Files.isRegularFile(file)) {
                Object value = Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                for (Object item : value instanceof List ? (List<Object>) value : Collections.emptyList()) {
                    if (item instanceof Map) {
                        result.add((Map<String, Object>) item);
                    }
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        private static Map<String, Object> requestObject(HttpExchange exchange) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            InputStream in = exchange.getRequestBody();
            // Reads the whole body before parsing; read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            try {
                Object value = Json.parse(new String(body.toByteArray(), StandardCharsets.UTF_8));
                return value instanceof Map ? (Map<String, Object>) value : null;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        private static String now() {
            return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        }

        private static String md5(String text) throws IOException {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
                // Signum 1 reads the digest as unsigned, and %032x pads leading zeros, so the
                // result is always 32 hex digits.
                return String.format("%032x", new BigInteger(1, digest));
            } catch (java.security.NoSuchAlgorithmException e) {
                // Every Java SE platform must provide MD5, so standard runtimes do not reach this
                // branch.
                throw new IOException(e);
            }
        }

        private static void sendFile(HttpExchange exchange, Path dir, String name) throws IOException {
            Path file = dir.resolve(name);
            if (!Files.isRegularFile(file)) {
                sendError(exchange, 404, "not found: " + name);
                return;
            }
            // Chosen by extension only; one not listed, such as .ts, goes out as
            // application/octet-stream.
            String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                    : name.endsWith(".png") ? "image/png"
                    : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                    : name.endsWith(".mp4") ? "video/mp4"
                    : name.endsWith(".html") ? "text/html; charset=utf-8"
                    : "application/octet-stream";
            send(exchange, 200, type, Files.readAllBytes(file));
        }

        private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("status", code);
            error.put("message", message);
            send(exchange, code, error);
        }

        /**
         * Serializes with Json.write and sends the result as UTF-8 JSON.
         */
        private static void send(HttpExchange exchange, int code, Object json) throws IOException {
            send(exchange, code, "application/json; charset=utf-8",
                    Json.write(json).getBytes(StandardCharsets.UTF_8));
        }

        private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            // For HttpExchange, -1 means no body and 0 would mean a chunked body, so an empty body
            // must be sent as -1.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            // Closing the body stream completes the response.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A small JSON reader and writer: objects are LinkedHashMaps, arrays Lists, numbers Long or Double. */
    static final class Json {
        /**
         * Group 1 is the fraction and group 2 the exponent; the value() method reads these to
         * choose between Long and Double.
         */
        private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?");

        private final String text;
        /**
         * Index of the next unread character, moved forward by every reader method.
         */
        private int at;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            // Anything but whitespace after the first value is an error, so a body of {} {} is
            // refused.
            if (json.at != text.length()) {
                throw json.error();
            }
            return value;
        }

        private Object value() {
            space();
            if (at >= text.length()) {
                throw error();
            }
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                // next skips whitespace first, so braces with only spaces between them give an
                // empty map.
                if (!next('}')) {
                    do {
                        space();
                        if (at >= text.length() || text.charAt(at) != '"') {
                            throw error();
                        }
                        String key = string();
                        expect(':');
                        // A repeated key keeps the map position of its first use but takes the
                        // later value.
                        map.put(key, value());
                    } while (next(','));
                    expect('}');
                }
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                if (!next(']')) {
                    do {
                        list.add(value());
                    } while (next(','));
                    expect(']');
                }
                return list;
            } else if (c == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                // Matched as a prefix only; what follows is left to the caller, which fails on
                // anything unexpected, so truex is refused at the x.
                if (text.startsWith(word, at)) {
                    at += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            // region starts the match at the current index, and lookingAt needs no match through
            // to the end.
            Matcher number = NUMBER.matcher(text).region(at, text.length());
            if (!number.lookingAt()) {
                throw error();
            }
            at = number.end();
            // Without fraction or exponent the text becomes a Long, so 3 is a Long while 3.0 and
            // 3e2 are Doubles; Long.valueOf throws NumberFormatException beyond the range of long.
            return number.group(1) == null && number.group(2) == null
                    ? (Object) Long.valueOf(number.group()) : (Object) Double.valueOf(number.group());
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            // Skips the opening quote; every caller first checks that the current character is
            // one.
            at++;
            while (at < text.length()) {
                char c = text.charAt(at++);
                if (c == '"') {
                    return sb.toString();
                } else if (c == '\\' && at < text.length()) {
                    char e = text.charAt(at++);
                    if (e == 'u' && at + 4 <= text.length()) {
                        sb.append((char) Integer.parseInt(text.substring(at, at + 4), 16));
                        at += 4;
                    } else {
                        // Other escapes map to their control characters, and any other escaped
                        // character, such as / or a quote, stands for itself.
                        sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                    }
                } else {
                    sb.append(c);
                }
            }
            // Reached when the text ends before the closing quote.
            throw error();
        }

        private void space() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        /**
         * Consumes c only when it is the next non-space character; otherwise the index stays after
         * the skipped whitespace.
         */
        private boolean next(char c) {
            space();
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) {
                throw error();
            }
        }

        /**
         * Returned, not thrown; each caller throws it. The message gives the index where reading
         * stopped.
         */
        private IllegalArgumentException error() {
            return new IllegalArgumentException("Bad JSON at " + at);
        }

        static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(value, sb);
            return sb.toString();
        }

        private static void write(Object value, StringBuilder sb) {
            if (value instanceof Map) {
                sb.append('{');
                String comma = "";
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    sb.append(comma);
                    // Keys go through String.valueOf and the string writer, so a null key is
                    // written as the string null.
                    write(String.valueOf(entry.getKey()), sb);
                    sb.append(':');
                    write(entry.getValue(), sb);
                    comma = ",";
                }
                sb.append('}');
            } else if (value instanceof List) {
                sb.append('[');
                String comma = "";
                for (Object item : (List<?>) value) {
                    sb.append(comma);
                    write(item, sb);
                    comma = ",";
                }
                sb.append(']');
            } else if (value instanceof String) {
                sb.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        sb.append('\\').append(c);
                    } else if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                sb.append('"');
            } else {
                // Numbers, booleans and null are appended as their string form, so null writes
                // null and a Long 5 writes 5.
                sb.append(value);
            }
        }
    }
}
