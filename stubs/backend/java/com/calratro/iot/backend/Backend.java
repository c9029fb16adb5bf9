/*
 * Backend stand-in for the app's server (maintenance.example, api.example, iot.example, ... all
 * hosts the app names), used by the tests and the start command. Not part of the app.
 *
 * The app reaches it through the JVM proxy settings (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port>), so no URL in the app changes: requests arrive in proxy form with the
 * absolute URI; the host is ignored and the path picks the answer. Every answer is HTTP 200 with
 * the JSON envelope {"code","message","data","totalCount"} that the app's ResData reads.
 *
 * https URLs reach it the same way (-Dhttps.proxyHost/-Dhttps.proxyPort, same port): a small
 * socket front answers CONNECT, ends TLS with a self-signed key that keytool makes at start (SAN:
 * the app's https hosts and *.example; the client must trust keystore()), and passes the requests
 * inside the tunnel, like every plain request, on to the same handler.
 *
 * Every request except the public update check must be signed as the app signs it: loginName,
 * appCode, randVal and pwdHash = md5hex(sha256hex(password) + randVal). Login, login user info,
 * the user agreement flag and the version checks have their own logic; every other path goes to the area rules
 * (RULES, see Rule), then to the generic in-memory resources (see Store: filters, unheld paths answer an error).
 */
package com.calratro.iot.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class Backend {

    public static final String BAD_LOGIN = "用户名或密码错误，请重新输入！";

    /** Password of keystore() (store and key). */
    public static final String KEYSTORE_PASSWORD = "stand-in";

    /** The hosts the app calls over https; the certificate names them and *.example. */
    private static final String[] HTTPS_HOSTS = {"maintenance.example", "api.maintenance.example",
            "service.example", "upgrade.example", "update.example", "upgrade.maintenance.example"};

    /** The server's rules per part of the app, asked in turn before the generic store (see Rule). */
    private static final List<Rule> RULES = new ArrayList<>();

    static {
        RULES.add(new WorkOrderRules());
        RULES.add(new MonitorRules());
        RULES.add(new PatrolRules());
        RULES.add(new PositionRules());
        RULES.add(new DeviceRules());
        RULES.add(new MessageRules());
    }

    private static final Pattern AGREEMENT = Pattern.compile(".*/users/agreement/([^/]+)/([^/]+)$");

    private final HttpServer server;
    private final ServerSocket front;
    private final SSLContext tls;
    private final ExecutorService executor;
    private final Store store;
    /** Photos the app put into the bucket, by path. */
    private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    private Backend(HttpServer server, ServerSocket front, SSLContext tls, ExecutorService executor, Store store) {
        this.server = server;
        this.front = front;
        this.tls = tls;
        this.executor = executor;
        this.store = store;
    }

    /**
     * Starts on 127.0.0.1:port (0 picks a free port) with the seed from seedFile(), plus the "resources" of every
     * seed/*.json file beside it (one file per part of the app).
     */
    public static Backend start(int port) throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(seedFile()), StandardCharsets.UTF_8), Feature.OrderedField);
        Path parts = seedFile().resolveSibling("seed");
        if (Files.isDirectory(parts)) {
            try (Stream<Path> files = Files.list(parts)) {
                for (Path part : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                    JSONObject more = JSON.parseObject(new String(Files.readAllBytes(part), StandardCharsets.UTF_8), Feature.OrderedField);
                    JSONObject resources = seed.getJSONObject("resources");
                    for (Map.Entry<String, Object> e : more.getJSONObject("resources").entrySet()) {
                        // a path in several parts keeps the records of each (Store merges them by id)
                        Object had = resources.get(e.getKey());
                        if (had instanceof JSONArray && e.getValue() instanceof JSONArray) {
                            ((JSONArray) had).addAll((JSONArray) e.getValue());
                        } else if (had instanceof JSONObject && e.getValue() instanceof JSONObject) {
                            ((JSONObject) had).putAll((JSONObject) e.getValue());
                        } else {
                            resources.put(e.getKey(), e.getValue());
                        }
                    }
                }
            }
        }
        return start(port, seed.toJSONString());
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with the given seed JSON text. */
    public static Backend start(int port, String seedJson) throws IOException {
        SSLContext tls = sslContext();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        Backend backend = new Backend(server, front, tls, executor, new Store(seedJson));
        server.createContext("/", backend::handle);
        server.setExecutor(executor);
        server.start();
        executor.execute(backend::acceptLoop);
        return backend;
    }

    /** The seed: system property backend.seed, else stubs/backend/seed.json under the working dir. */
    public static Path seedFile() {
        return Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"));
    }

    /** The proxy port, for http and https. */
    public int port() {
        return front.getLocalPort();
    }

    /**
     * The PKCS12 keystore (password KEYSTORE_PASSWORD) with the stand-in's key and certificate, for a client's
     * javax.net.ssl.trustStore: the file system property backend.keystore names, made by keytool when missing
     * (without the property: a temp file, then named in the property so that later starts in this JVM reuse it).
     */
    public static synchronized Path keystore() throws IOException {
        String name = System.getProperty("backend.keystore");
        Path file = name != null ? Paths.get(name) : Files.createTempDirectory("backend-stand-in").resolve("backend.p12");
        if (!Files.exists(file)) {
            if (name == null) {
                file.getParent().toFile().deleteOnExit();
                file.toFile().deleteOnExit();
            }
            StringBuilder san = new StringBuilder("SAN=dns:*.example");
            for (String host : HTTPS_HOSTS) {
                san.append(",dns:").append(host);
            }
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=backend-stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", file.toString(), "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD)
                    .redirectErrorStream(true).start();
            String output = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
            try {
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed: " + output);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
        System.setProperty("backend.keystore", file.toString());
        return file;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        close(front);
        server.stop(0);
        executor.shutdownNow();
    }

    /** Manual start: java ... com.calratro.iot.backend.Backend [port, default 8089]. */
    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in on 127.0.0.1:" + backend.port()
                + " (app JVM: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backend.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + backend.port()
                + " -Djavax.net.ssl.trustStore=" + keystore() + " -Djavax.net.ssl.trustStorePassword=" + KEYSTORE_PASSWORD
                + " -Djavax.net.ssl.trustStoreType=PKCS12)");
        Thread.currentThread().join();
    }

    // ---- the proxy front: every connection is passed on to the HttpServer, a CONNECT tunnel after its TLS ends ----

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = Files.newInputStream(keystore())) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, KEYSTORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                executor.execute(() -> relay(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Reads the first request head: a CONNECT is answered and its TLS ended here; any other head is passed on. */
    private void relay(Socket client) {
        Socket upstream = null;
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b, last = 0; last != 0x0d0a0d0a && (b = in.read()) >= 0; last = last << 8 | b) {
                head.write(b);
            }
            upstream = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
            if (head.toString("ISO-8859-1").startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                client = ssl;
            } else {
                upstream.getOutputStream().write(head.toByteArray());
            }
            Socket from = client;
            Socket to = upstream;
            executor.execute(() -> pipe(from, to));
            pipe(to, from);
        } catch (IOException e) {
            close(client);
            close(upstream);
        }
    }

    /** Copies from one socket to the other until either ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        // a file the app downloads (documents, attachments: .../files/<name>) or a photo it puts into the bucket
        // (.../app/ownerDepApp/<name>, kept in memory) and fetches back: its bytes, unsigned as the app sends them
        String file = Store.key(ex.getRequestURI().getPath());
        boolean photo = file.startsWith("/ownerDepApp/");
        if (photo && "PUT".equals(ex.getRequestMethod())) {
            uploads.put(file, readAll(ex.getRequestBody()));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        if (photo || file.startsWith("/files/")) {
            Path found = seedFile().resolveSibling("files").resolve(Paths.get(file).getFileName().toString());
            byte[] bytes = photo ? uploads.getOrDefault(file, new byte[0]) : Files.isRegularFile(found) ? Files.readAllBytes(found) : new byte[0];
            ex.getResponseHeaders().set("Content-Type", java.util.Objects.toString(java.net.URLConnection.guessContentTypeFromName(file), "application/octet-stream"));
            ex.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
            ex.getResponseBody().write(bytes);
            ex.close();
            return;
        }
        JSONObject reply;
        try {
            reply = answer(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    requestFields(ex));
        } catch (Exception e) {
            reply = envelope(500, "服务器异常：" + e, null, 0);
        }
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String method, String path, Map<String, String> fields) {
        if (path.endsWith("/app_upgrade/latest_version")) {
            return latestVersion();
        }
        JSONObject user = store.user(fields.get("loginName"));
        if (user == null || !signed(user, fields)) {
            return envelope(400, BAD_LOGIN, null, 0);
        }
        if (path.endsWith("/users/login") && "POST".equals(method)) {
            // the rules see what the login carries in params (the phone's position); the login answers as always
            Object params = jsonField(fields, "params");
            synchronized (store) {
                for (Rule rule : RULES) {
                    rule.answer(store, method, Store.key(path), new LinkedHashMap<>(fields), params, user);
                }
            }
            JSONObject data = new JSONObject();
            data.put("depInfo", store.userJson(user));
            return envelope(201, "登录成功", data, 1);
        }
        if (path.endsWith("/users/login_user_info")) {
            return envelope(201, "成功", JSON.parseObject(store.userJson(user)), 1);
        }
        if (path.endsWith("/version/check")) {
            return envelope(201, "成功", store.version(), 1);
        }
        Matcher agreement = AGREEMENT.matcher(path);
        if ("PATCH".equals(method) && agreement.matches()) {
            JSONObject target = store.userById(agreement.group(1));
            if (target == null) {
                return envelope(404, "用户不存在！", null, 0);
            }
            synchronized (store) {
                target.put("agreementFlag", agreement.group(2));
            }
            return envelope(201, "成功", null, 0);
        }
        Object body = jsonField(fields, "commitData");
        if (body == null) {
            body = jsonField(fields, "params");
        }
        Map<String, Object> query = new LinkedHashMap<>(fields);
        if (body instanceof JSONObject) {
            query.putAll((JSONObject) body);
        }
        for (Rule rule : RULES) {
            Store.Result answer;
            synchronized (store) {
                answer = rule.answer(store, method, Store.key(path), query, body, user);
            }
            if (answer != null) {
                return envelope(answer.code, answer.message, answer.data, answer.totalCount);
            }
        }
        Store.Result result;
        switch (method) {
            case "GET":
                // the caller's own userId tells who asks; it does not pick the caller out of a list of people
                if (Store.key(path).startsWith("/users/") && String.valueOf(query.get("userId")).equals(user.getString("id"))) {
                    query.remove("userId");
                }
                result = store.get(path, query);
                break;
            case "POST":
                result = store.post(path, body);
                break;
            case "PUT":
            case "PATCH":
                result = store.update(path, body);
                break;
            case "DELETE":
                result = store.delete(path, body);
                break;
            default:
                return envelope(400, "不支持的请求方法：" + method, null, 0);
        }
        return envelope(result.code, result.message, result.data, result.totalCount);
    }

    /** The current version record in the fields the update library's parser (UpdateVO) reads. */
    private JSONObject latestVersion() {
        JSONObject v = store.version();
        JSONObject data = new JSONObject(true);
        data.put("versionCode", v.getIntValue("versionCode"));
        data.put("version", v.getString("versionName"));
        data.put("upgradeContents", v.getString("updateLog"));
        data.put("packagePath", v.getString("downloadUrl"));
        data.put("packageSize", v.getLongValue("size"));
        data.put("isForceUpdate", String.valueOf(v.getIntValue("isForce")));
        data.put("isIgnoreUpdate", "1");
        return envelope(201, "成功", data, 1);
    }

    private static boolean signed(JSONObject user, Map<String, String> fields) {
        String randVal = fields.get("randVal");
        String pwdHash = fields.get("pwdHash");
        if (randVal == null || pwdHash == null) {
            return false;
        }
        String expected = hex("MD5", passwordDigest(user) + randVal);
        return expected.equals(pwdHash);
    }

    /** The SHA-256 of the user's password that requests are signed with; after a password change (renewPsw), the new one. */
    static String passwordDigest(JSONObject user) {
        String renewed = user.getString("passwordSha256");
        return renewed != null ? renewed : hex("SHA-256", user.getString("password"));
    }

    private static JSONObject envelope(int code, String message, Object data, int totalCount) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        reply.put("totalCount", totalCount);
        return reply;
    }

    /**
     * Query fields plus body fields. Form values are URL-decoded once (commitData/params were
     * encoded once by the app); in a JSON body (PATCH) only commitData/params are decoded.
     */
    private static Map<String, String> requestFields(HttpExchange ex) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), fields);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && !body.trim().isEmpty()) {
            JSONObject json = JSON.parseObject(body);
            for (String key : json.keySet()) {
                String value = json.getString(key);
                boolean encoded = "commitData".equals(key) || "params".equals(key);
                fields.put(key, encoded && value != null ? decode(value) : value);
            }
        } else {
            parseForm(body, fields);
        }
        return fields;
    }

    private static void parseForm(String text, Map<String, String> fields) throws UnsupportedEncodingException {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            fields.put(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** The named field parsed as JSON (object or array), or null when absent or not JSON. */
    private static Object jsonField(Map<String, String> fields, String name) {
        String text = fields.get(name);
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            Object json = JSON.parse(text);
            return json instanceof Map || json instanceof List ? json : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Lowercase hex digest of the UTF-8 bytes of text. */
    static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
