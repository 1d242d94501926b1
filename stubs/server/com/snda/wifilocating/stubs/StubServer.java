/*
 * Stand-in for the outside hosts the app calls (www.baidu.com, cdn.config-host.example,
 * comments.example, ...). A test/run helper only, not part of the app.
 *
 * Listens on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS). Point the host names here with
 * -Djdk.net.hosts.file=stubs/hosts and trust the certificate with
 * -Djavax.net.ssl.trustStore=stubs/server/truststore.p12 -Djavax.net.ssl.trustStorePassword=stubpass.
 * Requests go to the handler registered for their Host, else to the file root/HOST/PATH.
 */
package com.snda.wifilocating.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

    private static StubServer instance;

    private final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();
    private volatile File root;

    private StubServer(File root) {
        this.root = root;
    }

    public static synchronized StubServer start(File root) {
        if (instance != null) {
            instance.root = root;
            return instance;
        }
        StubServer server = new StubServer(root);
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", server);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();

            char[] password = "stubpass".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(
                    System.getProperty("stubs.keystore", "stubs/server/keystore.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", server);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        } catch (Exception e) {
            throw new RuntimeException("stub server failed to start", e);
        }
        instance = server;
        return server;
    }

    /** Serves {@code host} with {@code handler}; null goes back to serving its files. */
    public void handle(String host, HttpHandler handler) {
        if (handler == null) {
            handlers.remove(host);
        } else {
            handlers.put(host, handler);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "";
            }
            int colon = host.lastIndexOf(':');
            if (colon >= 0 && !host.endsWith("]")) {
                host = host.substring(0, colon);
            }
            HttpHandler handler = handlers.get(host);
            if (handler != null) {
                handler.handle(exchange);
            } else {
                serveFile(exchange, host);
            }
        } finally {
            exchange.close();
        }
    }

    /** The form-urlencoded (UTF-8) fields of a request's body, for the stand-ins that plug in here. */
    public static Map<String, String> form(HttpExchange exchange) throws IOException {
        return fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The url-encoded (UTF-8) fields of a form body or a raw query. */
    public static Map<String, String> fields(String encoded) {
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Answers 200 with the text: JSON when it starts with "{", else HTML (UTF-8). */
    public static void send(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (text.startsWith("{") ? "application/json" : "text/html") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveFile(HttpExchange exchange, String host) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(new File(root, host), path);
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        String method = exchange.getRequestMethod();
        if (host.isEmpty() || path.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        if (!method.equals("GET") && !method.equals("HEAD")) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        if (method.equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (name.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        } else if (name.endsWith(".html") || name.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 0 ? args[0] : "stubs/www");
        start(root);
        System.out.println("Stub server on 127.0.0.1:80 and :443, files from " + root.getAbsolutePath());
        Thread.currentThread().join();
    }
}
