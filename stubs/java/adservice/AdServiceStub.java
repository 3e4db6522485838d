/*
 * A plain stand-in for the ad service that the SDK talks to (https://ads.example/17un/api_sdk.php).
 * The real ad service is not rebuilt; this one answers the SDK from what its requests hold, so that
 * the tests and the example can run on this machine. The name ads.example reaches it through the
 * hosts file stubs/hosts (-Djdk.net.hosts.file), and its certificate, made at build time in
 * target/stubs.p12, is also the JVM's trust store (-Djavax.net.ssl.trustStore).
 *
 * POST /17un/api_sdk.php answers an ad for a slot it knows (request id echoed, a new auction id,
 * the pictures it serves under /pic/, a landing page and tracking urls on itself, and the slot's
 * display and close position), and an unsuccessful body for any other ad id. GET /pic/NAME serves
 * stubs/pic/NAME. Every POST it receives is kept, so that a run can read the reports back.
 */
package adservice;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServiceStub {
    public static final String BASE = "https://ads.example";

    /** A POST the stand-in received: its path with the query, and its JSON body. */
    public static class Received {
        public final String path;
        public final JsonObject body;

        Received(String path, JsonObject body) {
            this.path = path;
            this.body = body;
        }
    }

    /** The slots it serves: ad id to display position and close position. */
    private static final Map<String, String[]> SLOTS = new HashMap<>();

    static {
        SLOTS.put("banner-top", new String[]{"top", "right"});
        SLOTS.put("banner-bottom", new String[]{"bottom", "left"});
        SLOTS.put("fixed", new String[]{"top", "right"});
        SLOTS.put("splash", new String[]{"top", "right"});
    }

    private final HttpsServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();

    private AdServiceStub() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        // Inside Robolectric a SunJSSE server context fails silently: Conscrypt serves TLS instead.
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public static AdServiceStub start() throws Exception {
        return new AdServiceStub();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every POST received so far whose path starts with the prefix, in order. */
    public List<Received> received(String pathPrefix) {
        return received.stream().filter(r -> r.path.startsWith(pathPrefix)).collect(Collectors.toList());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/pic/")) {
            Path file = Paths.get("stubs", "pic", path.substring("/pic/".length())).normalize();
            if (file.startsWith(Paths.get("stubs", "pic")) && Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        received.add(new Received(exchange.getRequestURI().toString(), body));
        JsonObject answer = new JsonObject();
        if (path.equals("/17un/api_sdk.php")) {
            answer = adAnswer(body);
        } else {
            answer.addProperty("success", true);
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject adAnswer(JsonObject request) {
        JsonObject answer = new JsonObject();
        String adId = request.has("ad_id") ? request.get("ad_id").getAsString() : "";
        String[] slot = SLOTS.get(adId);
        answer.addProperty("success", slot != null);
        if (slot == null) {
            return answer;
        }
        JsonObject advert = new JsonObject();
        advert.addProperty("landing_page_url", BASE + "/landing/" + adId);
        advert.addProperty("pic_url", BASE + "/pic/ad.png");
        advert.addProperty("pic_close_url", BASE + "/pic/close.png");
        advert.addProperty("pv_url", BASE + "/track/pv?ad=" + adId);
        advert.addProperty("click_url", BASE + "/track/click?ad=" + adId);
        JsonObject space = new JsonObject();
        space.addProperty("display_position", slot[0]);
        space.addProperty("close_position", slot[1]);
        JsonObject data = new JsonObject();
        data.addProperty("auction_id", UUID.randomUUID().toString());
        data.add("request_id", request.get("request_id"));
        data.add("advert", advert);
        data.add("space", space);
        answer.add("data", data);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
