/*
 * Stand-in for the review server that RatingFragment posts to (a hosted database's data API,
 * which can't be had here): a small HTTPS server on this machine. A POST of a JSON document to
 * /api/1/databases/{db}/collections/{collection} stores the document in that collection and
 * answers 200; any other method, path or body answers an error status.
 * Run: mvn -q exec:java -Dexec.classpathScope=compile -Dexec.mainClass=reviewserver.ReviewServer
 *      -Dexec.args="PORT KEYSTORE PASSWORD"
 */
package reviewserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReviewServer {
    private static final Pattern PATH = Pattern.compile("/api/1/databases/([^/]+)/collections/([^/]+)");

    private final HttpsServer server;
    private final Map<String, List<JSONObject>> collections = new ConcurrentHashMap<>();

    /** Port 0 takes a free port. */
    public ReviewServer(int port, String keyStoreFile, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(store(exchange), -1);
                exchange.close();
            }
        });
        server.start();
    }

    private int store(HttpExchange exchange) throws IOException {
        Matcher matcher = PATH.matcher(exchange.getRequestURI().getPath());
        if (!matcher.matches())
            return 404;
        if (!exchange.getRequestMethod().equals("POST"))
            return 405;
        try {
            JSONObject document = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            collections.computeIfAbsent(matcher.group(1) + "/" + matcher.group(2), k -> new CopyOnWriteArrayList<>()).add(document);
            return 200;
        } catch (JSONException e) {
            return 400;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The documents stored in a collection, oldest first. */
    public List<JSONObject> documents(String database, String collection) {
        return new ArrayList<>(collections.getOrDefault(database + "/" + collection, new ArrayList<>()));
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ReviewServer server = new ReviewServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("review server on https://localhost:" + server.getPort());
    }
}
