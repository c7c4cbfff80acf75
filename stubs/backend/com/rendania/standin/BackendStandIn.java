// Stands in for the app's backend: the /v5 REST service that APIClient, ClientAPI and the Retrofit
// interfaces in client/api talk to. A small in-memory server on 127.0.0.1; what one call writes the
// next one reads. Routes live in BackendRoutes.
package com.rendania.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {

    /** A refused request: status, message and whether the app should sign the user out. */
    public static class Refusal extends RuntimeException {
        final int status;
        final boolean logout;

        Refusal(int status, String message, boolean logout) {
            super(message);
            this.status = status;
            this.logout = logout;
        }
    }

    /** One incoming call: path groups, query, JSON body and the signed-in user. */
    public static class Req {
        public String method;
        public String[] groups;
        public Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
        public byte[] raw;
        public Map<String, List<String>> headers;
        public JsonObject user;
        public String token;

        public String g(int i) { return groups[i]; }

        /** A parameter from the query string or else the JSON body. */
        public String p(String key) {
            if (query.containsKey(key)) return query.get(key);
            return str(body, key);
        }
    }

    interface Handler { JsonElement handle(Req r); }

    record Route(String method, Pattern path, boolean auth, Handler handler) {}

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final List<Route> routes = new ArrayList<>();
    BackendRoutes data;
    final HttpServer server;

    // Accounts and sessions
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    /** Messages the service sends by mail or SMS (password resets, verification codes). */
    public final List<String> outbox = new ArrayList<>();

    public BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        BackendRoutes.register(this);
    }

    public static BackendStandIn start() throws IOException {
        BackendStandIn backend = new BackendStandIn();
        backend.server.start();
        return backend;
    }

    public void stop() { server.stop(0); }

    /** The shop's side: places an order for one frame and returns the token the app looks it up by. */
    public synchronized String placeOrder(String productName, String hwSerial) {
        return data.placeOrder(productName, hwSerial);
    }

    /** The backend's feature rollout: turns a feature on for one user, named by id. */
    public synchronized void grantFeature(String userId, String feature) {
        users.get(userId).getAsJsonArray("features").add(feature);
    }

    /** The app's side as the backend sees it: the installations the app registered, oldest first. */
    public synchronized List<JsonObject> installations() {
        return new ArrayList<>(data.installations.values());
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:40123/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void on(String method, String path, boolean auth, Handler handler) {
        String regex = path.replace("{id}", "([^/]+)").replace("{x}", "([^/]+)");
        routes.add(new Route(method, Pattern.compile(regex), auth, handler));
    }

    void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.headers = ex.getRequestHeaders();
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "").replaceAll("\\.json$", "");
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                r.query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        r.raw = ex.getRequestBody().readAllBytes();
        int status = 200;
        JsonElement out;
        String sendToken = null;
        try {
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (r.raw.length > 0 && (ct == null || ct.contains("json"))) {
                JsonElement parsed = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
                if (parsed.isJsonObject()) r.body = parsed.getAsJsonObject();
            }
            Route route = null;
            boolean pathKnown = false;
            for (Route candidate : routes) {
                Matcher m = candidate.path.matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!candidate.method.equals(r.method)) continue;
                route = candidate;
                r.groups = new String[m.groupCount() + 1];
                for (int i = 0; i <= m.groupCount(); i++) r.groups[i] = m.group(i);
                break;
            }
            if (route == null) throw new Refusal(pathKnown ? 405 : 404, "Not found", false);
            synchronized (this) {
                if (route.auth) {
                    r.token = r.query.get("auth_token");
                    String header = ex.getRequestHeaders().getFirst("X-Token-Auth");
                    if (r.token == null || r.token.isEmpty()) r.token = header;
                    String userId = r.token == null ? null : sessions.get(r.token);
                    if (userId == null) throw new Refusal(401, "Please sign in again.", true);
                    r.user = users.get(userId);
                }
                out = route.handler.handle(r);
                // A new token (sign-in, rotated sessions) goes out in the header; a live one is not echoed, so a late reply to an earlier session can't swap the app's token.
                if (r.user != null && users.containsKey(id(r.user)) && !sessions.containsKey(r.token)) {
                    sendToken = tokenOf(id(r.user));
                }
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            JsonObject err = obj("message", refusal.getMessage());
            if (refusal.logout) err.addProperty("logout", true);
            out = err;
        } catch (RuntimeException e) {
            status = 422;
            out = obj("message", "Bad request: " + e.getMessage());
        }
        byte[] bytes = (out == null ? "{}" : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (sendToken != null) ex.getResponseHeaders().set("X-Frame-Auth-Token", sendToken);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- sessions ----

    String newSession(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    String tokenOf(String userId) {
        for (Map.Entry<String, String> e : sessions.entrySet()) {
            if (e.getValue().equals(userId)) return e.getKey();
        }
        return null;
    }

    /** Signs every session of the user out and opens one new session. */
    String rotateSessions(String userId) {
        sessions.values().removeIf(userId::equals);
        return newSession(userId);
    }

    // ---- JSON helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return "true".equals(s) || "1".equals(s);
    }

    static String id(JsonObject o) { return str(o, "id"); }

    static String newId() { return UUID.randomUUID().toString(); }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static <T> T need(Map<String, T> map, String key) {
        T v = key == null ? null : map.get(key);
        if (v == null) throw new Refusal(404, "Not found", false);
        return v;
    }

    static Refusal refuse(int status, String message) { return new Refusal(status, message, false); }

    /** Copies the given keys that the body holds onto the target. */
    static void merge(JsonObject target, JsonObject from, String... keys) {
        if (from == null) return;
        for (String k : keys) {
            if (from.has(k)) target.add(k, from.get(k));
        }
    }

    /** A page of items: {key: [...], next_page_cursor, count}; the cursor is the next offset. */
    static JsonObject page(List<JsonObject> items, Req r, String key, int defaultLimit) {
        int from = 0;
        String cursor = r.p("cursor");
        if (cursor != null && !cursor.isEmpty()) {
            try {
                from = Integer.parseInt(cursor);
            } catch (NumberFormatException e) {
                throw refuse(422, "Bad cursor");
            }
        }
        String limitStr = r.p("limit");
        int limit = limitStr == null ? defaultLimit : Integer.parseInt(limitStr);
        int to = Math.min(items.size(), from + limit);
        JsonObject out = new JsonObject();
        out.add(key, arr(items.subList(Math.min(from, to), to)));
        out.add("next_page_cursor", to < items.size() ? GSON.toJsonTree(String.valueOf(to)) : JsonNull.INSTANCE);
        out.addProperty("count", items.size());
        out.addProperty("new_count", 0);
        return out;
    }

    /** Starts the stand-in on its own and keeps it running: prints the base URL. */
    public static void main(String[] args) throws Exception {
        BackendStandIn backend = start();
        System.out.println(backend.baseUrl());
        Thread.currentThread().join();
    }
}
