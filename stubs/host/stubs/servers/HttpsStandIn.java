/*
 * Stand-in host for the outside HTTPS servers that the code calls by name (Vivo's order server, Qihoo's
 * user server). One HTTPS server on this machine (127.0.0.1:443); runs and tests point those host names
 * here with -Djdk.net.hosts.file=stubs/hosts and trust its self-signed certificate, made by the build
 * with keytool (target/stub-tls.jks), through javax.net.ssl.trustStore.
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class HttpsStandIn {
    private static HttpsServer server;

    private HttpsStandIn() {
    }

    /** Serves the path with the handler, starting the shared server on first use. */
    public static synchronized void context(String path, HttpHandler handler) throws Exception {
        if (server == null) {
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.start();
        }
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException ignored) {
            // not served yet
        }
        server.createContext(path, handler);
    }

    /** The request's body (or query, for a GET) as text. */
    public static String request(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        return body.length > 0 ? new String(body, StandardCharsets.UTF_8) : (query == null ? "" : query);
    }

    public static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
