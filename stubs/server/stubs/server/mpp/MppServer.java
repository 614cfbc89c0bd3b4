/*
 * Stand-in server for program B (group.flowbird.mpp): a loopback HTTP server for the tm/{trademark}/
 * endpoints that the start and sign-in call. It is not the real backend. State is in memory, seeded
 * from mpp-data.json beside this file; every answer is computed from the request and that state.
 *
 *   GET  customer/v2/* /       Basic login -> the customer, 401 on a wrong login or password
 *   HEAD customer/v2/* /?identifier=  204 when the identifier is free, 200 when it is taken
 *   PUT  customer/v2/          create a customer (JSON body, password in X-MPP-New-Password)
 *                              (with the trademark's newCustomerPsps as its defaultPspReference; an e-mail
 *                              login is also its e-mail)
 *   GET  customer/v2/{id}/vehicle/?keyword&page&count  the customer's vehicles (Bearer JWT), pages from 1
 *   POST customer/v2/{id}/vehicle/  adds a vehicle (plate required and unique, vehicleLimit kept)
 *   GET  customer/v2/* /?identifier=  with a JWT: that customer, when it is the signed-in one
 *   GET  customer/v2/{id|*}/verification/code/?type&identifier  sends a new 6-digit code to the
 *                              identifier (kept as the last code sent, see lastCodeSentTo)
 *   POST customer/v2/{id|*}/verification/  code, identifier: 200 for the last code sent, 400 else
 *   GET  /translate/countries?country=  the country of the code, with its legal documents'
 *                              addresses, served by GET /legal/{terms|privacy}/{country}/
 *   PUT|GET|DELETE order/v1/{id}/note/  the signed-in owner's note on one of the past orders
 *                              (pastOrders in the data file)
 *   GET|POST paymentAccount/v1/, GET|PATCH|DELETE paymentAccount/v1/{uid}/  the signed-in
 *                              customer's payment accounts: list (?customerId), create (a card past
 *                              its expiry month is refused with 402), read, patch (label, isDefault), delete (refused with 422 while an automatic reload
 *                              or a wallet balance needs ?force=true)
 *   GET  order/v1/{id}/        the signed-in owner's past fine order (fine, vehicle, card, note)
 *   GET  /order/pdf/?id=       that order's receipt, a PDF written from it (token in
 *                              x-authorization-token)
 *   POST order/v1/             form action, order (XML), ?startTime: a parking order for the signed-in
 *                              customer, priced from the data file's tariff: the point of sale's
 *                              (posNumber) tariff type's hourly rate, the vehicle category's factor and
 *                              the hours begun until endTime (one without); the tariff type names the
 *                              product (a garage's is long-term and renewable) and the SMS/push alerts
 *                              offered; 409 (ANTI_DUPLICATE) when the plate already has a running session
 *                              (a paid ticket before its end, an arrival not stopped) and force is not set
 *   GET  order/v1/{id}/        the order, with its status (lastOrder.status)
 *   POST order/v2/{id}/?action=confirm  (JSON: paymentAccountUid, psp, alerts, reminderDelay,
 *                              enableAutoRenewal) one of the customer's accounts pays the order (402
 *                              for an expired card); the options are kept on the order
 *   POST order/v1|v2/{id}/?action=confirm  a card, wallet or PayPal token confirms the order; a
 *                              third-party psp alone answers what that party needs to take the
 *                              payment (UnionPay page link, Alipay signed order, WeChat pay request,
 *                              Swish token, Vipps link) and leaves the order unpaid
 *   POST order/v1/{id}/?action=extend  (JSON body, vehiclePlate) a new order extending the
 *                              confirmed, unstopped ticket {id}, priced like a new one; 409 else
 *   POST order/v1/{id}/?action=stop  form order (XML with the ticket's type): stops the confirmed
 *                              ticket {id} now (status stopped, stopTime); 409 when it is not
 *                              running, 400 without a type
 *   POST /payment/?action=updateTransaction&psp=  whether the third party has paid the order: 200
 *                              once a test has called setThirdPartyPaid(orderId), else 402
 *   GET  paymentAccount/v1/?customerId=  the customer's payment accounts (data file)
 *   POST paymentAccount/v1/createWithValidation/  (JSON account, data.psp and data.issuer) a direct
 *                              debit account, kept not valid until its bank validates it, and the
 *                              address of its bank page (GET /bank/ideal/?account=uid; the stand-in's
 *                              bank validates nothing, so the account stays not valid)
 *   GET  legalEntity/v1/{id}/  a legal entity of the data file (its direct debit settings)
 *   GET  PSP/{ref}/            a payment service provider of the data file (PayPal's client token)
 *   POST auth/token/           grant_type=password (username, password) or refresh_token (token):
 *                              a signed JWT access token and a refresh token, each refresh token
 *                              usable once
 *
 * The map's endpoints (points of sale and their user types, park facilities, parking pressure, bookmarks) are in MapData;
 * rate plans, subscriptions, products, carts and parking rights in BillingData.
 *
 * GET tm/{trademark}/ answers the trademark in XML: the data file's countries as its deployment
 * countries, with their settings (platform, postPayment, vehicleCategories, ...).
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
import java.util.Objects;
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
    private final BillingData billing;
    private final JsonObject tariff;
    private final JsonArray orderPaymentMethods;
    private final JsonObject paymentServiceProviders;
    private final JsonArray newCustomerPsps;
    private final JsonObject legalEntities;
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Set<String> thirdPartyPaid = new HashSet<>();
    private final AtomicInteger nextOrderId = new AtomicInteger(5001);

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
        billing = new BillingData(data.has("billing") ? data.getAsJsonObject("billing") : null, countries);
        tariff = data.getAsJsonObject("tariff");
        orderPaymentMethods = data.getAsJsonArray("orderPaymentMethods");
        newCustomerPsps = data.getAsJsonArray("newCustomerPsps");
        legalEntities = data.getAsJsonObject("legalEntities");
        paymentServiceProviders = data.getAsJsonObject("paymentServiceProviders");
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
            if (path.equals("/order/pdf/") && exchange.getRequestMethod().equals("GET")) {
                synchronized (this) {
                    orderPdf(exchange, parseForm(exchange.getRequestURI().getRawQuery()).get("id"));
                }
                return;
            }
            if (path.equals("/bank/ideal/") && exchange.getRequestMethod().equals("GET")) {
                synchronized (this) {
                    bankPage(exchange, parseForm(exchange.getRequestURI().getRawQuery()).get("account"));
                }
                return;
            }
            if (path.equals("/payment/")) {
                synchronized (this) {
                    updateTransaction(exchange, parseForm(exchange.getRequestURI().getRawQuery()));
                }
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
                if (parts.length == 1 && parts[0].isEmpty() && method.equals("GET")) {
                    trademark(exchange);
                } else if (parts.length == 2 && parts[0].equals("auth") && parts[1].equals("token") && method.equals("POST")) {
                    token(exchange);
                } else if (parts.length == 2 && parts[0].equals("customer") && parts[1].equals("v2") && method.equals("PUT")) {
                    createCustomer(exchange);
                } else if (parts.length == 3 && parts[0].equals("customer") && parts[2].equals("*") && method.equals("HEAD")) {
                    String identifier = query.get("identifier");
                    send(exchange, identifier != null && findCustomer(identifier) != null ? 200 : 204, null);
                } else if (parts.length == 3 && parts[0].equals("customer") && parts[2].equals("*") && method.equals("GET")) {
                    login(exchange);
                } else if (parts.length == 3 && parts[0].equals("customer") && !parts[2].equals("*")
                        && (method.equals("PUT") || method.equals("PATCH"))) {
                    updateCustomer(exchange, parts[2], method.equals("PATCH"));
                } else if (parts.length == 4 && parts[0].equals("customer") && parts[3].equals("vehicle") && method.equals("GET")) {
                    vehicles(exchange, parts[2], query);
                } else if (parts.length == 4 && parts[0].equals("customer") && parts[3].equals("vehicle") && method.equals("POST")) {
                    addVehicle(exchange, parts[2]);
                } else if (parts.length == 3 && parts[0].equals("legalEntity") && method.equals("GET")) {
                    JsonElement legalEntity = legalEntities.get(parts[2]);
                    send(exchange, legalEntity == null ? 404 : 200, legalEntity == null ? error("No such legal entity") : legalEntity);
                } else if (parts.length >= 2 && parts[0].equals("paymentAccount")) {
                    paymentAccountRoutes(exchange, method, parts, query);
                } else if (!verificationRoutes(exchange, method, parts, query) && !orderRoutes(exchange, method, parts)
                        && !mapRoutes(exchange, method, parts, query) && !billingRoutes(exchange, method, parts, query)
                        && !paymentRoutes(exchange, method, parts, query)) {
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
        customer.add("defaultPspReference", newCustomerPsps.deepCopy());
        if (optString(customer, "email") == null && login.contains("@")) {
            customer.addProperty("email", login);
        }
        customersByLogin.put(login, customer);
        send(exchange, 200, publicView(customer));
    }

    private JsonObject publicView(JsonObject customer) {
        JsonObject view = customer.deepCopy();
        view.remove("password");
        view.remove("vehicles");
        view.remove("paymentAccounts");
        person(view).addProperty("telephone", optString(customer, "phone"));
        return view;
    }

    private static JsonObject person(JsonObject customer) {
        if (!customer.has("person") || !customer.get("person").isJsonObject()) {
            customer.add("person", new JsonObject());
        }
        return customer.getAsJsonObject("person");
    }

    /**
     * The signed-in customer's account changed: PUT replaces its details with the body's, PATCH
     * applies a JSON Patch of "replace" operations; the login, password and id stay, and of the
     * person only the address changes. A telephone
     * or e-mail another account holds is refused.
     */
    private void updateCustomer(HttpExchange exchange, String login, boolean patch) throws IOException {
        JsonObject customer = findCustomer(login);
        String bearerLogin = bearerLogin(exchange);
        if (bearerLogin == null || customer == null || !bearerLogin.equals(optString(customer, "login"))) {
            send(exchange, 401, error("Not signed in"));
            return;
        }
        JsonObject changes = new JsonObject();
        if (patch) {
            for (JsonElement element : JsonParser.parseString(readBody(exchange)).getAsJsonArray()) {
                JsonObject operation = element.getAsJsonObject();
                String path = optString(operation, "path");
                if (!"replace".equals(optString(operation, "op")) || path == null || !path.startsWith("/")) {
                    send(exchange, 400, error("Only replace operations are taken"));
                    return;
                }
                changes.add(path.substring(1), operation.get("value"));
            }
        } else {
            changes = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
        }
        JsonElement personChanges = changes.get("person");
        for (String key : new String[] {"login", "password", "customerId", "vehicles", "person"}) {
            changes.remove(key);
        }
        if (personChanges != null && personChanges.isJsonObject() && personChanges.getAsJsonObject().has("address")) {
            person(customer).add("address", personChanges.getAsJsonObject().get("address"));
            // the account setup's last step: a subscribed customer's billing address sets the account up
            if (customer.has("subscription")) {
                person(customer).addProperty("isAccountSetupCompleted", true);
            }
        }
        for (String key : new String[] {"phone", "email"}) {
            String value = optString(changes, key);
            JsonObject holder = value == null ? null : findCustomer(value);
            if (holder != null && holder != customer) {
                JsonObject refusal = error("This " + key + " is already used");
                refusal.addProperty("messageId", "FIELD_DUPLICATE_CTRL_ID");
                send(exchange, 409, refusal);
                return;
            }
        }
        if (changes.has("phone") && !Objects.equals(optString(changes, "phone"), optString(customer, "phone"))) {
            person(customer).addProperty("telephoneStatus", "pending");
        }
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            customer.add(change.getKey(), change.getValue());
        }
        send(exchange, 200, publicView(customer));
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
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(matching.size(), page * count); i++) {
            result.add(matching.get(i));
        }
        send(exchange, 200, result);
    }

    /**
     * Adds a vehicle to the signed-in customer: the plate is required and unique in the account,
     * and the account's vehicleLimit (if any) is kept.
     */
    private void addVehicle(HttpExchange exchange, String customerRef) throws IOException {
        JsonObject customer = findCustomer(customerRef);
        String bearerLogin = bearerLogin(exchange);
        if (bearerLogin == null || customer == null || !bearerLogin.equals(optString(customer, "login"))) {
            send(exchange, 401, error("Not signed in"));
            return;
        }
        JsonObject body = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
        String plate = optString(body, "plate");
        if (plate == null || plate.trim().isEmpty()) {
            send(exchange, 400, error("A plate is required"));
            return;
        }
        JsonArray vehicles = customer.getAsJsonArray("vehicles");
        for (JsonElement vehicle : vehicles) {
            if (plate.trim().equalsIgnoreCase(optString(vehicle.getAsJsonObject(), "plate"))) {
                send(exchange, 409, error("This vehicle is already in the account"));
                return;
            }
        }
        if (customer.has("vehicleLimit") && vehicles.size() >= customer.get("vehicleLimit").getAsInt()) {
            send(exchange, 403, error("The account holds its most vehicles"));
            return;
        }
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("id", nextVehicleId.getAndIncrement());
        vehicle.addProperty("plate", plate.trim().toUpperCase());
        for (String field : new String[] {"countryCode", "category", "label"}) {
            vehicle.addProperty(field, optString(body, field));
        }
        vehicles.add(vehicle);
        send(exchange, 200, vehicle);
    }

    // ---- payment accounts ----

    private void paymentAccountRoutes(HttpExchange exchange, String method, String[] parts, Map<String, String> query) throws IOException {
        String bearerLogin = bearerLogin(exchange);
        JsonObject customer = bearerLogin == null ? null : customersByLogin.get(bearerLogin);
        if (customer == null) {
            send(exchange, 401, error("Not signed in"));
            return;
        }
        if (!customer.has("paymentAccounts")) {
            customer.add("paymentAccounts", new JsonArray());
        }
        JsonArray accounts = customer.getAsJsonArray("paymentAccounts");
        if (parts.length == 3 && parts[2].equals("createWithValidation") && method.equals("POST")) {
            JsonObject account = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
            JsonObject data = account.has("data") ? account.getAsJsonObject("data") : new JsonObject();
            if (optString(data, "psp") == null || optString(data, "issuer") == null) {
                send(exchange, 400, error("The account's psp and bank (issuer) are required"));
                return;
            }
            String uid = "pa-" + UUID.randomUUID().toString().substring(0, 8);
            account.addProperty("uid", uid);
            account.addProperty("default", false);
            account.addProperty("isValid", false);
            accounts.add(account);
            JsonObject redirect = new JsonObject();
            redirect.addProperty("redirectUrl", baseUrl() + "bank/ideal/?account=" + uid);
            send(exchange, 200, redirect);
            return;
        }
        if (parts.length == 2 && method.equals("GET")) {
            if (!optString(customer, "customerId").equals(query.get("customerId"))) {
                send(exchange, 403, error("Not this customer's accounts"));
                return;
            }
            JsonArray result = new JsonArray();
            for (JsonElement account : accounts) {
                if ("true".equals(query.get("withNotValid")) || !"false".equals(optString(account.getAsJsonObject(), "isValid"))) {
                    result.add(accountView(account.getAsJsonObject()));
                }
            }
            send(exchange, 200, result);
            return;
        }
        if (parts.length == 2 && method.equals("POST")) {
            JsonObject account = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
            if (optString(account, "class") == null) {
                send(exchange, 400, error("The account's class is required"));
                return;
            }
            String expiry = account.has("data") ? optString(account.getAsJsonObject("data"), "expiryDate") : null;
            if (expiry != null && java.time.YearMonth.parse(expiry).isBefore(java.time.YearMonth.now())) {
                JsonObject refused = error("The card has expired");
                refused.addProperty("messageId", "card_expired");
                send(exchange, 402, refused);
                return;
            }
            account.addProperty("uid", "pa-" + UUID.randomUUID().toString().substring(0, 8));
            account.addProperty("default", accounts.size() == 0);
            account.addProperty("isValid", true);
            accounts.add(account);
            send(exchange, 200, accountView(account));
            return;
        }
        JsonObject account = null;
        for (JsonElement candidate : accounts) {
            if (parts.length == 3 && parts[2].equals(optString(candidate.getAsJsonObject(), "uid"))) {
                account = candidate.getAsJsonObject();
            }
        }
        if (account == null) {
            send(exchange, 404, error("No such payment account"));
        } else if (method.equals("GET")) {
            send(exchange, 200, accountView(account));
        } else if (method.equals("PATCH")) {
            for (JsonElement operation : JsonParser.parseString(readBody(exchange)).getAsJsonArray()) {
                String path = optString(operation.getAsJsonObject(), "path");
                JsonElement value = operation.getAsJsonObject().get("value");
                if ("/isDefault".equals(path) && value.getAsBoolean()) {
                    for (JsonElement other : accounts) {
                        other.getAsJsonObject().addProperty("default", false);
                    }
                    account.addProperty("default", true);
                } else if ("/isDefault".equals(path)) {
                    account.addProperty("default", false);
                } else if ("/label".equals(path)) {
                    account.add("label", value);
                } else {
                    send(exchange, 400, error("Cannot change " + path));
                    return;
                }
            }
            send(exchange, 200, accountView(account));
        } else if (method.equals("DELETE")) {
            boolean force = "true".equals(query.get("force"));
            JsonObject data = account.has("data") ? account.getAsJsonObject("data") : new JsonObject();
            if (!force && account.has("autorecharge") && account.get("autorecharge").getAsBoolean()) {
                send(exchange, 422, error("Linked to autorecharge"));
            } else if (!force && data.has("balance") && data.get("balance").getAsDouble() > 0) {
                send(exchange, 422, error("The wallet still holds a balance"));
            } else {
                accounts.remove(account);
                send(exchange, 204, null);
            }
        } else {
            send(exchange, 405, error("Method not allowed"));
        }
    }

    /** A payment account as the app reads it (the stand-in's own flags left out). */
    /** The bank's page of a direct debit account waiting for validation: the bank and the account, not validated. */
    private void bankPage(HttpExchange exchange, String uid) throws IOException {
        for (JsonObject customer : customersByLogin.values()) {
            for (JsonElement element : customer.has("paymentAccounts") ? customer.getAsJsonArray("paymentAccounts") : new JsonArray()) {
                JsonObject account = element.getAsJsonObject();
                if (uid != null && uid.equals(optString(account, "uid")) && account.has("data")) {
                    byte[] page = ("<html><body><h1>" + optString(account.getAsJsonObject("data"), "issuer") + "</h1><p>Account "
                            + uid + " of " + optString(customer, "login") + ": not validated</p></body></html>").getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    exchange.sendResponseHeaders(200, page.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(page);
                    }
                    return;
                }
            }
        }
        send(exchange, 404, error("No such account"));
    }

    private static JsonObject accountView(JsonObject account) {
        JsonObject view = account.deepCopy();
        view.remove("autorecharge");
        return view;
    }

    /** The uids of the customer's payment accounts, the default one marked with a star. */
    public synchronized List<String> paymentAccountsOf(String login) {
        List<String> uids = new ArrayList<>();
        JsonObject customer = customersByLogin.get(login);
        if (customer != null && customer.has("paymentAccounts")) {
            for (JsonElement account : customer.getAsJsonArray("paymentAccounts")) {
                boolean isDefault = account.getAsJsonObject().has("default") && account.getAsJsonObject().get("default").getAsBoolean();
                uids.add(optString(account.getAsJsonObject(), "uid") + (isDefault ? "*" : ""));
            }
        }
        return uids;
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
                    person(customer).addProperty("telephoneStatus", "verified");
                }
                send(exchange, 200, null);
            } else {
                send(exchange, 400, error("Wrong verification code"));
            }
            return true;
        }
        return false;
    }

    /** Rate plans, subscriptions, products, carts and parking rights of the signed-in customer (BillingData). */
    private boolean billingRoutes(HttpExchange exchange, String method, String[] parts, Map<String, String> query) throws IOException {
        boolean ofCustomer = parts.length >= 3 && parts[0].equals("customer") && method.equals("POST") && "removeOngoingParkingSessionLimit".equals(query.get("action"))
                || parts.length >= 5 && parts[0].equals("customer") && parts[3].equals("cart");
        if (!ofCustomer && (parts.length < 3 || !parts[0].equals("billing"))) {
            return false;
        }
        String login = bearerLogin(exchange);
        JsonObject customer = login == null ? null : findCustomer(login);
        if (customer == null || ofCustomer && customer != findCustomer(parts[2])) {
            send(exchange, 401, error("Not signed in"));
            return true;
        }
        try {
            if (ofCustomer && parts.length == 3) {
                send(exchange, 200, billing.removeRights(customer, Integer.parseInt(parseForm(readBody(exchange)).get("quantity"))));
            } else if (ofCustomer && parts.length == 5 && method.equals("GET")) {
                send(exchange, 200, billing.carts(customer));
            } else if (ofCustomer && parts.length == 5 && method.equals("POST")) {
                send(exchange, 200, billing.createCart(customer));
            } else if (ofCustomer && parts.length == 6 && method.equals("POST") && "update".equals(query.get("action"))) {
                send(exchange, 200, billing.updateCart(customer, parts[5], JsonParser.parseString(readBody(exchange)).getAsJsonObject()));
            } else if (method.equals("GET") && parts.length == 3 && parts[1].equals("catalog")) {
                send(exchange, 200, billing.catalog(customer, query.getOrDefault("language", "en")));
            } else if (method.equals("GET") && parts.length == 3 && parts[1].equals("rateplan")) {
                send(exchange, 200, billing.ratePlans(customer, query.getOrDefault("language", "en"), query.get("discountCode")));
            } else if (method.equals("POST") && parts.length == 3 && parts[1].equals("subscription")) {
                send(exchange, 200, billing.subscribe(customer, JsonParser.parseString(readBody(exchange)).getAsJsonObject()));
            } else if (method.equals("PATCH") && parts.length == 4 && parts[1].equals("subscription")) {
                send(exchange, 200, billing.changePlan(customer, parts[3], JsonParser.parseString(readBody(exchange)).getAsJsonArray()));
            } else {
                return false;
            }
        } catch (BillingData.Refused e) {
            send(exchange, e.status, error(e.getMessage()));
        }
        return true;
    }

    /** The map's searches, a point of sale's user types and the signed-in customer's bookmarks (MapData). */
    private boolean mapRoutes(HttpExchange exchange, String method, String[] parts, Map<String, String> query) throws IOException {
        if (method.equals("GET") && parts.length == 2 && parts[0].equals("search") && parts[1].equals("parkFacility")) {
            send(exchange, 200, map.parkFacilities());
        } else if (method.equals("GET") && parts.length == 3 && parts[0].equals("search") && parts[2].equals("grouping")
                && (parts[1].equals("pos") || parts[1].equals("reservation"))) {
            send(exchange, 200, map.posesAndGroups(query, parts[1].equals("reservation")));
        } else if (method.equals("GET") && parts.length == 7 && parts[0].equals("parkFacility") && parts[6].equals("all_options")) {
            String bearerLogin = bearerLogin(exchange);
            JsonObject customer = bearerLogin == null ? null : findCustomer(bearerLogin);
            JsonObject options = customer == null ? null
                    : map.parkingOptions(parts[2], parts[5], customer.getAsJsonObject("permits"), "true".equals(query.get("noParkingRightsCheck")));
            send(exchange, customer == null ? 401 : options == null ? 404 : 200,
                    customer == null ? error("Not signed in") : options == null ? error("No such point of sale") : options);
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
                    // the bookmark's order is priced and paid like any other parking order
                    if (order != null) {
                        order = newOrder(customer, optString(order, "plate"), "parkingTicket", map.pos(optString(order, "posNumber")), null, optString(order, "endTime"));
                    }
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

    /** A past order of the signed-in customer: the fine order, or its note. */
    private boolean orderRoutes(HttpExchange exchange, String method, String[] parts) throws IOException {
        if (parts.length == 3 && parts[0].equals("order") && method.equals("GET") && pastOrders.containsKey(parts[2])) {
            JsonObject order = pastOrders.get(parts[2]);
            String bearerLogin = bearerLogin(exchange);
            if (bearerLogin == null) {
                send(exchange, 401, error("Not signed in"));
            } else if (order == null || !bearerLogin.equals(optString(order, "customer"))) {
                send(exchange, 404, error("No such order"));
            } else {
                send(exchange, 200, fineOrderView(order));
            }
            return true;
        }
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

    /** A past fine order as the app reads it: the fine, the vehicle's category, the card that paid it. */
    private JsonObject fineOrderView(JsonObject order) {
        JsonObject fine = new JsonObject();
        fine.addProperty("fineLegalId", optString(order, "fineLegalId"));
        fine.addProperty("plate", optString(order, "plate"));
        fine.addProperty("country", optString(order, "country"));
        fine.addProperty("city", optString(order, "city"));
        fine.addProperty("statementStreetAddress", optString(order, "address"));
        fine.addProperty("statementDateTime", optString(order, "statementDateTime"));
        fine.addProperty("paymentDateTime", optString(order, "paymentDateTime"));
        fine.addProperty("timezone", optString(order, "timezone"));
        fine.addProperty("currency", optString(order, "currency"));
        fine.add("fineAmount", order.get("amount"));
        fine.add("totalAmount", order.has("totalAmount") ? order.get("totalAmount") : order.get("amount"));
        JsonArray transactions = new JsonArray();
        if (optString(order, "maskedPAN") != null) {
            JsonObject transaction = new JsonObject();
            transaction.addProperty("maskedPANNumber", optString(order, "maskedPAN"));
            transaction.addProperty("cardType", optString(order, "cardType"));
            transactions.add(transaction);
        }
        JsonObject paying = new JsonObject();
        paying.add("transactions", transactions);
        JsonArray orders = new JsonArray();
        orders.add(paying);
        JsonObject view = new JsonObject();
        view.addProperty("orderId", optString(order, "id"));
        view.addProperty("note", optString(order, "note"));
        view.addProperty("vehicleCategory", optString(order, "vehicleCategory"));
        view.add("fine", fine);
        view.add("orders", orders);
        return view;
    }

    /** The receipt of a past order of the token's customer: a one-page PDF listing the order. */
    private void orderPdf(HttpExchange exchange, String orderId) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("x-authorization-token");
        JsonObject claims = token == null ? null : verify(token, "access");
        JsonObject order = orderId == null ? null : pastOrders.get(orderId);
        if (claims == null) {
            send(exchange, 401, error("Not signed in"));
            return;
        }
        if (order == null || !claims.get("sub").getAsString().equals(optString(order, "customer"))) {
            send(exchange, 404, error("No such order"));
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add("Receipt " + orderId);
        for (String field : new String[] {"fineLegalId", "plate", "address", "city", "statementDateTime", "paymentDateTime"}) {
            if (optString(order, field) != null) {
                lines.add(field + ": " + optString(order, field));
            }
        }
        lines.add("amount: " + optString(order, "amount") + " " + optString(order, "currency"));
        byte[] pdf = pdf(lines);
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.sendResponseHeaders(200, pdf.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(pdf);
        }
    }

    /** A one-page PDF 1.4 showing the lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- parking orders and their payment ----

    private boolean paymentRoutes(HttpExchange exchange, String method, String[] parts, Map<String, String> query) throws IOException {
        boolean isOrder = parts.length >= 2 && parts[0].equals("order") && (parts[1].equals("v1") || parts[1].equals("v2"));
        boolean accounts = parts.length == 2 && parts[0].equals("paymentAccount") && parts[1].equals("v1") && method.equals("GET");
        if (parts.length == 2 && parts[0].equals("PSP") && method.equals("GET")) {
            JsonObject provider = paymentServiceProviders.has(parts[1]) ? paymentServiceProviders.getAsJsonObject(parts[1]) : null;
            send(exchange, provider == null ? 404 : 200, provider == null ? error("No such payment service provider") : provider);
            return true;
        }
        if (!isOrder && !accounts) {
            return false;
        }
        String login = bearerLogin(exchange);
        JsonObject customer = login == null ? null : findCustomer(login);
        if (customer == null) {
            send(exchange, 401, error("Not signed in"));
        } else if (accounts) {
            boolean own = optString(customer, "customerId").equals(query.get("customerId"));
            send(exchange, own ? 200 : 403, own ? customer.getAsJsonArray("paymentAccounts") : error("Not your account"));
        } else if (parts.length == 2 && method.equals("POST")) {
            createOrder(exchange, customer, query);
        } else if (parts.length == 3 && !orders.containsKey(parts[2])) {
            send(exchange, 404, error("No such order"));
        } else if (parts.length == 3 && !login.equals(optString(orders.get(parts[2]), "customer"))) {
            send(exchange, 403, error("Not your order"));
        } else if (parts.length == 3 && method.equals("GET")) {
            send(exchange, 200, orders.get(parts[2]));
        } else if (parts.length == 3 && method.equals("POST") && "confirm".equals(query.get("action"))) {
            String body = readBody(exchange);
            if (body.trim().startsWith("{")) {
                confirmWithAccount(exchange, customer, orders.get(parts[2]), JsonParser.parseString(body).getAsJsonObject());
            } else {
                confirmOrder(exchange, orders.get(parts[2]), parseForm(body));
            }
        } else if (parts.length == 3 && method.equals("POST") && "extend".equals(query.get("action"))) {
            extendOrder(exchange, customer, orders.get(parts[2]));
        } else if (parts.length == 3 && method.equals("POST") && "stop".equals(query.get("action"))) {
            stopOrder(exchange, orders.get(parts[2]), parseForm(readBody(exchange)));
        } else {
            send(exchange, 404, error("No such endpoint"));
        }
        return true;
    }

    private void createOrder(HttpExchange exchange, JsonObject customer, Map<String, String> query) throws IOException {
        Map<String, String> form = parseForm(readBody(exchange));
        String order = form.getOrDefault("order", "");
        String plate = xmlValue(order, "plate");
        if (plate == null) {
            send(exchange, 400, error("The order names no vehicle"));
            return;
        }
        String customerLogin = optString(customer, "login");
        for (JsonObject open : orders.values()) {
            if (customerLogin.equals(optString(open, "customer")) && plate.equalsIgnoreCase(optString(open, "plate"))
                    && running(open) && query.get("force") == null) {
                JsonObject duplicate = error("This vehicle already has a ticket");
                duplicate.addProperty("messageId", "ANTI_DUPLICATE");
                send(exchange, 409, duplicate);
                return;
            }
        }
        JsonObject created = newOrder(customer, plate, form.get("action"), map.pos(xmlValue(order, "posNumber")),
                query.get("startTime"), xmlValue(order, "endTime"));
        send(exchange, 200, created);
    }

    /**
     * Whether the order is a session that runs: a paid ticket until its end, or an arrival (paid when
     * leaving) until it is stopped. An order left unpaid on its summary is none.
     */
    private static boolean running(JsonObject order) {
        String status = optString(order.getAsJsonObject("lastOrder"), "status");
        String end = optString(order, "endDate");
        return "arrive".equals(optString(order, "class")) ? !"stopped".equals(status)
                : "confirmed".equals(status) && (end == null || java.time.OffsetDateTime.parse(end).isAfter(java.time.OffsetDateTime.now()));
    }

    /**
     * A new unpaid order of the customer for the plate, priced from the tariff: the hourly rate of
     * the point of sale's tariff type (else the first hour's), times the vehicle category's factor,
     * times the hours begun between start and end (one hour without an end). The tariff type names
     * the product, the SMS alert fees and the push reminder the ticket offers.
     */
    private JsonObject newOrder(JsonObject customer, String plate, String orderClass, JsonObject pos, String start, String end) {
        String customerLogin = optString(customer, "login");
        String category = "car";
        for (JsonElement vehicle : customer.getAsJsonArray("vehicles")) {
            if (plate.equalsIgnoreCase(optString(vehicle.getAsJsonObject(), "plate"))) {
                category = optString(vehicle.getAsJsonObject(), "category");
            }
        }
        JsonObject factors = tariff.getAsJsonObject("categoryFactors");
        double factor = factors.has(category) ? factors.get(category).getAsDouble() : 1.0;
        String tariffType = pos == null ? null : optString(pos, "tariffType");
        JsonObject rates = tariff.getAsJsonObject("hourlyRates");
        double rate = tariffType != null && rates.has(tariffType) ? rates.get(tariffType).getAsDouble() : tariff.get("firstHour").getAsDouble();
        java.time.OffsetDateTime from = start == null ? java.time.OffsetDateTime.now() : java.time.OffsetDateTime.parse(start);
        long minutes = end == null ? 60 : Math.max(1, java.time.Duration.between(from, java.time.OffsetDateTime.parse(end)).toMinutes());
        long hours = (minutes + 59) / 60;
        double price = Math.round(rate * factor * hours * 100) / 100.0;
        String id = String.valueOf(nextOrderId.getAndIncrement());
        JsonObject created = new JsonObject();
        created.addProperty("id", id);
        created.addProperty("customer", customerLogin);
        created.addProperty("plate", plate);
        created.addProperty("class", orderClass);
        created.addProperty("totalAmount", price);
        created.addProperty("currency", tariff.get("currency").getAsString());
        created.add("paymentMethods", orderPaymentMethods.deepCopy());
        JsonArray modes = new JsonArray();
        modes.add("BANK_CARD");
        created.add("paymentModes", modes);
        created.add("transactions", new JsonArray());
        JsonObject lastOrder = new JsonObject();
        lastOrder.addProperty("status", "created");
        created.add("lastOrder", lastOrder);
        if (pos != null) {
            JsonObject ticket = new JsonObject();
            ticket.addProperty("class", optString(pos, "class"));
            ticket.addProperty("posLocation", optString(pos, "label"));
            created.add("parkingTicket", ticket);
            JsonObject products = tariff.getAsJsonObject("products");
            created.addProperty("productType", products.has(tariffType) ? products.get(tariffType).getAsString() : "hourly");
            created.addProperty("renewable", "longTerm".equals(optString(created, "productType")));
            created.addProperty("startDate", from.toString());
            created.addProperty("endDate", from.plusMinutes(minutes).toString());
            created.addProperty("duration", "PT" + minutes / 60 + "H" + minutes % 60 + "M");
            created.add("smsReminderFee", tariff.get("smsReminderFee"));
            created.add("smsConfirmationFee", tariff.get("smsConfirmationFee"));
            JsonObject response = new JsonObject();
            response.add("alerts", tariff.get("alerts").deepCopy());
            created.add("lastParkingTicketResponse", response);
        }
        orders.put(id, created);
        return created;
    }

    /** An extension of a running ticket: a new order for the same vehicle, to be paid like any other. */
    private void extendOrder(HttpExchange exchange, JsonObject customer, JsonObject ticket) throws IOException {
        JsonObject body = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
        String plate = optString(body, "vehiclePlate");
        if (!"confirmed".equals(optString(ticket.getAsJsonObject("lastOrder"), "status"))) {
            send(exchange, 409, error("This ticket cannot be extended"));
        } else if (plate == null || !plate.equalsIgnoreCase(optString(ticket, "plate"))) {
            send(exchange, 400, error("The extension names another vehicle"));
        } else {
            JsonObject extension = newOrder(customer, optString(ticket, "plate"), "extend", null, null, null);
            extension.addProperty("extendedOrderId", optString(ticket, "id"));
            send(exchange, 200, extension);
        }
    }

    /** Stops a running ticket now. */
    private void stopOrder(HttpExchange exchange, JsonObject ticket, Map<String, String> form) throws IOException {
        JsonObject lastOrder = ticket.getAsJsonObject("lastOrder");
        if (xmlValue(form.getOrDefault("order", ""), "ticketType") == null) {
            send(exchange, 400, error("The stop names no ticket type"));
        } else if (!"confirmed".equals(optString(lastOrder, "status"))) {
            send(exchange, 409, error("This ticket is not running"));
        } else {
            lastOrder.addProperty("status", "stopped");
            lastOrder.addProperty("stopTime", java.time.Instant.now().toString());
            send(exchange, 200, ticket);
        }
    }

    /**
     * A confirmation naming one of the customer's payment accounts (JSON body): refused when the
     * account is not the customer's or its card has expired (402); a free order needs none. The
     * alerts, reminder delay and renewal asked for are kept on the paid order.
     */
    private void confirmWithAccount(HttpExchange exchange, JsonObject customer, JsonObject order, JsonObject request) throws IOException {
        String uid = optString(request, "paymentAccountUid");
        JsonObject account = null;
        for (JsonElement element : customer.getAsJsonArray("paymentAccounts")) {
            if (uid != null && uid.equals(optString(element.getAsJsonObject(), "uid"))) {
                account = element.getAsJsonObject();
            }
        }
        String expiry = account == null ? null : optString(account.getAsJsonObject("data"), "expiryDate");
        if (account == null && order.get("totalAmount").getAsDouble() > 0) {
            send(exchange, 400, error("The order names no payment account of yours"));
        } else if (expiry != null && java.time.YearMonth.parse(expiry).isBefore(java.time.YearMonth.now())) {
            JsonObject refused = error("The card has expired");
            refused.addProperty("messageId", "card_expired");
            send(exchange, 402, refused);
        } else {
            for (String option : new String[] {"alerts", "reminderDelay", "enableAutoRenewal"}) {
                if (request.has(option)) {
                    order.add(option, request.get(option));
                }
            }
            markPaid(order, optString(request, "psp"), uid);
            send(exchange, 200, order);
        }
    }

    private void confirmOrder(HttpExchange exchange, JsonObject order, Map<String, String> form) throws IOException {
        String psp = form.get("psp");
        String token = form.containsKey("googlePayToken") ? form.get("googlePayToken")
                : form.containsKey("samsungPayToken") ? form.get("samsungPayToken") : form.get("paymentToken");
        if (token != null || form.containsKey("billingAccountId")) {
            markPaid(order, psp, form.getOrDefault("billingAccountId", token));
            send(exchange, 200, order);
            return;
        }
        JsonObject method = null;
        for (JsonElement element : order.getAsJsonArray("paymentMethods")) {
            if (element.getAsJsonObject().get("name").getAsString().equals(psp)) {
                method = element.getAsJsonObject();
            }
        }
        if (method == null) {
            send(exchange, 400, error("The order cannot be paid with " + psp));
            return;
        }
        String id = optString(order, "id");
        String type = optString(method, "psp");
        JsonObject reply = new JsonObject();
        switch (type) {
            case "upop":
                sendText(exchange, baseUrl() + "payment/unionpay/page/" + id);
                return;
            case "alipay":
                sendText(exchange, "app_id=stand-in&biz_content={\"out_trade_no\":\"" + id + "\",\"total_amount\":\""
                        + optString(order, "totalAmount") + "\"}&sign=" + UUID.randomUUID());
                return;
            case "wechatpay":
                reply.addProperty("appid", "wx-stand-in");
                reply.addProperty("noncestr", UUID.randomUUID().toString());
                reply.addProperty("package", "Sign=WXPay");
                reply.addProperty("partnerid", "stand-in");
                reply.addProperty("prepayid", "prepay-" + id);
                reply.addProperty("sign", UUID.randomUUID().toString());
                reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                break;
            case "swish":
                reply.addProperty("paymentToken", "swish-" + id);
                reply.addProperty("callbackUrl", baseUrl() + "payment/swish/" + id);
                break;
            case "vipps":
                reply.addProperty("url", form.getOrDefault("fallbackUrl", baseUrl()) + "?order=" + id);
                break;
            default:
                sendText(exchange, baseUrl() + "payment/" + type + "/page/" + id);
                return;
        }
        send(exchange, 200, reply);
    }

    private void updateTransaction(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!"updateTransaction".equals(query.get("action")) || !exchange.getRequestMethod().equals("POST")) {
            send(exchange, 404, error("No such endpoint"));
            return;
        }
        JsonObject body = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
        JsonObject order = orders.get(optString(body, "orderId"));
        if (order == null) {
            send(exchange, 404, error("No such order"));
        } else if (thirdPartyPaid.contains(optString(order, "id"))) {
            markPaid(order, query.get("psp"), null);
            send(exchange, 200, order);
        } else {
            JsonObject notPaid = error("The payment was not made");
            notPaid.addProperty("messageId", "payment_failed");
            send(exchange, 402, notPaid);
        }
    }

    private void markPaid(JsonObject order, String psp, String uid) {
        order.getAsJsonObject("lastOrder").addProperty("status", "confirmed");
        JsonObject transaction = new JsonObject();
        transaction.addProperty("uid", uid);
        transaction.addProperty("method", psp);
        transaction.addProperty("status", "confirmed");
        order.getAsJsonArray("transactions").add(transaction);
    }

    /** Makes the third party report the order as paid (what its app or page would do). */
    public synchronized void setThirdPartyPaid(String orderId) {
        thirdPartyPaid.add(orderId);
    }

    /** A copy of an order created here, with what its confirmation asked for, or null. */
    public synchronized JsonObject order(String orderId) {
        JsonObject order = orders.get(orderId);
        return order == null ? null : order.deepCopy();
    }

    /** The status of an order created here (created, confirmed, stopped), or null. */
    public synchronized String orderStatus(String orderId) {
        JsonObject order = orders.get(orderId);
        return order == null ? null : optString(order.getAsJsonObject("lastOrder"), "status");
    }

    private static String xmlValue(String xml, String tag) {
        int start = xml.indexOf("<" + tag + ">");
        int end = xml.indexOf("</" + tag + ">");
        return start < 0 || end < start ? null : xml.substring(start + tag.length() + 2, end).trim();
    }

    private static void sendText(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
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

    /**
     * The trademark in XML: each country of the data file is a deployment country, with its settings
     * (all but its name and legal texts) as elements and its vehicle categories in a list.
     */
    private void trademark(HttpExchange exchange) throws IOException {
        StringBuilder xml = new StringBuilder("<trademark><deploymentCountries>");
        for (JsonObject country : countries) {
            xml.append("<deploymentCountry>");
            for (Map.Entry<String, JsonElement> field : country.entrySet()) {
                if (field.getValue().isJsonPrimitive() && !Set.of("name", "terms", "privacy").contains(field.getKey())) {
                    xml.append('<').append(field.getKey()).append('>').append(field.getValue().getAsString())
                            .append("</").append(field.getKey()).append('>');
                }
            }
            xml.append("<vehicleCategories>");
            if (country.has("vehicleCategories")) {
                for (JsonElement category : country.getAsJsonArray("vehicleCategories")) {
                    xml.append("<vehicleCategory>").append(category.getAsString()).append("</vehicleCategory>");
                }
            }
            xml.append("</vehicleCategories></deploymentCountry>");
        }
        byte[] bytes = xml.append("</deploymentCountries></trademark>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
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
                    view.addProperty("legalEntityId", optString(country, "legalEntityId"));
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
