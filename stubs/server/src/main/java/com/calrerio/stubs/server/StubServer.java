/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) that the app reaches through the JVM's proxy settings
 * (http.proxyHost/http.proxyPort), with no change to the app's URLs. Requests arrive in absolute
 * form ("GET http://api.example/juna/mybox.json") and are routed on host and path by Backend, which
 * holds the state in memory, seeded from seed.json.
 *
 * Own process:  mvn -q -B -o -pl stubs/server compile exec:java -Dexec.args=8080
 * In a test JVM: int port = StubServer.start(0); ... StubServer.stop();
 */
package com.calrerio.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private static HttpServer server;
    private static ExecutorService executor;
    private static volatile Backend backend;
    private static boolean verbose;

    private StubServer() {
    }

    /**
     * Starts the server on the loopback interface with fresh state from seed.json; port 0 picks a
     * free port. Returns the bound port, to be set as http.proxyPort (http.proxyHost=localhost).
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        backend = Backend.load();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", StubServer::exchange);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.start();
        server = s;
        return s.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The last SMS or voice code sent to this mobile (digits only), or null. */
    public static String lastCode(String mobile) {
        return backend.lastCode(mobile);
    }

    /** Makes version/get offer this version (when it is newer than the app's). */
    public static void offerVersion(String versionId, boolean force) {
        backend.offerVersion(versionId, force);
    }

    /** Runs the server's clock at this time of day ("HH:mm"; null = real time). */
    public static void setTimeOfDay(String hhmm) {
        backend.setTimeOfDay(hhmm);
    }

    public static void main(String[] args) throws Exception {
        verbose = true;
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub server] listening on port " + port
                + ": run the app with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=" + port);
        Thread.currentThread().join();
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Backend.Resp resp;
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        }
        try {
            Backend.Req req = new Backend.Req(ex.getRequestMethod(), host, uri.getPath(),
                    query(uri.getRawQuery()), ex.getRequestHeaders(), ex.getRequestBody().readAllBytes());
            resp = backend.handle(req);
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = Backend.json(500, Backend.m("code", 500, "msg", "数据格式错误"));
        }
        if (verbose) {
            System.out.println("[stub server] " + ex.getRequestMethod() + " http://" + host + uri.getRawPath()
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + " -> " + resp.status);
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        // a HEAD answer carries the length of the GET answer, and no body (the JDK's server sets
        // no length for HEAD by itself)
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(resp.body.length));
        ex.sendResponseHeaders(resp.status, head || resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(resp.body);
        }
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }
}
