/*
 * Stand-in server for program B (group.flowbird.mpp): a loopback HTTP server for the tm/{trademark}/
 * endpoints that the start and sign-in call. It is not the real backend. State is in memory, seeded
 * from mpp-data.json beside this file; every answer is computed from the request and that state.
 *
 *   GET  customer/v2/* /       Basic login -> the customer, 401 on a wrong login or password
 *   HEAD customer/v2/* /?identifier=  204 when the identifier is free, 200 when it is taken
 *   PUT  customer/v2/          create a customer (JSON body, password in X-MPP-New-Password)
 *   GET  customer/v2/{id}/vehicle/?keyword&page&count  the customer's vehicles (Bearer JWT)
 *   GET  customer/v2/* /?identifier=  with a JWT: that customer, when it is the signed-in one
 *   GET  customer/v2/{id|*}/verification/code/?type&identifier  sends a new 6-digit code to the
 *                              identifier (kept as the last code sent, see lastCodeSentTo)
 *   POST customer/v2/{id|*}/verification/  code, identifier: 200 for the last code sent, 400 else
 *   GET  /translate/countries?country=  the country of the code, with its legal documents'
 *                              addresses, served by GET /legal/{terms|privacy}/{country}/
 *   PUT|GET|DELETE order/v1/{id}/note/  the signed-in owner's note on one of the past orders
 *                              (pastOrders in the data file)
 *   POST auth/token/           grant_type=password (username, password) or refresh_token (token):
 *                              a signed JWT access token and a refresh token, each refresh token
 *                              usable once
 *
 * The map's endpoints (points of sale, park facilities, parking pressure, bookmarks) are in MapData.
 *
 * Start it with start(port) (0 picks a free port) and point the program's Rest host setting at
 * baseUrl(); or run main(port) by hand.
 */
package stubs.server.mpp;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MppServer implements AutoCloseable {

    public static final String DATA_FILE = "stubs/server/stubs/server/mpp/mpp-data.json";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> customersByLogin = new LinkedHashMap<>();
    private final Set<String> liveRefreshTokens = new HashSet<>();
    private final byte[] secret = new byte[32];
    private final AtomicInteger nextCustomerId = new AtomicInteger(20001);
    private final AtomicInteger nextVehicleId = new AtomicInteger(1);
    private volatile long accessTokenLifetimeSeconds;
    private final String trademark;
    private final List<JsonObject> countries = new ArrayList<>();
    private final Map<String, String> verificationCodes = new LinkedHashMap<>();
    private final Map<String, JsonObject> pastOrders = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final MapData map;

    private MppServer(int port, Path dataFile) throws IOException {
        new SecureRandom().nextBytes(secret);
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        trademark = data.get("trademark").getAsString();
        accessTokenLifetimeSeconds = data.get("accessTokenLifetimeSeconds").getAsLong();
        for (JsonElement element : data.getAsJsonArray("customers")) {
            JsonObject customer = element.getAsJsonObject().deepCopy();
            for (JsonElement vehicle : customer.getAsJsonArray("vehicles")) {
                vehicle.getAsJsonObject().addProperty("id", nextVehicleId.getAndIncrement());
            }
            customersByLogin.put(customer.get("login").getAsString(), customer);
        }
        if (data.has("countries")) {
            for (JsonElement country : data.getAsJsonArray("countries")) {
                countries.add(country.getAsJsonObject());
            }
        }
        if (data.has("pastOrders")) {
            for (JsonElement order : data.getAsJsonArray("pastOrders")) {
                pastOrders.put(order.getAsJsonObject().get("id").getAsString(), order.getAsJsonObject().deepCopy());
            }
        }
        map = new MapData(data.has("map") ? data.getAsJsonObject("map") : null);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static MppServer start(int port) throws IOException {
        MppServer stub = new MppServer(port, Paths.get(System.getProperty("mpp.stub.data", DATA_FILE)));
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        MppServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("program B stand-in server at " + stub.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** How many orders were made from bookmarks. */
    public synchronized int bookmarkOrderCount() {
        return map.bookmarkOrders();
    }

    /** Lifetime of the access tokens issued from now on; 0 makes them expire at once. */
    public void setAccessTokenLifetimeSeconds(long seconds) {
        accessTokenLifetimeSeconds = seconds;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    // ---- routing ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String prefix = "/tm/" + trademark + "/";
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/translate/") || path.startsWith("/legal/")) {
                synchronized (this) {
                    countryRoutes(exchange, path, parseForm(exchange.getRequestURI().getRawQuery()));
                }
                return;
            }
            if (path.equals("/prediction/lines") && exchange.getRequestMethod().equals("GET")) {
                send(exchange, 200, map.lines(parseForm(exchange.getRequestURI().getRawQuery())));
                return;
            }
            if (!path.startsWith(prefix)) {
                send(exchange, 404, error("No such endpoint: " + path));
                return;
            }
            String[] parts = path.substring(prefix.length()).split("/");
            String method = exchange.getRequestMethod();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            synchronized (this) {
                if (parts.length == 2 && parts[0].equals("auth") && parts[1].equals("token") && method.equals("POST")) {
                    token(exchange);
                } else if (parts.length == 2 && parts[0].equals("customer") && parts[1].equals("v2") && method.equals("PUT")) {
                    createCustomer(exchange);
                } else if (parts.length == 3 && parts[0].equals("customer") && parts[2].equals("*") && method.equals("HEAD")) {
                    String identifier = query.get("identifier");
                    send(exchange, identifier != null && findCustomer(identifier) != null ? 200 : 204, null);
                } else if (parts.length == 3 && parts[0].equals("customer") && parts[2].equals("*") && method.equals("GET")) {
                    login(exchange);
                } else if (parts.length == 4 && parts[0].equals("customer") && parts[3].equals("vehicle") && method.equals("GET")) {
                    vehicles(exchange, parts[2], query);
                } else if (!verificationRoutes(exchange, method, parts, query) && !orderRoutes(exchange, method, parts)
                        && !mapRoutes(exchange, method, parts, query)) {
                    send(exchange, 404, error("No such endpoint: " + method + " " + path));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, error("Bad request: " + e.getMessage()));
        }
    }

    // ---- customers ----

    private JsonObject findCustomer(String identifier) {
        JsonObject byLogin = customersByLogin.get(identifier);
        if (byLogin != null) {
            return byLogin;
        }
        for (JsonObject customer : customersByLogin.values()) {
            if (identifier.equalsIgnoreCase(optString(customer, "email")) || identifier.equals(optString(customer, "phone"))
                    || identifier.equals(optString(customer, "customerId"))) {
                return customer;
            }
        }
        return null;
    }

    private JsonObject checkPassword(String login, String password) {
        JsonObject customer = login == null ? null : findCustomer(login);
        return customer != null && password != null && password.equals(optString(customer, "password")) ? customer : null;
    }

    private void login(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) {
            signedInCustomer(exchange, parseForm(exchange.getRequestURI().getRawQuery()).get("identifier"));
            return;
        }
        if (authorization == null || !authorization.startsWith("Basic ")) {
            send(exchange, 401, error("Credentials required"));
            return;
        }
        String decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = decoded.indexOf(':');
        JsonObject customer = colon < 0 ? null : checkPassword(decoded.substring(0, colon), decoded.substring(colon + 1));
        if (customer == null) {
            send(exchange, 401, error("Wrong login or password"));
        } else {
            send(exchange, 200, publicView(customer));
        }
    }

    private void createCustomer(HttpExchange exchange) throws IOException {
        JsonObject body = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
        String login = optString(body, "login") != null ? optString(body, "login") : optString(body, "email");
        String password = exchange.getRequestHeaders().getFirst("X-MPP-New-Password");
        if (login == null || login.isEmpty() || password == null || password.isEmpty()) {
            send(exchange, 400, error("Login and password are required"));
            return;
        }
        if (findCustomer(login) != null) {
            send(exchange, 409, error("This login is already used"));
            return;
        }
        JsonObject customer = body.deepCopy();
        customer.addProperty("login", login);
        customer.addProperty("password", password);
        customer.addProperty("customerId", String.valueOf(nextCustomerId.getAndIncrement()));
        customer.add("vehicles", new JsonArray());
        customersByLogin.put(login, customer);
        send(exchange, 200, publicView(customer));
    }

    private JsonObject publicView(JsonObject customer) {
        JsonObject view = customer.deepCopy();
        view.remove("password");
        view.remove("vehicles");
        return view;
    }

    private void vehicles(HttpExchange exchange, String customerRef, Map<String, String> query) throws IOException {
        JsonObject customer = findCustomer(customerRef);
        String bearerLogin = bearerLogin(exchange);
        if (bearerLogin == null || customer == null || !bearerLogin.equals(optString(customer, "login"))) {
            send(exchange, 401, error("Not signed in"));
            return;
        }
        String keyword = query.get("keyword");
        List<JsonElement> matching = new ArrayList<>();
        for (JsonElement vehicle : customer.getAsJsonArray("vehicles")) {
            String text = (optString(vehicle.getAsJsonObject(), "plate") + " " + optString(vehicle.getAsJsonObject(), "label")).toLowerCase();
            if (keyword == null || text.contains(keyword.toLowerCase())) {
                matching.add(vehicle);
            }
        }
        int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : matching.size();
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 0;
        JsonArray result = new JsonArray();
        for (int i = page * count; i < Math.min(matching.size(), (page + 1) * count); i++) {
            result.add(matching.get(i));
        }
        send(exchange, 200, result);
    }

    // ---- customer read with a JWT, verification codes, countries ----

    private void signedInCustomer(HttpExchange exchange, String identifier) throws IOException {
        JsonObject customer = identifier == null ? null : findCustomer(identifier);
        String bearerLogin = bearerLogin(exchange);
        if (bearerLogin == null || customer == null || !bearerLogin.equals(optString(customer, "login"))) {
            send(exchange, 401, error("Not signed in"));
        } else {
            send(exchange, 200, publicView(customer));
        }
    }

    private boolean verificationRoutes(HttpExchange exchange, String method, String[] parts, Map<String, String> query) throws IOException {
        if (parts.length < 4 || !parts[0].equals("customer") || !parts[3].equals("verification")) {
            return false;
        }
        if (parts.length == 5 && parts[4].equals("code") && method.equals("GET")) {
            String identifier = query.get("identifier");
            if (identifier == null || identifier.isEmpty()) {
                send(exchange, 400, error("An identifier is required"));
            } else {
                verificationCodes.put(identifier, String.format("%06d", random.nextInt(1_000_000)));
                send(exchange, 200, null);
            }
            return true;
        }
        if (parts.length == 4 && method.equals("POST")) {
            Map<String, String> form = parseForm(readBody(exchange));
            String identifier = form.get("identifier");
            String code = form.get("code");
            if (identifier != null && code != null && code.equals(verificationCodes.get(identifier))) {
                verificationCodes.remove(identifier);
                JsonObject customer = findCustomer(identifier);
                if (customer != null) {
                    customer.addProperty("telephoneStatus", "VERIFIED");
                }
                send(exchange, 200, null);
            } else {
                send(exchange, 400, error("Wrong verification code"));
            }
            return true;
        }
        return false;
    }

    /** The map's searches and the signed-in customer's bookmarks (MapData). */
    private boolean mapRoutes(HttpExchange exchange, String method, String[] parts, Map<String, String> query) throws IOException {
        if (method.equals("GET") && parts.length == 2 && parts[0].equals("search") && parts[1].equals("parkFacility")) {
            send(exchange, 200, map.parkFacilities());
        } else if (method.equals("GET") && parts.length == 3 && parts[0].equals("search") && parts[2].equals("grouping")
                && (parts[1].equals("pos") || parts[1].equals("reservation"))) {
            send(exchange, 200, map.posesAndGroups(query, parts[1].equals("reservation")));
        } else if (parts.length >= 4 && parts[0].equals("customer") && parts[3].equals("bookmark")) {
            JsonObject customer = findCustomer(parts[2]);
            String bearerLogin = bearerLogin(exchange);
            if (bearerLogin == null || customer == null || !bearerLogin.equals(optString(customer, "login"))) {
                send(exchange, 401, error("Not signed in"));
            } else if (method.equals("GET") && parts.length == 4) {
                send(exchange, 200, map.bookmarks(bearerLogin));
            } else if (method.equals("POST") && parts.length == 6 && parts[5].equals("order")) {
                try {
                    JsonObject order = map.orderBookmark(bearerLogin, parts[4], "true".equals(query.get("force")), System.currentTimeMillis());
                    send(exchange, order == null ? 404 : 200, order == null ? error("No such bookmark") : order);
                } catch (MapData.Duplicate e) {
                    JsonObject duplicate = error("An order of this bookmark is running");
                    duplicate.addProperty("messageId", "ANTI_DUPLICATE");
                    send(exchange, 409, duplicate);
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /** A past order of the signed-in customer: its note. */
    private boolean orderRoutes(HttpExchange exchange, String method, String[] parts) throws IOException {
        if (parts.length != 4 || !parts[0].equals("order") || !parts[3].equals("note")) {
            return false;
        }
        JsonObject order = pastOrders.get(parts[2]);
        String bearerLogin = bearerLogin(exchange);
        if (bearerLogin == null) {
            send(exchange, 401, error("Not signed in"));
        } else if (order == null || !bearerLogin.equals(optString(order, "customer"))) {
            send(exchange, 404, error("No such order"));
        } else if (method.equals("PUT")) {
            String note = optString(JsonParser.parseString(readBody(exchange)).getAsJsonObject(), "note");
            if (note == null || note.trim().isEmpty()) {
                send(exchange, 400, error("The note is empty"));
            } else {
                order.addProperty("note", note);
                JsonObject reply = new JsonObject();
                reply.addProperty("note", note);
                send(exchange, 200, reply);
            }
        } else if (method.equals("GET") && optString(order, "note") != null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("note", optString(order, "note"));
            send(exchange, 200, reply);
        } else if (method.equals("DELETE") && optString(order, "note") != null) {
            order.remove("note");
            send(exchange, 204, null);
        } else {
            send(exchange, 404, error("No note on this order"));
        }
        return true;
    }

    /** The note of a past order, or null. */
    public synchronized String noteOf(String orderId) {
        JsonObject order = pastOrders.get(orderId);
        return order == null ? null : optString(order, "note");
    }

    /** The last code sent to the identifier and not used yet (what its SMS would read), or null. */
    public synchronized String lastCodeSentTo(String identifier) {
        return verificationCodes.get(identifier);
    }

    private void countryRoutes(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] parts = path.substring(1).split("/");
        if (parts.length == 2 && parts[1].equals("countries") && exchange.getRequestMethod().equals("GET")) {
            JsonArray result = new JsonArray();
            for (JsonObject country : countries) {
                String code = optString(country, "code");
                if (query.get("country") == null || code.equalsIgnoreCase(query.get("country"))) {
                    JsonObject view = new JsonObject();
                    view.addProperty("code", code);
                    view.addProperty("name", optString(country, "name"));
                    view.addProperty("termAndConditions", baseUrl() + "legal/terms/" + code + "/");
                    view.addProperty("personalDataPolicy", baseUrl() + "legal/privacy/" + code + "/");
                    result.add(view);
                }
            }
            send(exchange, 200, result);
            return;
        }
        if (parts.length == 3 && parts[0].equals("legal")) {
            for (JsonObject country : countries) {
                if (optString(country, "code").equalsIgnoreCase(parts[2]) && country.has(parts[1])) {
                    byte[] page = ("<html><body><h1>" + optString(country, "name") + "</h1><p>" + optString(country, parts[1])
                            + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    exchange.sendResponseHeaders(200, page.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(page);
                    }
                    return;
                }
            }
        }
        send(exchange, 404, error("No such page: " + path));
    }

    // ---- tokens ----

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(readBody(exchange));
        String grant = form.get("grant_type");
        String login;
        if ("password".equals(grant)) {
            JsonObject customer = checkPassword(form.get("username"), form.get("password"));
            login = customer == null ? null : optString(customer, "login");
        } else if ("refresh_token".equals(grant)) {
            String refresh = form.get("token");
            JsonObject claims = refresh == null ? null : verify(refresh, "refresh");
            login = claims != null && liveRefreshTokens.remove(refresh) ? claims.get("sub").getAsString() : null;
        } else {
            send(exchange, 400, error("Unsupported grant_type"));
            return;
        }
        if (login == null) {
            send(exchange, 401, error("Invalid grant"));
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        String refresh = sign(claims(login, "refresh", now, 30L * 24 * 3600));
        liveRefreshTokens.add(refresh);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", sign(claims(login, "access", now, accessTokenLifetimeSeconds)));
        reply.addProperty("refresh_token", refresh);
        reply.addProperty("token_type", "Bearer");
        reply.addProperty("expires_in", accessTokenLifetimeSeconds);
        send(exchange, 200, reply);
    }

    private JsonObject claims(String login, String type, long now, long lifetime) {
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", login);
        claims.addProperty("typ", type);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + lifetime);
        claims.addProperty("jti", UUID.randomUUID().toString());
        return claims;
    }

    private String bearerLogin(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        JsonObject claims = verify(authorization.substring(7).trim(), "access");
        return claims == null ? null : claims.get("sub").getAsString();
    }

    private String sign(JsonObject claims) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String unsigned = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(gson.toJson(claims).getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + encoder.encodeToString(hmac(unsigned));
    }

    /** The claims of a token signed here, of the given type and not expired; else null. */
    private JsonObject verify(String token, String type) {
        String[] pieces = token.split("\\.");
        if (pieces.length != 3) {
            return null;
        }
        byte[] expected = hmac(pieces[0] + "." + pieces[1]);
        byte[] given;
        try {
            given = Base64.getUrlDecoder().decode(pieces[2]);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (!java.security.MessageDigest.isEqual(expected, given)) {
            return null;
        }
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(pieces[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        boolean live = claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000;
        return live && type.equals(claims.get("typ").getAsString()) ? claims : null;
    }

    private byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- plumbing ----

    private static String optString(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        return error;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            values.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        if (body == null || exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
