package com.altato.autotranslation.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the local stand-ins for the remote services the app calls, which cannot be reached here:
 * on 127.0.0.1:443 (HTTPS) the translator's token server and Google's handwriting service, on
 * 127.0.0.1:80 (HTTP) the translator's Translate and Detect calls. The real hostnames reach them
 * through the hosts file next to these sources (-Djdk.net.hosts.file), and the HTTPS key is read
 * from the keystore the tests trust (javax.net.ssl.trustStore / trustStorePassword).
 */
public final class StandInServers {

    /**
     * Marks the servers as running in a system property rather than a static field, so that a
     * second class loader (another Robolectric sandbox) does not try to bind the ports again.
     */
    private static final String STARTED = StandInServers.class.getName() + ".started";

    static final String JSON = "application/json; charset=utf-8";

    static final String TEXT = "text/plain; charset=utf-8";

    private StandInServers() {
    }

    /** A request handler that may fail in any way; {@link #route} turns failures into a 500. */
    interface Handler {

        void handle(HttpExchange exchange) throws Exception;
    }

    /**
     * Starts both servers once per JVM; later calls do nothing.
     *
     * @throws IllegalStateException if a port cannot be bound or the keystore cannot be read
     */
    public static synchronized void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            InetAddress loopback = InetAddress.getLoopbackAddress();
            HttpServer http = null;
            try {
                http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
                route(http, "/V2/Ajax.svc/Translate", "GET", TranslatorStandIn::translate);
                route(http, "/V2/Ajax.svc/Detect", "GET", TranslatorStandIn::detect);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                route(https, "/v2/OAuth2-13", "POST", TokenStandIn::token);
                route(https, "/inputtools/request", "POST", HandwritingStandIn::recognize);
                startOnDaemonThreads(http, https);
            } catch (IOException | GeneralSecurityException | ExecutionException e) {
                if (http != null) {
                    http.stop(0);
                }
                throw new IllegalStateException("Cannot start the stand-in servers", e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while starting the stand-in servers", e);
            }
            System.setProperty(STARTED, "true");
        }
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        String path = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        if (path == null || password == null) {
            throw new IllegalStateException("javax.net.ssl.trustStore and javax.net.ssl.trustStorePassword"
                    + " must name the stand-in keystore");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keyStore, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Starts the servers from a daemon thread: their dispatcher threads inherit its daemon flag,
     * so they never keep the JVM alive.
     */
    private static void startOnDaemonThreads(HttpServer... servers)
            throws ExecutionException, InterruptedException {
        ExecutorService starter = Executors.newSingleThreadExecutor(StandInServers::daemon);
        try {
            starter.submit(() -> {
                for (HttpServer server : servers) {
                    server.setExecutor(Executors.newCachedThreadPool(StandInServers::daemon));
                    server.start();
                }
            }).get();
        } finally {
            starter.shutdown();
        }
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "stand-in-server");
        thread.setDaemon(true);
        return thread;
    }

    /**
     * Serves exactly {@code path} with {@code method}; every request gets an answer, a 500 if the
     * handler fails, since the clients set no timeouts.
     */
    private static void route(HttpServer server, String path, String method, Handler handler) {
        server.createContext(path, exchange -> {
            try {
                // createContext matches by prefix, so longer paths under it are refused here.
                if (!exchange.getRequestURI().getPath().equals(path)) {
                    send(exchange, 404, TEXT, "Not found");
                } else if (!exchange.getRequestMethod().equals(method)) {
                    send(exchange, 405, TEXT, "Use " + method);
                } else {
                    handler.handle(exchange);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // The status is still -1 only while no headers have gone out; after that no 500
                // can be sent.
                if (exchange.getResponseCode() == -1) {
                    send(exchange, 500, TEXT, "Stand-in server failed: " + e);
                }
            } finally {
                exchange.close();
            }
        });
    }

    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // A length of -1 sends no body, while 0 would mean a chunked body.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Decodes a query string or form body ("a=1&b=x+y"); later duplicates win. */
    static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }
}
