// Part of the backend stand-in (stubs/server): it stands in for the app's server. A small
// com.sun.net.httpserver server on 127.0.0.1:8089 answering every path of the app's Url.java
// below /wumart/ from what the request carries and the data it holds (Store), serving the
// files the answers name (/wumart/files/...: ad images, pages, the update APK), and standing in
// for the image store the app uploads avatars to (as the proxy of other hosts).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final String HOST = "127.0.0.1";
    /** The app's API_URL names 8089; a build run with -Dstub.port=N moves both (see pom.xml). */
    public static final int PORT = Integer.getInteger("stubserver.port", 8089);
    public static final String CONTEXT = "/wumart/";
    public static final String BASE_URL = "http://" + HOST + ":" + PORT + CONTEXT;

    /** A request as the server received it: the path below /wumart/ and its decoded params. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;
        public final long time;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private static final Store STORE = new Store();
    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());
    private static final Map<String, Api.Handler> ROUTES = new HashMap<>();
    private static HttpServer server;

    static {
        CustomerApi.register(ROUTES);
        BalanceApi.register(ROUTES);
        CardApi.register(ROUTES);
        CouponApi.register(ROUTES);
        CommonApi.register(ROUTES);
        ShopApi.register(ROUTES);
        BankApi.register(ROUTES);
    }

    private StubServer() {
    }

    /**
     * Starts the server once per JVM (daemon threads); returns the base URL. While another JVM
     * (another test run, the launcher) holds the port, this waits for it (up to the seconds of
     * system property stubserver.waitSeconds, default 300).
     */
    public static synchronized String start() {
        if (server != null) {
            return BASE_URL;
        }
        long deadline = System.currentTimeMillis() + 1000L * Long.getLong("stubserver.waitSeconds", 300L);
        boolean told = false;
        while (true) {
            Throwable failure = tryStart();
            if (server != null) {
                break;
            }
            if (!(failure instanceof BindException) || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("stub server could not start on " + HOST + ":" + PORT, failure);
            }
            if (!told) {
                log("port " + PORT + " is busy (another test run or the launcher?), waiting for it; a build run with -Dstub.port=<free port> tests beside it");
                told = true;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("interrupted while waiting for port " + PORT, failure);
            }
        }
        log("listening on " + BASE_URL);
        return BASE_URL;
    }

    /** One try; null when started, else the failure. */
    private static Throwable tryStart() {
        final Throwable[] failure = new Throwable[1];
        // Threads inherit the daemon flag from the thread that makes them: the server's dispatcher
        // is made while starting, so start it from a daemon thread.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpServer s = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
                    s.createContext(CONTEXT, StubServer::handle);
                    s.createContext("/", StubServer::handleImageStore);
                    ExecutorService threads = Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stub-server");
                        t.setDaemon(true);
                        return t;
                    });
                    s.setExecutor(threads);
                    s.start();
                    server = s;
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return failure[0];
    }

    /** Back to the seed data; forgets the recorded requests. */
    public static void reset() {
        synchronized (STORE) {
            STORE.seed();
        }
        REQUESTS.clear();
    }

    /** The data the server holds (lock on it when changing it while the app is running requests). */
    public static Store store() {
        return STORE;
    }

    /** The current code customer/getSmsCode made for phone, or null. */
    public static String lastSmsCode(String phone) {
        synchronized (STORE) {
            return STORE.smsCodes.get(phone);
        }
    }

    /** The current code bank/getSMS sent to the bank phone, or null. */
    public static String lastBankSmsCode(String bankPhone) {
        synchronized (STORE) {
            return STORE.bankSmsCodes.get(bankPhone);
        }
    }

    /** Every request received since the last reset, newest last. */
    public static List<Request> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** The newest request for path (e.g. "customer/getSmsCode"), or null. */
    public static Request lastRequest(String path) {
        synchronized (REQUESTS) {
            for (int i = REQUESTS.size() - 1; i >= 0; i--) {
                if (REQUESTS.get(i).path.equals(path)) {
                    return REQUESTS.get(i);
                }
            }
        }
        return null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        new CountDownLatch(1).await();
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    // ---- request handling ------------------------------------------------------------------

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path.length() > CONTEXT.length() ? path.substring(CONTEXT.length()) : "";
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("files/")) {
                REQUESTS.add(new Request(path, new LinkedHashMap<String, String>()));
                byte[][] file;
                synchronized (STORE) {
                    file = CommonApi.file(STORE, path.substring("files/".length()));
                }
                if (file == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, new String(file[0], StandardCharsets.UTF_8), file[1]);
                }
                return;
            }
            JsonObject params = decode(ex, body);
            Map<String, String> plain = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                JsonElement v = e.getValue();
                plain.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            REQUESTS.add(new Request(path, plain));
            Api.Handler handler = ROUTES.get(path);
            JsonObject reply;
            int status = 200;
            if (handler == null) {
                status = 404;
                reply = Api.fail("404", "接口不存在");
            } else {
                synchronized (STORE) {
                    try {
                        reply = handler.handle(new Api.Req(path, params, STORE));
                    } catch (Api.ApiError e) {
                        reply = Api.fail(e.code, e.getMessage());
                    } catch (RuntimeException e) {
                        log(path + " failed: " + e);
                        reply = Api.fail("500", "服务器繁忙，请稍候再试");
                    }
                }
            }
            send(ex, status, "application/json; charset=UTF-8", Api.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("request failed: " + e);
            send(ex, 500, "text/plain; charset=UTF-8", new byte[0]);
        } finally {
            ex.close();
        }
    }

    /**
     * Requests for other hosts, which the app's JVM sends here as its HTTP proxy (pom.xml): the
     * image store's upload, PUT http://v0.api.upyun.com/<bucket>/<path>, keeps the body under
     * "<bucket>/<path>" and answers JSON; GET http://<bucket>.b0.upaiyun.com/<path> serves what was
     * uploaded there. Anything else is not found.
     */
    private static void handleImageStore(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestURI().getHost();
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            REQUESTS.add(new Request(host + path, new LinkedHashMap<String, String>()));
            if ("v0.api.upyun.com".equals(host) && "PUT".equals(ex.getRequestMethod()) && path.indexOf('/', 1) > 0) {
                synchronized (STORE) {
                    STORE.uploads.put(path.substring(1), body);
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 200);
                reply.addProperty("message", "ok");
                reply.addProperty("url", path.substring(path.indexOf('/', 1)));
                send(ex, 200, "application/json; charset=UTF-8", Api.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] picture = null;
            if (host != null && host.endsWith(".b0.upaiyun.com")) {
                synchronized (STORE) {
                    picture = STORE.uploads.get(host.substring(0, host.indexOf('.')) + path);
                }
            }
            if (picture == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "image/png", picture);
            }
        } finally {
            ex.close();
        }
    }

    /**
     * The params of a request: the form field inputParamJson (OkHttp path), a JSON body
     * {"inputParamJson":"<json>"} (Volley path), or nothing (empty body); query parameters too.
     */
    private static JsonObject decode(HttpExchange ex, byte[] body) {
        JsonObject params = new JsonObject();
        Map<String, String> form = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, form);
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String json = null;
        if (text.startsWith("{")) {
            JsonObject outer = new JsonParser().parse(text).getAsJsonObject();
            JsonElement inner = outer.get("inputParamJson");
            if (inner == null) {
                mergeInto(params, outer);
            } else if (inner.isJsonPrimitive()) {
                json = inner.getAsString();
            } else if (inner.isJsonObject()) {
                mergeInto(params, inner.getAsJsonObject());
            }
        } else if (!text.isEmpty()) {
            parseForm(text, form);
        }
        if (json == null) {
            json = form.remove("inputParamJson");
        }
        for (Map.Entry<String, String> e : form.entrySet()) {
            params.addProperty(e.getKey(), e.getValue());
        }
        if (json != null && !json.trim().isEmpty()) {
            JsonElement inner = new JsonParser().parse(json);
            if (inner.isJsonObject()) {
                mergeInto(params, inner.getAsJsonObject());
            }
        }
        return params;
    }

    private static void mergeInto(JsonObject target, JsonObject source) {
        for (Map.Entry<String, JsonElement> e : source.entrySet()) {
            target.add(e.getKey(), e.getValue());
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }
}
