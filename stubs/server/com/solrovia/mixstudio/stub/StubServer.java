// Part of the stand-in for the studio's server (stubs/server): the server itself (start, dispatch).
package com.solrovia.mixstudio.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in for the studio's HTTP API (network/ServerInfo). {@link #start()} runs it once per
 * JVM on a free loopback port and sets the system property "server.base" that ServerInfo reads,
 * so call it before any app class touches ServerInfo:
 * <pre>  StubServer.start();   // e.g. in a test's @BeforeClass or a runner's static block</pre>
 * Endpoints are registered by area classes listed in {@link Areas}. Admin endpoints for tests:
 * GET __stub/state (the whole state), POST __stub/reset (back to the seed), GET __stub/routes,
 * POST __stub/braintree-nonce (a nonce trans.php charges).
 */
public final class StubServer {
    /** The property ServerInfo.SERVER_BASE reads. */
    public static final String BASE_PROPERTY = "server.base";
    /**
     * The one path segment of the base URL: the app's API URLs arrive as "/studio/api/...".
     * Requests are routed on the path after this segment (a path without it is routed too).
     */
    public static final String BASE_PATH = "studio/";
    /** Set to the base by the JVM's running stand-in server (seen by every class loader). */
    static final String RUNNING_PROPERTY = "mixstudio.stub.server.running";

    /** Gson for the answers: no HTML escaping (HTML texts stay readable), nulls kept. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static String base;
    private static HttpServer server;
    private static Router router;

    private StubServer() {
    }

    /**
     * Starts the server (once per JVM) and returns its base URL, "http://127.0.0.1:PORT/studio/"
     * (see {@link #BASE_PATH}), which is also set as the system property "server.base". Later
     * calls, also from classes loaded again by another class loader (Robolectric's sandbox),
     * return the running server's base. The port is free (0) unless the system property
     * "stub.port" names one.
     */
    public static String start() {
        synchronized (System.getProperties()) {
            if (base != null) return base;
            String running = System.getProperty(RUNNING_PROPERTY);
            if (running != null && running.equals(System.getProperty(BASE_PROPERTY))) {
                base = running;
                return base;
            }
            try {
                int port = Integer.getInteger("stub.port", 0);
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
                String b = "http://127.0.0.1:" + s.getAddress().getPort() + "/" + BASE_PATH;
                StubData data = StubData.init(b);
                Router r = new Router();
                Areas.registerAll(r, data);
                ExecutorService pool = Executors.newCachedThreadPool(task -> {
                    Thread t = new Thread(task, "stub-server");
                    t.setDaemon(true);
                    return t;
                });
                s.setExecutor(pool);
                s.createContext("/", StubServer::serve);
                startAsDaemon(s);
                server = s;
                router = r;
                base = b;
                System.setProperty(BASE_PROPERTY, b);
                System.setProperty(RUNNING_PROPERTY, b);
                return b;
            } catch (IOException e) {
                throw new IllegalStateException("The stand-in server can't start", e);
            }
        }
    }

    /** The running server's base URL, or null before start(). */
    public static String base() {
        if (base != null) return base;
        String running = System.getProperty(RUNNING_PROPERTY);
        return running != null && running.equals(System.getProperty(BASE_PROPERTY)) ? running : null;
    }

    /** Starts the server and waits; prints the base URL. Stop it with Ctrl-C. */
    public static void main(String[] args) throws InterruptedException {
        System.setProperty("stub.server.log", System.getProperty("stub.server.log", "true"));
        System.out.println(start());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // ---- for tests: these go over HTTP, so they work from any class loader ----

    /** The whole state of the running server (GET __stub/state). */
    public static JsonObject state() {
        return JsonParser.parseString(call("GET", "__stub/state")).getAsJsonObject();
    }

    /** Puts the running server back to its seed (POST __stub/reset). */
    public static void reset() {
        call("POST", "__stub/reset");
    }

    /** Issues a nonce that api/braintree/trans.php charges once (POST __stub/braintree-nonce); only tests call it. */
    public static String issueNonce() {
        return JsonParser.parseString(call("POST", "__stub/braintree-nonce")).getAsJsonObject().get("nonce").getAsString();
    }

    /** Makes the running server refuse the app's requests (503) until the next reset. */
    public static void goOffline() {
        call("POST", "__stub/offline");
    }

    /** While set, every request but __stub/ ones is answered 503, as a server that is down. */
    static volatile boolean offline;

    private static String call(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
            c.setRequestMethod(method);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            throw new IllegalStateException(method + " " + path + " failed", e);
        }
    }

    // ---- serving ----

    /** HttpServer's dispatcher thread takes its daemon flag from the thread that starts it. */
    private static void startAsDaemon(HttpServer s) {
        Thread t = new Thread(s::start, "stub-server-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Routes one exchange. Handlers run one at a time, holding the state's lock. */
    static void serve(HttpExchange ex) {
        Response response;
        Request request = null;
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            // The URI's text is the request target as sent: "//api/user.php" stays a path.
            request = new Request(ex.getRequestMethod(), ex.getRequestURI().toString(), ex.getRequestHeaders(), body);
            Handler handler = router.find(request);
            if (offline && !request.path.startsWith("__stub/")) {
                response = Response.error(503, "The stand-in server is offline");
            } else if (handler == null) {
                response = Response.error(404, "The stand-in server has no endpoint for " + request.method + " "
                        + request.path + describeSelector(request));
            } else {
                StubData data = StubData.get();
                Object result;
                synchronized (data) {
                    result = handler.handle(request);
                }
                response = toResponse(result);
            }
        } catch (StubError e) {
            response = Response.error(e.status, e.getMessage());
        } catch (Exception | Error e) {
            System.err.println("[stub server] " + (request == null ? ex.getRequestURI() : request) + " failed:");
            e.printStackTrace();
            response = Response.error(500, e.toString());
        }
        if (Boolean.getBoolean("stub.server.log")) {
            System.err.println("[stub server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + response.status);
        }
        send(ex, response);
    }

    private static String describeSelector(Request r) {
        StringBuilder sb = new StringBuilder();
        for (String s : Router.SELECTORS) {
            if (r.value(s) != null) sb.append(" (").append(s).append('=').append(r.value(s)).append(')');
        }
        return sb.toString();
    }

    static Response toResponse(Object result) {
        if (result instanceof Response) return (Response) result;
        if (result == null) return Response.text(200, Response.JSON, "{}");
        if (result instanceof String) return Response.text(200, Response.JSON, (String) result);
        if (result instanceof JsonElement) return Response.json(200, (JsonElement) result);
        if (result instanceof byte[]) return Response.bytes("application/octet-stream", (byte[]) result);
        return Response.text(200, Response.JSON, GSON.toJson(result));
    }

    private static void send(HttpExchange ex, Response r) {
        try {
            ex.getResponseHeaders().set("Content-Type", r.contentType);
            boolean noBody = r.body.length == 0 || "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(r.status, noBody ? -1 : r.body.length);
            if (!noBody) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(r.body);
                }
            }
        } catch (IOException e) {
            // the client went away; nothing to tell it
        } finally {
            ex.close();
        }
    }

    /** The registry, for the admin endpoints. */
    static Router router() {
        return router;
    }
}
