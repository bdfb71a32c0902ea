/*
 * Stand-in for the tracking server: answers the app's REST actions (ApiService and
 * CourseGPSVectorApi) from in-memory state loaded from tracking-data.json, and serves the
 * notification socket (NotificationServer). For tests and local runs only.
 */
package com.elritor.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class TrackingServer {
    /** Signatures older than this are answered with 214 (signature expired). */
    static final long SIGNATURE_MAX_AGE_MS = 10 * 60 * 1000L;
    /** The data's rounds (startMinutesAgo) began within this span before the rounds' anchor. */
    static final long ROUNDS_SPAN_MS = 60 * 60 * 1000L;

    private final JsonObject data;
    private final Map<String, String> secrets = new HashMap<>();
    private final List<JsonObject> sentMessages = new ArrayList<>();
    private final List<String> passwordResets = new ArrayList<>();
    private HttpServer http;
    private NotificationServer notifications;

    public TrackingServer() {
        Reader reader = new InputStreamReader(TrackingServer.class.getResourceAsStream("/tracking-data.json"), StandardCharsets.UTF_8);
        this.data = new JsonParser().parse(reader).getAsJsonObject();
    }

    /** Starts both servers on loopback; port 0 picks a free one. */
    public TrackingServer start(int httpPort, int socketPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
        notifications = new NotificationServer(this, socketPort);
        return this;
    }

    public void stop() {
        http.stop(0);
        notifications.close();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/rest/action/";
    }

    public int notificationPort() {
        return notifications.port();
    }

    /** Sets the system properties that point the app at this server. */
    public void pointAppHere() {
        System.setProperty("trackmarshal.apiUrl", apiUrl());
        System.setProperty("trackmarshal.connectUrl", apiUrl());
        System.setProperty("trackmarshal.notificationHost", "127.0.0.1");
        System.setProperty("trackmarshal.notificationPort", String.valueOf(notificationPort()));
    }

    /** Relays one notification element ({"A":..,"C":..,...}) to every logged-in socket client. */
    public void postNotification(JsonObject element) {
        JsonArray batch = new JsonArray();
        batch.add(batchHeader());
        batch.add(element);
        notifications.broadcast(batch.toString());
    }

    /** How many logged-in clients the notification socket holds. */
    public int connectedClients() {
        return notifications.clientCount();
    }

    public synchronized List<JsonObject> sentMessages() {
        return new ArrayList<>(sentMessages);
    }

    public synchronized List<String> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    public synchronized JsonObject cart(int idCart) {
        for (JsonElement cart : data.getAsJsonArray("carts")) {
            if (cart.getAsJsonObject().get("id_cart").getAsInt() == idCart) {
                return cart.getAsJsonObject();
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        JsonObject body;
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement parsed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
        JsonObject answer;
        if ("notify".equals(action)) {
            postNotification(body);
            answer = ok();
        } else if ("recorded".equals(action)) {
            answer = recorded();
        } else if (!"UserAccountLogin".equals(action) && !"UserAccountPasswordReset".equals(action)
                && !signatureValid(action, query(exchange.getRequestURI().getRawQuery()))) {
            answer = error(214, "Signature expired");
        } else {
            answer = answer(action, body);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String action, JsonObject body) {
        JsonObject company = data.getAsJsonObject("company");
        switch (action) {
            case "UserAccountLogin": {
                JsonObject user = user(body.get("username").getAsString());
                if (user == null || !user.get("password").getAsString().equals(body.get("password").getAsString())) {
                    return error(216, "Invalid username or password");
                }
                String secret = UUID.randomUUID().toString();
                secrets.put(user.get("username").getAsString(), secret);
                JsonObject out = ok();
                out.add("id_user", user.get("id_user"));
                out.addProperty("secretKey", secret);
                return out;
            }
            case "UserAccountDetails": {
                JsonObject out = ok();
                for (JsonElement u : data.getAsJsonArray("users")) {
                    if (u.getAsJsonObject().get("id_user").equals(body.get("id_user"))) {
                        out.add("id_company", u.getAsJsonObject().get("id_company"));
                        JsonArray modules = new JsonArray();
                        for (JsonElement id : u.getAsJsonObject().getAsJsonArray("modules")) {
                            JsonObject module = new JsonObject();
                            module.add("id_module", id);
                            modules.add(module);
                        }
                        out.add("moduleArray", modules);
                    }
                }
                return out;
            }
            case "CompanyProfileDetails": {
                JsonObject out = ok();
                for (String key : new String[]{"timezone", "daylightSavings", "trackingAccessUsername", "trackingAccessPassword"}) {
                    out.add(key, company.get(key));
                }
                return out;
            }
            case "CourseRelationshipList":
                return list(data.getAsJsonArray("courses"));
            case "CartReportByType":
                return list(data.getAsJsonArray("reports"));
            case "CartMessageList":
                return list(data.getAsJsonArray("messages"));
            case "CartDetailsList": {
                JsonArray carts = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("carts")) {
                    JsonObject cart = c.getAsJsonObject().deepCopy();
                    cart.remove("round");
                    carts.add(cart);
                }
                return list(carts);
            }
            case "CompanyCartsRoundDetails": {
                JsonArray rounds = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("carts")) {
                    JsonObject cart = c.getAsJsonObject();
                    if (cart.get("round").isJsonObject()) {
                        JsonObject round = cart.getAsJsonObject("round").deepCopy();
                        round.add("id_asset", cart.get("id_cart"));
                        round.addProperty("roundStartTime", gmt("yyMMddHHmmss", roundStart(round)));
                        round.addProperty("totalElapsedTime", (System.currentTimeMillis() - roundStart(round)) / 1000);
                        round.add("assetControlOverride", cart.get("assetControlOverride"));
                        round.remove("startMinutesAgo");
                        rounds.add(round);
                    }
                }
                return list(rounds);
            }
            case "CourseGeofenceDetails":
                for (JsonElement g : data.getAsJsonArray("geofences")) {
                    if (g.getAsJsonObject().get("id_geofence").equals(body.get("id_geofence"))) {
                        JsonObject out = ok();
                        out.add("name", g.getAsJsonObject().get("name"));
                        return out;
                    }
                }
                return error(501, "Not Found");
            case "CartLastLocation": {
                JsonArray locations = new JsonArray();
                for (JsonElement id : body.getAsJsonArray("cartList")) {
                    JsonObject cart = cart(id.getAsInt());
                    if (cart != null && cart.get("round").isJsonObject()) {
                        JsonObject round = cart.getAsJsonObject("round");
                        JsonArray location = new JsonArray();
                        location.add(id.getAsString());
                        location.add(degreesMinutes(round.get("currPosLat").getAsDouble()));
                        location.add(degreesMinutes(round.get("currPosLon").getAsDouble()));
                        locations.add(location);
                    }
                }
                return list(locations);
            }
            case "CourseGPSVectorDetails":
                for (JsonElement c : data.getAsJsonArray("courses")) {
                    if (c.getAsJsonObject().get("id_course").equals(body.get("id_course")) && c.getAsJsonObject().has("gpsVector")) {
                        InputStream vector = TrackingServer.class.getResourceAsStream(c.getAsJsonObject().get("gpsVector").getAsString());
                        JsonObject out = ok();
                        out.add("vectorGPSObject", new JsonParser().parse(new InputStreamReader(vector, StandardCharsets.UTF_8)));
                        return out;
                    }
                }
                return error(501, "Not Found");
            case "CartMessageSent": {
                for (JsonElement id : body.getAsJsonArray("cartArray")) {
                    if (cart(id.getAsInt()) == null) {
                        return error(501, "Not Found");
                    }
                }
                if (body.has("id_message")) {
                    JsonElement text = null;
                    for (JsonElement m : data.getAsJsonArray("messages")) {
                        if (m.getAsJsonObject().get("id_message").equals(body.get("id_message"))) {
                            text = m.getAsJsonObject().get("message");
                        }
                    }
                    if (text == null) {
                        return error(501, "Not Found");
                    }
                    body.add("message", text);
                }
                sentMessages.add(body);
                return ok();
            }
            case "UserAccountPasswordReset": {
                String username = body.get("username").getAsString();
                if (user(username) == null) {
                    JsonObject out = error(501, "Not Found");
                    JsonObject details = new JsonObject();
                    details.addProperty("propertyName", "username");
                    out.add("ErrorDetails", details);
                    return out;
                }
                passwordResets.add(username);
                return ok();
            }
            case "CartShutdown":
            case "CartControlRestore": {
                JsonObject cart = cart(body.get("id_cart").getAsInt());
                if (cart == null) {
                    return error(501, "Not Found");
                }
                cart.addProperty("assetControlOverride", "CartShutdown".equals(action) ? 1 : 0);
                return ok();
            }
            default:
                return null;
        }
    }

    /** username + apikey (a time in ms) signed with the secret issued at that user's last login. */
    boolean signatureValid(String action, Map<String, String> query) {
        String username = query.get("username");
        String apiKey = query.get("apikey");
        String secret = username == null ? null : secrets.get(username);
        if (secret == null || apiKey == null || query.get("signature") == null) {
            return false;
        }
        try {
            if (Math.abs(System.currentTimeMillis() - Long.parseLong(apiKey)) > SIGNATURE_MAX_AGE_MS) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return sign(action + username + apiKey, secret).equals(query.get("signature"));
    }

    static String sign(String text, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized String secretOf(String username) {
        return secrets.get(username);
    }

    /** The batch sent on connect: the header, then a PaceInfo (type 1) element per cart on a course. */
    synchronized String stateBatch() {
        JsonArray batch = new JsonArray();
        batch.add(batchHeader());
        for (JsonElement c : data.getAsJsonArray("carts")) {
            JsonObject cart = c.getAsJsonObject();
            if (cart.get("round").isJsonObject() && !cart.getAsJsonObject("round").get("id_course").isJsonNull()) {
                JsonObject round = cart.getAsJsonObject("round");
                JsonObject pace = new JsonObject();
                pace.add("A", cart.get("id_cart"));
                pace.addProperty("C", 1);
                pace.add("Cr", round.get("id_course"));
                pace.add("H", round.get("currPosHole"));
                pace.add("CP", round.get("totalNetPace"));
                pace.add("HP", round.get("totalNetPace"));
                pace.add("TH", round.get("holesPlayed"));
                pace.add("TP", round.get("totalNetPace"));
                pace.addProperty("RS", gmt("HHmmss", roundStart(round)));
                batch.add(pace);
            }
        }
        return batch.toString();
    }

    private JsonObject batchHeader() {
        JsonObject header = new JsonObject();
        header.add("Cm", data.getAsJsonObject("company").get("id_company"));
        header.addProperty("T", gmt("HHmmss", System.currentTimeMillis()));
        return header;
    }

    private synchronized JsonObject recorded() {
        JsonObject out = ok();
        out.add("messages", new Gson().toJsonTree(sentMessages));
        out.add("passwordResets", new Gson().toJsonTree(passwordResets));
        return out;
    }

    private JsonObject user(String username) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("username").getAsString().equals(username)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private long roundStart(JsonObject round) {
        return roundsAnchor() - round.get("startMinutesAgo").getAsLong() * 60000L;
    }

    /**
     * Now, or ROUNDS_SPAN_MS past the start of the current day while now is earlier (some rounds
     * then begin after now): so the data's rounds begin on the current day both in the
     * company's zone, where the app checks a round's start day, and in GMT, whose day the app gives
     * the socket's HHmmss round starts, whatever the hour.
     */
    private long roundsAnchor() {
        long now = System.currentTimeMillis();
        Calendar local = Calendar.getInstance(TimeZone.getTimeZone("GMT" + data.getAsJsonObject("company").get("timezone").getAsString()));
        local.setTimeInMillis(now);
        local.set(Calendar.HOUR_OF_DAY, 0);
        local.set(Calendar.MINUTE, 0);
        local.set(Calendar.SECOND, 0);
        local.set(Calendar.MILLISECOND, 0);
        long dayStart = Math.max(local.getTimeInMillis(), now - now % (24 * 60 * 60 * 1000L));
        return Math.max(now, dayStart + ROUNDS_SPAN_MS);
    }

    private static String gmt(String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    /** Decimal degrees as the ddmm.mmmm text the app's CoordinateParser reads. */
    private static String degreesMinutes(double decimal) {
        int degrees = (int) decimal;
        return String.format(java.util.Locale.US, "%.4f", degrees * 100 + (decimal - degrees) * 60);
    }

    private static JsonObject ok() {
        return error(1, "");
    }

    private static JsonObject error(int status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("Status", status);
        out.addProperty("ErrorMessage", message);
        return out;
    }

    private static JsonObject list(JsonArray items) {
        JsonObject out = ok();
        out.add("resultList", items);
        return out;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> out = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return out;
    }

    /** Usage: TrackingServer [httpPort [socketPort]] (0 or none = a free port). */
    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        TrackingServer server = new TrackingServer().start(httpPort, socketPort);
        System.out.println("Tracking stand-in running. REST actions: " + server.apiUrl());
        System.out.println("Notification socket: 127.0.0.1:" + server.notificationPort());
        System.out.println("Point the app at it with: -Dtrackmarshal.apiUrl=" + server.apiUrl()
                + " -Dtrackmarshal.connectUrl=" + server.apiUrl()
                + " -Dtrackmarshal.notificationHost=127.0.0.1 -Dtrackmarshal.notificationPort=" + server.notificationPort());
        System.out.println("Post a notification: curl -d '{\"A\":101,\"C\":6,\"Cr\":\"C1\",\"M\":\"EMERGENCY - help\"}' " + server.apiUrl() + "notify");
        System.out.println("Recorded messages and password resets: curl -d '{}' " + server.apiUrl() + "recorded");
    }
}
