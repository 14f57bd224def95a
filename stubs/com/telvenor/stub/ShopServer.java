// Stand-in for the shop's PHP API server (UrlJsonFile.URL_Main) and the store listing page the
// version check reads: an HTTP server on 127.0.0.1 with in-memory state seeded from catalogue.json.
package com.telvenor.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {

    /** One endpoint "<name>.php": answers the form fields (query and url-encoded body; an absent field reads as ""). */
    public interface Api {
        JsonObject answer(Map<String, String> form);
    }

    /** A GET resource under a path prefix: the bytes for the rest of the path, or null when there are none. */
    public interface Resource {
        byte[] get(String rest);
    }

    // Declared before the areas, which register their endpoints while they are created.
    private final Map<String, Api> apis = new ConcurrentHashMap<>();
    private final Map<String, Object[]> resources = new ConcurrentHashMap<>();
    /** catalogue.json as loaded: each area takes its seed data from it. */
    public final JsonObject data = JsonParser.parseReader(new InputStreamReader(
            ShopServer.class.getResourceAsStream("/com/telvenor/stub/catalogue.json"), UTF_8)).getAsJsonObject();

    // The areas, one line each.
    public final CatalogueApi catalogue = new CatalogueApi(this);
    public final AccountApi accounts = new AccountApi(this);
    public final OrderApi orders = new OrderApi(this);
    public final CheckoutApi checkout = new CheckoutApi(this);
    public final InfoApi info = new InfoApi(this);

    private final HttpServer http;

    private ShopServer(int port) throws IOException {
        byte[] placeholder;
        try (InputStream in = ShopServer.class.getResourceAsStream("/com/telvenor/stub/placeholder.png")) {
            placeholder = in.readAllBytes();
        }
        resource("img/", "image/png", name -> placeholder);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts on a free port and points the app's URL settings at it. */
    public static ShopServer startForTests() {
        ShopServer server = start(0);
        com.telvenor.UrlJsonFile.URL_Main = server.baseUrl();
        com.telvenor.app.GooglePlayStoreAppVersionNameLoader.URL_Store = server.baseUrl() + "store/apps/details?id=";
        return server;
    }

    public static void main(String[] args) {
        System.out.println(start(Integer.getInteger("shop.port", 8080)).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The absolute URL of one of the server's pictures (all of them show the placeholder). */
    public String image(String name) {
        return baseUrl() + "img/" + name + ".png";
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String file, Api api) {
        apis.put(file, api);
    }

    public void resource(String prefix, String contentType, Resource resource) {
        resources.put(prefix, new Object[]{contentType, resource});
    }

    /** {"error": error, "message": message}, the answer of most actions. */
    public static JsonObject reply(boolean error, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("message", message);
        return answer;
    }

    /** {key: list}, the answer of the list endpoints. */
    public static JsonObject list(String key, JsonElement list) {
        JsonObject answer = new JsonObject();
        answer.add(key, list);
        return answer;
    }

    public void log(String line) {
        System.out.println("[shop] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = null;
        try {
            if (path.endsWith(".php")) {
                Api api = apis.get(path.substring(path.lastIndexOf('/') + 1));
                JsonObject answer = api == null ? reply(true, "Unknown API " + path) : api.answer(form(exchange));
                body = answer.toString().getBytes(UTF_8);
            } else {
                for (Map.Entry<String, Object[]> entry : resources.entrySet()) {
                    if (path.startsWith("/" + entry.getKey())) {
                        type = (String) entry.getValue()[0];
                        body = ((Resource) entry.getValue()[1]).get(path.substring(entry.getKey().length() + 1));
                    }
                }
                if (body == null) {
                    status = 404;
                    type = "text/plain";
                    body = "Not found".getBytes(UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain";
            body = String.valueOf(e).getBytes(UTF_8);
        }
        log(exchange.getRequestMethod() + " " + path + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                return getOrDefault(key, "");
            }
        };
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), UTF_8), URLDecoder.decode(pair.substring(equals + 1), UTF_8));
            }
        }
        return form;
    }
}
