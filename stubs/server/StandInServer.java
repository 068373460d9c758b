package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server, written from the clients' calls (app.rest.ServerAPI and the
 * loopj clients in uk.co.belvinia.android.rest). It keeps what it is sent in memory and answers
 * from it. Paths sit at the root of {@link #baseUrl()}: accesstokens, users, devices,
 * devices/{deviceId}, stats, pledges, travels. Binds 127.0.0.1 only.
 */
public class StandInServer {

    private HttpServer http;
    private final Map<String, String> tokens = new LinkedHashMap<>();      // deviceId -> token
    private final List<JsonObject> tokenRequests = new ArrayList<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>(); // deviceId -> device
    private final Map<String, JsonObject> pledges = new LinkedHashMap<>(); // email -> pledge
    private final Map<String, List<JsonObject>> travels = new LinkedHashMap<>(); // deviceId -> travels
    private String dropped; // a field left out of every answer, so clients meet a body lacking it

    private StandInServer(HttpServer http) {
        listen(http);
    }

    private void listen(HttpServer http) {
        this.http = http;
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL in the form the clients append their paths to (ends with "/"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Listens again on the same address after {@link #stop()}, keeping what it was sent. */
    public void restart() {
        try {
            listen(HttpServer.create(http.getAddress(), 0));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Leaves the given field out of every answer from now on; null answers in full again. */
    public synchronized void drop(String field) {
        dropped = field;
    }

    public synchronized List<JsonObject> tokenRequests() {
        return new ArrayList<>(tokenRequests);
    }

    public synchronized List<JsonObject> users() {
        return new ArrayList<>(users);
    }

    public synchronized List<JsonObject> devices() {
        return new ArrayList<>(devices.values());
    }

    public synchronized List<JsonObject> pledges() {
        return new ArrayList<>(pledges.values());
    }

    public synchronized List<JsonObject> travels(String deviceId) {
        return new ArrayList<>(travels.getOrDefault(deviceId, new ArrayList<>()));
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject body = readBody(ex.getRequestBody());
        int status;
        JsonElement answer;
        synchronized (this) {
            if ("POST".equals(method) && path.equals("/accesstokens")) {
                tokenRequests.add(body);
                String deviceId = string(body, "deviceId");
                if (deviceId == null) {
                    status = 400; answer = error("deviceId missing");
                } else if (tokens.containsKey(deviceId)) {
                    status = 409; answer = error("device has a token already");
                } else {
                    String token = UUID.randomUUID().toString();
                    tokens.put(deviceId, token);
                    status = 201; answer = object("accessToken", token);
                }
            } else if ("GET".equals(method) && path.equals("/stats")) {
                status = 200; answer = stats();
            } else if ("POST".equals(method) && path.equals("/pledges")) {
                String email = string(body, "email");
                if (email == null) {
                    status = 400; answer = error("email missing");
                } else if (pledges.containsKey(email)) {
                    status = 409; answer = error("already pledged");
                } else {
                    pledges.put(email, body);
                    status = 201; answer = body;
                }
            } else if (!isKnown(auth)) {
                status = 401; answer = error("unknown or missing access token");
            } else if ("POST".equals(method) && path.equals("/users")) {
                String userId = String.valueOf(users.size() + 1);
                body.addProperty("userId", userId);
                body.addProperty("created", Instant.now().toString());
                users.add(body);
                status = 201; answer = body;
            } else if ("POST".equals(method) && path.equals("/devices")) {
                String deviceId = string(body, "deviceId");
                if (deviceId == null) {
                    status = 400; answer = error("deviceId missing");
                } else {
                    devices.put(deviceId, body);
                    status = 201; answer = body;
                }
            } else if ("PUT".equals(method) && path.startsWith("/devices/")) {
                String deviceId = path.substring("/devices/".length());
                body.addProperty("deviceId", deviceId);
                devices.put(deviceId, body);
                status = 200; answer = body;
            } else if ("POST".equals(method) && path.equals("/travels")) {
                String deviceId = string(body, "deviceId");
                if (deviceId == null || !body.has("items") || !body.get("items").isJsonArray()) {
                    status = 400; answer = error("deviceId or items missing");
                } else {
                    List<JsonObject> kept = travels.computeIfAbsent(deviceId, k -> new ArrayList<>());
                    for (JsonElement item : body.getAsJsonArray("items")) {
                        kept.add(item.getAsJsonObject());
                    }
                    status = 201; answer = object("received", body.getAsJsonArray("items").size());
                }
            } else {
                status = 404; answer = error("no such path: " + method + " " + path);
            }
            if (dropped != null && answer.isJsonObject()) {
                answer = answer.deepCopy();
                answer.getAsJsonObject().remove(dropped);
            }
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One entry per registered user: its travels uploaded from its devices and their distance. */
    private JsonArray stats() {
        JsonArray list = new JsonArray();
        for (JsonObject user : users) {
            String userId = user.get("userId").getAsString();
            int count = 0;
            double distance = 0;
            for (JsonObject device : devices.values()) {
                if (!userId.equals(string(device, "userId"))) continue;
                for (JsonObject travel : travels.getOrDefault(string(device, "deviceId"), new ArrayList<>())) {
                    count++;
                    distance += travel.has("distance") ? travel.get("distance").getAsDouble() : 0;
                }
            }
            JsonObject entry = object("userId", userId);
            entry.addProperty("travels", count);
            entry.addProperty("distance", distance);
            list.add(entry);
        }
        return list;
    }

    private boolean isKnown(String auth) {
        return auth != null && auth.startsWith("Bearer ")
                && tokens.containsValue(auth.substring("Bearer ".length()).trim());
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement parsed = JsonParser.parseString(text);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return (value == null || value.isJsonNull()) ? null : value.getAsString();
    }

    private static JsonObject object(String key, Object value) {
        JsonObject json = new JsonObject();
        json.add(key, new Gson().toJsonTree(value));
        return json;
    }

    private static JsonObject error(String message) {
        return object("error", message);
    }

    /** Starts the server on the port given as the first argument (default 0) and prints its base URL. */
    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }
}
