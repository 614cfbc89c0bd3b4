/*
 * Stand-in for the parking backend that program A (us.mitavik) calls under {root}/phonixxapi/...: a loopback HTTP server
 * with in-memory accounts and parking state, and zones, rates, promotion codes and other reference data read from
 * mitavik-data.json beside this file. Every answer is computed from the request, the stored state and that data.
 * It is not the real service: it exists so the program, its start command and its tests can run on this machine.
 */
package stubs.server.mitavik;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Answers every request in one synchronized handler. route picks a branch from the method and the
 * one or two path parts after phonixxapi, and serves the calls that need no account first. For the
 * rest it authenticates by session token or Basic credentials, then ends that account's sessions
 * whose stop time has passed. A branch returns a value (200, 201 for POST, 204 for null), returns
 * a Reply with its own code, or throws one whose message goes in the Pmerrormessage header. Bad
 * JSON, numbers or missing path parts give 400. Accounts, tokens, verifications, used tickets and
 * the nextId counter live only in memory, seeded from the data file's accounts.
 */
public class MitavikServer {

    /** The data file, relative to the project folder. */
    public static final String DATA_FILE = "stubs/server/stubs/server/mitavik/mitavik-data.json";
    private static final int HISTORY_PAGE_SIZE = 10;

    private final JSONObject data;
    private final HttpServer server;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Object[]> tokens = new HashMap<>(); // token -> {Account, expiry millis}
    private final Map<String, Boolean> verifications = new HashMap<>(); // verification token -> used
    private final java.util.Set<String> usedTickets = new java.util.HashSet<>(); // gate tickets already registered
    private int nextId = 1;

    /** One registered account and everything stored for it. */
    static class Account {
        String email, mobile, password;
        final String barcode = java.util.UUID.randomUUID().toString(); // the gate's code for the account
        final List<JSONObject> vehicles = new ArrayList<>();
        final List<JSONObject> favorites = new ArrayList<>();
        final Map<String, JSONObject> cards = new LinkedHashMap<>(); // "primary"/"secondary" -> CardInfo
        JSONObject payPal, wallet, walletClosure;
        boolean walletCreatedAlready;
        final List<String> promos = new ArrayList<>();
        final Map<String, Boolean> reminders = new HashMap<>(); // "optionId/method" -> active
        final List<JSONObject> active = new ArrayList<>();
        final List<JSONObject> history = new ArrayList<>();
        final List<JSONObject> payments = new ArrayList<>();
    }

    /** Thrown to answer with a status code and a message in the Pmerrormessage header. */
    static class Reply extends RuntimeException {
        final int code;
        final Object body;
        Reply(int code, String message, Object body) {
            super(message);
            this.code = code;
            this.body = body;
        }
    }

    public MitavikServer(int port) throws IOException {
        this(port, Paths.get(DATA_FILE));
    }

    public MitavikServer(int port, Path dataFile) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage());
        }
        try {
            JSONArray seed = data.optJSONArray("accounts"); // accounts the start command signs in with
            for (int i = 0; seed != null && i < seed.length(); i++) {
                JSONObject s = new JSONObject(seed.getJSONObject(i).toString());
                register(s);
                if (s.has("card")) addPaymentMethod(accountFor(s.getString("email")), new String[] {"account", "paymentmethod", "card", "primary"}, s.getJSONObject("card"));
            }
        } catch (JSONException e) {
            throw new IOException("Bad account in " + dataFile + ": " + e.getMessage());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public MitavikServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** host:port, the value for the program's restApiDomain setting. */
    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    /** Runs the server on the given port (default 8480) until the process ends. */
    public static void main(String[] args) throws IOException {
        MitavikServer s = new MitavikServer(args.length > 0 ? Integer.parseInt(args[0]) : 8480).start();
        System.out.println("Mitavik stand-in server on " + s.getAddress());
    }

    // ---- HTTP plumbing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code;
        String body;
        String message = null;
        try {
            Object result = route(ex);
            code = result == null ? 204 : ex.getRequestMethod().equals("POST") ? 201 : 200;
            if (result instanceof Reply) {
                code = ((Reply) result).code;
                result = ((Reply) result).body;
            }
            body = result == null ? null : result.toString();
        } catch (Reply r) {
            code = r.code;
            message = r.getMessage();
            body = r.body == null ? null : r.body.toString();
        } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            code = 400;
            message = "The request data is not valid";
            body = null;
        }
        if (message != null) ex.getResponseHeaders().add("Pmerrormessage", message);
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (!ex.getResponseHeaders().containsKey("Content-Type")) ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream is = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            q.put(pair.substring(0, eq).toLowerCase(Locale.US), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Reply fail(int code, String message) {
        return new Reply(code, message, null);
    }

    // ---- routing ----

    private Object route(HttpExchange ex) throws IOException, JSONException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/paypal/")) return paypalPage(ex, path);
        if (path.startsWith("/pages/")) {
            ex.getResponseHeaders().add("Content-Type", "text/html");
            String name = path.substring("/pages/".length());
            return new Reply(200, null, "<html><body><h1>" + name + "</h1><p>This page is served by the stand-in server.</p></body></html>");
        }
        int root = path.indexOf("/phonixxapi/");
        if (root < 0) throw fail(404, "No such resource");
        String[] p = path.substring(root + "/phonixxapi/".length()).split("/");
        String body = method.equals("GET") ? "" : readBody(ex);
        Map<String, String> q = query(ex);
        String key = method + " " + p[0] + (p.length > 1 ? "/" + p[1] : "");

        // Calls that need no account.
        switch (key) {
            case "POST token": return issueToken(ex);
            case "DELETE token": tokens.remove(ex.getRequestHeaders().getFirst("PmAuthenticationToken")); return new Reply(200, null, null);
            case "GET config": return configuration();
            case "GET countries": return data.getJSONArray("countries");
            case "GET vehicletypes": return new JSONObject().put("supplierVehicleTypes", data.getJSONArray("vehicleTypes"));
            case "GET message/notifications": return notifications(p);
            case "POST message/resetpassword": return resetPassword(new JSONObject(body));
            case "PUT registration/validate": return validateRegistration(new JSONObject(body));
            case "POST registration/client": return register(new JSONObject(body));
            case "GET registration/paymentoptions":
                if (p.length > 2 && p[2].equals("paypal-approval")) return paypalApproval();
                return paymentOptions(false);
            case "GET registration/promo": return promotion(p[2]);
            case "GET zone/nfc":
                return zonesReply(findZones(p[2]));
            default:
                break;
        }

        Account a = authenticate(ex);
        expireSessions(a);
        switch (key) {
            case "GET account/identify": return identify(a);
            case "GET account/barcode": return new JSONObject().put("parked", parkedInGarage(a)).put("barcode", a.barcode);
            case "GET account/profile": return new JSONObject().put("email", a.email).put("mobile", a.mobile);
            case "PUT account/profile": return putProfile(a, new JSONObject(body));
            case "GET account/vehicles": return listOrNotFound("vehicles", a.vehicles);
            case "POST account/vehicles": return addVehicle(a, new JSONObject(body));
            case "PUT account/vehicle": return updateVehicle(a, Integer.parseInt(p[2]), new JSONObject(body));
            case "DELETE account/vehicle": a.vehicles.remove(vehicle(a, Integer.parseInt(p[2]))); return new Reply(200, null, null);
            case "GET account/favoritezones": return new JSONObject().put("favorites", new JSONArray(a.favorites));
            case "POST account/favoritezones": return putFavorite(a, new JSONObject(body));
            case "PUT account/favoritezone": return putFavorite(a, new JSONObject(body).put("internalZoneCode", p[2]));
            case "DELETE account/favoritezone": a.favorites.removeIf(f -> f.optString("internalZoneCode").equals(p[2])); return new Reply(200, null, null);
            case "GET account/paymentmethods": return paymentMethods(a, "true".equalsIgnoreCase(q.get("returnorderedlist")));
            case "GET account/paymentoptions": return paymentOptions(true);
            case "POST account/paymentmethod": return addPaymentMethod(a, p, new JSONObject(body));
            case "PUT account/paymentmethod": return updatePaymentMethod(a, p, new JSONObject(body), "true".equalsIgnoreCase(q.get("loadbillingmethodrequired")));
            case "DELETE account/paymentmethod": return deletePaymentMethod(a, p, body.trim().startsWith("{") ? new JSONObject(body) : null);
            case "GET account/paymentmethod":
                if (p.length > 2 && p[2].equals("paypal")) return a.payPal == null ? fail(404, "No PayPal account") : a.payPal;
                if (p.length > 3 && p[2].equals("masterpass")) return new JSONObject().put("pairingToken", UUID.randomUUID().toString()).put("clientId", nextId++);
                throw fail(404, "No such resource");
            case "GET account/promo": return promotion(p[2]);
            case "GET account/promos": return new JSONObject().put("discounts", claimedPromotions(a));
            case "POST account/promos": return claimPromotion(a, new JSONObject(body).optString("promoCode"));
            case "GET account/reminders": return reminders(a);
            case "PUT account/reminders": return putReminders(a, new JSONObject(body));
            case "GET content/walletlocations": return new JSONObject().put("locations", data.getJSONArray("walletLocations"));
            case "GET walletclosurereason": return new JSONObject().put("walletClosureReasonList", data.getJSONArray("walletClosureReasons"));
            case "GET parking/zone": return zonesReply(zoneWithParameters(findZones(p[2]), q));
            case "GET parking/zones": return zonesReply(zoneWithParameters(findZones(p[2]), q));
            case "GET zone/qr": return zonesReply(findZones(p[2]));
            case "GET parking/price": return price(a, p[2], q);
            case "POST parking/verification": return verify(new JSONObject(body));
            case "GET parking/active": return listOrNotFound("actions", a.active);
            case "POST parking/active": return startParking(a, new JSONObject(body));
            case "PUT parking/active": return extendParking(a, Integer.parseInt(p[2]), new JSONObject(body));
            case "DELETE parking/active": return stopParking(a, Integer.parseInt(p[2]), q.get("selecteddiscounts"));
            case "POST parking/offstreet": return gateTicket(new JSONObject(body));
            case "GET parking/history": return history(a, p.length > 2 ? Integer.parseInt(p[2]) : 0);
            case "GET payment/history": return paymentHistory(a, q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1,
                    q.containsKey("pagesize") ? Integer.parseInt(q.get("pagesize")) : HISTORY_PAGE_SIZE);
            case "GET search/zones": return searchZones(q);
            default: break;
        }
        if (key.startsWith("GET spaces/")) return space(p);
        if (key.startsWith("GET walletclosurereason/")) {
            return new JSONObject().put("walletClosureReasonList", data.getJSONArray("walletClosureReasons"));
        }
        if (key.startsWith("GET zone/")) return zonesReply(findZones(p[1]));
        if (key.startsWith("GET zones/")) return zonesReply(findZones(p[1]));
        throw fail(404, "No such resource");
    }

    // ---- accounts and tokens ----

    private Account basicAccount(String header) {
        if (header == null || !header.startsWith("Basic ")) return null;
        String[] up = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        Account a = up.length == 2 ? accountFor(up[0]) : null;
        return a != null && a.password.equals(up[1]) ? a : null;
    }

    private Account accountFor(String user) {
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(user) || (a.mobile != null && a.mobile.equals(user))) return a;
        }
        return null;
    }

    private Object issueToken(HttpExchange ex) throws JSONException {
        Account a = basicAccount(ex.getRequestHeaders().getFirst("Authorization"));
        if (a == null) throw fail(401, "Invalid user name or password");
        String token = UUID.randomUUID().toString();
        long expiry = System.currentTimeMillis() + data.getInt("tokenMinutes") * 60000L;
        tokens.put(token, new Object[] {a, expiry});
        return new Reply(200, null, new JSONObject().put("token", token).put("expirationDateUtc", utc(new Date(expiry))));
    }

    private Account authenticate(HttpExchange ex) throws JSONException {
        Object[] t = tokens.get(ex.getRequestHeaders().getFirst("PmAuthenticationToken"));
        if (t != null && (Long) t[1] > System.currentTimeMillis()) return (Account) t[0];
        Account a = basicAccount(ex.getRequestHeaders().getFirst("Authorization"));
        if (a == null) throw fail(401, "Your session has expired");
        return a;
    }

    private Object validateRegistration(JSONObject in) throws JSONException {
        // the screens validate one field at a time: only the fields sent are checked
        JSONObject out = registrationErrors(in.optString("email", null), in.optString("mobile", null), in.optString("password", null),
                in.optJSONObject("billingZipCode"));
        return new Reply(out.getBoolean("valid") ? 200 : 403, null, out);
    }

    private JSONObject registrationErrors(String email, String mobile, String password, JSONObject zip) throws JSONException {
        JSONObject out = new JSONObject();
        if (email == null) { /* not sent */ }
        else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) out.put("errorEmail", "Enter a valid e-mail address");
        else if (accountFor(email) != null) out.put("errorEmail", "This e-mail address is already registered");
        if (mobile == null || mobile.isEmpty()) { /* not sent */ }
        else if (!mobile.matches("\\d{10}")) out.put("errorMobile", "Enter a 10-digit mobile number");
        else if (accountFor(mobile) != null) out.put("errorMobile", "This mobile number is already registered");
        JSONObject config = data.getJSONObject("systemConfiguration");
        if (password != null && !password.matches(config.getString("passwordValidationRegex"))) out.put("errorPassword", config.getString("passwordValidationMessage"));
        if (zip != null && "US".equalsIgnoreCase(zip.optString("country")) && !zip.optString("zipCode").matches("\\d{5}")) {
            out.put("errorBillingZipCode", "Enter a 5-digit ZIP code");
        }
        return out.put("valid", out.length() == 0);
    }

    private Object register(JSONObject in) throws JSONException {
        JSONObject errors = registrationErrors(in.optString("email"), in.optString("mobileNumber"), in.optString("password"), null);
        if (!errors.getBoolean("valid")) {
            String first = errors.keys().next();
            return new Reply(400, null, new JSONObject().put("success", false).put("message", errors.getString(first)));
        }
        String promo = in.optString("promocode");
        if (!promo.isEmpty() && promoData(promo) == null) {
            return new Reply(400, null, new JSONObject().put("success", false).put("message", "Unknown promotion code"));
        }
        Account a = new Account();
        a.email = in.getString("email");
        a.mobile = in.optString("mobileNumber", null);
        a.password = in.getString("password");
        if (!promo.isEmpty()) a.promos.add(promo.toUpperCase(Locale.US));
        JSONArray vehicles = in.optJSONArray("vehicles");
        for (int i = 0; vehicles != null && i < vehicles.length(); i++) {
            if (!vehicles.getJSONObject(i).optString("vrn").trim().isEmpty()) addVehicle(a, vehicles.getJSONObject(i)); // the app sends one blank vehicle
        }
        accounts.put(a.email.toLowerCase(Locale.US), a);
        return new Reply(201, null, new JSONObject().put("success", true));
    }

    private Object resetPassword(JSONObject in) throws JSONException {
        if (accountFor(in.optString("recipient")) == null) throw fail(404, "No account uses this e-mail address");
        return new JSONObject().put("recipient", in.optString("recipient"));
    }

    private Object putProfile(Account a, JSONObject in) throws JSONException {
        if (in.has("email") && !in.getString("email").equalsIgnoreCase(a.email)) {
            if (accountFor(in.getString("email")) != null) throw fail(400, "This e-mail address is already registered");
            accounts.remove(a.email.toLowerCase(Locale.US));
            a.email = in.getString("email");
            accounts.put(a.email.toLowerCase(Locale.US), a);
        }
        if (in.has("mobile")) a.mobile = in.getString("mobile").replaceAll("[^0-9]", ""); // the profile screen sends it as formatted
        if (in.has("newPassword") && !in.getString("newPassword").isEmpty()) {
            a.password = in.getString("newPassword");
            tokens.values().removeIf(t -> t[0] == a); // sessions of the old password end
        }
        return new JSONObject().put("email", a.email).put("mobile", a.mobile);
    }

    private Object identify(Account a) throws JSONException {
        JSONObject item = new JSONObject().put("lastModifiedUtc", utc(new Date())).put("allowsUpdates", true);
        return new JSONObject().put("suspended", false).put("hasBillingMethod", hasBillingMethod(a))
                .put("userProfile", new JSONObject().put("email", a.email).put("mobile", a.mobile))
                .put("vehicles", item).put("paymentMethods", item).put("favoriteZones", item).put("activeSessions", item)
                .put("promotions", item).put("systemConfig", item);
    }

    private static boolean hasBillingMethod(Account a) {
        return !a.cards.isEmpty() || a.payPal != null || a.wallet != null;
    }

    // ---- vehicles and favourite zones ----

    private Object addVehicle(Account a, JSONObject v) throws JSONException {
        String vrn = v.optString("vrn").trim().toUpperCase(Locale.US);
        if (vrn.isEmpty()) throw fail(400, "Enter the license plate number");
        for (JSONObject other : a.vehicles) {
            if (other.getString("vrn").equals(vrn) && other.optString("state").equals(v.optString("state"))) {
                throw fail(400, "This vehicle is already on your account");
            }
        }
        v.put("vrn", vrn).put("vehicleId", nextId++);
        if (v.optBoolean("default") || a.vehicles.isEmpty()) {
            for (JSONObject other : a.vehicles) other.put("default", false);
            v.put("default", true);
        }
        a.vehicles.add(v);
        return new Reply(201, null, v);
    }

    private JSONObject vehicle(Account a, int id) throws JSONException {
        for (JSONObject v : a.vehicles) if (v.getInt("vehicleId") == id) return v;
        throw fail(404, "No such vehicle on your account");
    }

    private Object updateVehicle(Account a, int id, JSONObject in) throws JSONException {
        JSONObject v = vehicle(a, id);
        for (java.util.Iterator<String> keys = in.keys(); keys.hasNext(); ) {
            String k = keys.next();
            if (!k.equals("vehicleId")) v.put(k, in.get(k));
        }
        v.put("vrn", v.getString("vrn").toUpperCase(Locale.US));
        if (in.optBoolean("default")) for (JSONObject other : a.vehicles) other.put("default", other == v);
        return v;
    }

    private Object putFavorite(Account a, JSONObject in) throws JSONException {
        String code = in.optString("internalZoneCode");
        List<JSONObject> zones = findZones(code);
        a.favorites.removeIf(f -> f.optString("internalZoneCode").equals(code));
        if (a.favorites.size() >= 5) throw fail(400, "You can keep at most five favorite zones");
        JSONObject fav = new JSONObject().put("internalZoneCode", code).put("description", in.optString("description"))
                .put("zone", zones.get(0)).put("isDefault", in.optBoolean("isDefault"));
        if (in.has("spaceNumber")) fav.put("spaceNumber", in.getString("spaceNumber"));
        a.favorites.add(fav);
        return new Reply(201, null, fav);
    }

    // ---- payment methods ----

    private Object paymentOptions(boolean withMasterPass) throws JSONException {
        JSONObject o = new JSONObject().put("mitavikWallet", data.getJSONObject("wallet"))
                .put("creditCardTypes", data.getJSONArray("creditCardTypes"))
                .put("paypalAccepted", data.getBoolean("paypalAccepted"))
                .put("visaCheckoutAccepted", data.getBoolean("visaCheckoutAccepted"));
        return withMasterPass ? o.put("masterPassAccepted", data.getBoolean("masterPassAccepted")) : o;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return number.length() >= 13 && sum % 10 == 0;
    }

    /** The stored form of a card record; a bad number or a past expiry month is refused. */
    private JSONObject cardInfo(JSONObject in, String status) throws JSONException {
        String number = in.optString("cardNumber").replaceAll("\\D", "");
        if (!luhn(number)) throw fail(400, "The card number is not valid");
        int month = Integer.parseInt(in.optString("expiryMonth", "0"));
        int year = Integer.parseInt(in.optString("expiryYear", "0"));
        year = year < 100 ? 2000 + year : year;
        java.util.Calendar now = java.util.Calendar.getInstance();
        if (year < now.get(java.util.Calendar.YEAR)
                || (year == now.get(java.util.Calendar.YEAR) && month < now.get(java.util.Calendar.MONTH) + 1)) {
            throw fail(400, "The card has expired");
        }
        return new JSONObject().put("cardBrand", in.optString("cardBrand")).put("last4Digits", number.substring(number.length() - 4))
                .put("expiryMonth", month).put("expiryYear", year).put("cardStatus", status).put("billingMethodId", nextId++);
    }

    private Object addPaymentMethod(Account a, String[] p, JSONObject in) throws JSONException {
        String kind = p.length > 2 ? p[2] : "";
        switch (kind) {
            case "card": {
                String slot = p.length > 3 ? p[3] : "primary";
                a.cards.put(slot, cardInfo(in, slot.equals("primary") ? "Primary" : "Secondary"));
                return new Reply(201, null, null);
            }
            case "visacheckout":
                a.cards.put("primary", new JSONObject().put("cardBrand", "Visa").put("last4Digits", "0000").put("externalSourceType", "VisaCheckout")
                        .put("cardStatus", "Primary").put("billingMethodId", nextId++));
                return new Reply(201, null, null);
            case "paypal":
                if (in.optString("token").isEmpty()) throw fail(400, "The PayPal approval is missing");
                a.payPal = new JSONObject().put("token", in.getString("token")).put("name", in.optString("name", a.email))
                        .put("description", in.optString("description", "PayPal"));
                return new Reply(201, null, a.payPal);
            case "wallet":
            case "visacheckoutwallet":
                if (a.wallet != null) throw fail(400, "You already have a wallet");
                checkReloadAmount(in);
                a.wallet = wallet(in, null);
                a.walletCreatedAlready = true;
                return new Reply(201, null, null);
            default:
                throw fail(404, "No such resource");
        }
    }

    /** A wallet's reload amount lies within the data file's minimum and maximum reload. */
    private void checkReloadAmount(JSONObject in) throws JSONException {
        double amount = in.has("rebuildAmount") ? in.getDouble("rebuildAmount") : in.optDouble("loadAmount", 0);
        JSONObject options = data.getJSONObject("wallet");
        if (amount < options.getDouble("minimumReload") || amount > options.getDouble("maximumReload")) {
            throw fail(400, "The reload amount must be between $" + options.getInt("minimumReload") + " and $" + options.getInt("maximumReload"));
        }
    }

    private JSONObject wallet(JSONObject in, JSONObject old) throws JSONException {
        double amount = in.has("rebuildAmount") ? in.getDouble("rebuildAmount") : in.optDouble("loadAmount", 0);
        JSONObject w = old != null ? old : new JSONObject().put("balance", amount).put("billingMethodId", nextId++);
        if (amount > 0) w.put("replenishmentAmount", amount);
        if (in.has("firstname")) w.put("firstname", in.getString("firstname"));
        if (in.has("lastname")) w.put("lastname", in.getString("lastname"));
        if (in.has("walletAddress")) w.put("walletAddress", in.getJSONObject("walletAddress"));
        return w;
    }

    private Object updatePaymentMethod(Account a, String[] p, JSONObject in, boolean loadFromBillingMethod) throws JSONException {
        String kind = p.length > 2 ? p[2] : "";
        if (kind.equals("cards")) {
            JSONObject primary = a.cards.remove("primary");
            JSONObject secondary = a.cards.remove("secondary");
            if (secondary != null) a.cards.put("primary", secondary.put("cardStatus", "Primary"));
            if (primary != null) a.cards.put("secondary", primary.put("cardStatus", "Secondary"));
            return new Reply(200, null, null);
        }
        if (kind.equals("wallet") || kind.equals("visacheckoutwallet")) {
            JSONObject card = in.optJSONObject("fundingBillingMethod");
            boolean created = a.wallet == null;
            if (created) { // the sign-up's contact screen opens the wallet with its first PUT
                if (!in.has("walletAddress")) throw fail(404, "You have no wallet");
                checkReloadAmount(in);
                if (card == null && loadFromBillingMethod && a.cards.isEmpty() && a.payPal == null) throw fail(400, "Add a payment method to load the wallet from");
                a.wallet = wallet(in, null);
                a.walletCreatedAlready = true;
            } else {
                if (in.optDouble("rebuildAmount", 0) > 0 || in.optDouble("loadAmount", 0) > 0) checkReloadAmount(in); // 0: the amount is kept
                wallet(in, a.wallet);
            }
            if (card != null) a.wallet.put("fundingCard", cardInfo(card, "Primary")); // the card the wallet reloads from
            return new Reply(created ? 201 : 200, null, null);
        }
        throw fail(404, "No such resource");
    }

    private Object deletePaymentMethod(Account a, String[] p, JSONObject in) throws JSONException {
        String kind = p.length > 2 ? p[2] : "";
        if (kind.equals("card") && a.cards.remove(p.length > 3 ? p[3] : "primary") != null) return new Reply(200, null, null);
        if (kind.equals("paypal") && a.payPal != null) { a.payPal = null; return new Reply(200, null, null); }
        if (kind.equals("wallet") && a.wallet != null) {
            a.wallet = null;
            a.walletClosure = in; // the closure reason the user chose, if any
            return new Reply(200, null, null);
        }
        throw fail(404, "No such payment method");
    }

    private Object paymentMethods(Account a, boolean ordered) throws JSONException {
        JSONObject wallet = null;
        if (a.wallet != null) { // with the card it reloads from: its own funding card, else the primary card
            wallet = new JSONObject(a.wallet.toString());
            JSONObject funding = a.wallet.has("fundingCard") ? a.wallet.getJSONObject("fundingCard") : a.cards.get("primary");
            wallet.remove("fundingCard");
            if (funding != null) wallet.put("billingMethodInfo", new JSONObject().put("billingMethodId", funding.getInt("billingMethodId"))
                    .put("billingType", "CreditCard").put("creditCard", funding));
        }
        if (!ordered) {
            JSONObject o = new JSONObject().put("cards", new JSONArray(a.cards.values())).put("walletCreatedAlready", a.walletCreatedAlready)
                    .putOpt("walletClosure", a.walletClosure);
            if (wallet != null) o.put("wallet", wallet);
            if (a.payPal != null) o.put("payPal", a.payPal);
            return o;
        }
        JSONArray list = new JSONArray();
        int order = 1;
        for (JSONObject card : a.cards.values()) {
            list.put(new JSONObject().put("billingMethodId", card.getInt("billingMethodId")).put("billingType", "CreditCard")
                    .put("sortOrder", order).put("effectiveOrder", order).put("preferred", order++ == 1).put("creditCard", card));
        }
        if (a.wallet != null) {
            list.put(new JSONObject().put("billingMethodId", a.wallet.getInt("billingMethodId")).put("billingType", "Wallet")
                    .put("sortOrder", order).put("effectiveOrder", order).put("preferred", order++ == 1).put("wallet", wallet));
        }
        if (a.payPal != null) {
            list.put(new JSONObject().put("billingMethodId", 0).put("billingType", "PayPal")
                    .put("sortOrder", order).put("effectiveOrder", order).put("preferred", order == 1).put("payPal", a.payPal));
        }
        return new JSONObject().put("orderedBillingMethods", list).put("count", list.length()).put("walletCreatedAlready", a.walletCreatedAlready);
    }

    private Object paypalApproval() throws JSONException {
        String base = "http://" + getAddress() + "/paypal/";
        String token = "PP-" + UUID.randomUUID();
        return new JSONObject().put("url", base + "approve?token=" + token).put("returnUrl", base + "return")
                .put("cancelUrl", base + "cancel");
    }

    /** The PayPal approval page: approving goes to the return address with the token, cancelling to the cancel address. */
    private Object paypalPage(HttpExchange ex, String path) throws JSONException {
        String token = query(ex).get("token");
        if (path.endsWith("/approve") && token != null) {
            String page = "<html><body><h1>Approve payments</h1><a id=\"approve\" href=\"/paypal/return?token=" + token
                    + "\">Approve</a> <a id=\"cancel\" href=\"/paypal/cancel\">Cancel</a></body></html>";
            ex.getResponseHeaders().add("Content-Type", "text/html");
            return new Reply(200, null, page);
        }
        return new Reply(200, null, "<html><body>Done</body></html>");
    }

    // ---- promotions and reminders ----

    private JSONObject promoData(String code) throws JSONException {
        JSONArray promos = data.getJSONArray("promoCodes");
        for (int i = 0; i < promos.length(); i++) {
            if (promos.getJSONObject(i).getString("promoCode").equalsIgnoreCase(code)) return promos.getJSONObject(i);
        }
        return null;
    }

    private Object promotion(String code) throws JSONException {
        JSONObject promo = promoData(code);
        if (promo == null) throw fail(404, "This promotion code does not exist");
        return promo;
    }

    private JSONArray claimedPromotions(Account a) throws JSONException {
        JSONArray out = new JSONArray();
        for (String code : a.promos) out.put(new JSONObject(promoData(code).toString()).put("isTurnedOn", true));
        return out;
    }

    private Object claimPromotion(Account a, String code) throws JSONException {
        JSONObject promo = promoData(code);
        if (promo == null) throw fail(404, "This promotion code does not exist");
        if (a.promos.contains(promo.getString("promoCode"))) throw fail(400, "This promotion code is already on your account");
        a.promos.add(promo.getString("promoCode"));
        return new Reply(201, null, null);
    }

    private Object reminders(Account a) throws JSONException {
        JSONArray options = new JSONArray();
        JSONArray defs = data.getJSONArray("reminderOptions");
        for (int i = 0; i < defs.length(); i++) {
            JSONObject d = defs.getJSONObject(i);
            JSONArray userOptions = new JSONArray();
            JSONArray methods = d.getJSONArray("methods");
            for (int m = 0; m < methods.length(); m++) {
                Boolean on = a.reminders.get(d.getInt("optionId") + "/" + methods.getString(m));
                userOptions.put(new JSONObject().put("method", methods.getString(m)).put("active", on != null && on));
            }
            options.put(new JSONObject().put("optionId", d.getInt("optionId")).put("name", d.getString("name"))
                    .put("description", d.getString("description")).put("displayOrder", d.getInt("displayOrder"))
                    .put("userOptions", userOptions));
        }
        return new JSONObject().put("options", options);
    }

    private Object putReminders(Account a, JSONObject in) throws JSONException {
        JSONArray settings = in.getJSONArray("settings");
        for (int i = 0; i < settings.length(); i++) {
            JSONObject s = settings.getJSONObject(i);
            a.reminders.put(s.getInt("optionId") + "/" + s.getString("method"), s.getBoolean("active"));
        }
        return new Reply(200, null, null);
    }

    private Object notifications(String[] p) throws JSONException {
        JSONArray all = data.getJSONArray("notifications");
        JSONArray out = new JSONArray();
        boolean zone = p.length > 3 && p[2].equals("zone");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (zone ? String.valueOf(n.optInt("internalZoneCode")).equals(p[3]) : p.length > 2 && n.getString("appOperation").equals(p[2])) out.put(n);
        }
        return new Reply(200, null, out);
    }

    /** The system configuration of the data file, with its page paths made into addresses on this server. */
    private Object configuration() throws JSONException {
        JSONObject config = new JSONObject(data.getJSONObject("systemConfiguration").toString());
        config.put("countries", data.getJSONArray("countries"));
        JSONObject links = config.getJSONObject("knowledgeBaseLinks");
        for (JSONObject o : new JSONObject[] {config, links}) {
            for (java.util.Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String k = keys.next();
                if (o.optString(k).startsWith("/pages/")) o.put(k, "http://" + getAddress() + o.getString(k));
            }
        }
        return config;
    }

    // ---- zones and prices ----

    private List<JSONObject> findZones(String code) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray zones = data.getJSONArray("zones");
        for (int i = 0; i < zones.length(); i++) {
            JSONObject z = zones.getJSONObject(i);
            if (z.getString("internalZoneCode").equals(code) || z.getString("signageCode").equals(code)) out.add(zoneJson(z, Double.NaN, Double.NaN));
        }
        if (out.isEmpty()) throw fail(404, "Zone " + code + " was not found");
        return out;
    }

    private JSONObject zoneData(String internalCode) throws JSONException {
        JSONArray zones = data.getJSONArray("zones");
        for (int i = 0; i < zones.length(); i++) {
            if (zones.getJSONObject(i).getString("internalZoneCode").equals(internalCode)) return zones.getJSONObject(i);
        }
        throw fail(404, "Zone " + internalCode + " was not found");
    }

    private JSONObject zoneJson(JSONObject z, double lat, double lon) throws JSONException {
        JSONObject payment = new JSONObject().put("creditCardTypesAccepted", data.getJSONArray("creditCardTypes"))
                .put("walletAccepted", true).put("paypalAccepted", data.getBoolean("paypalAccepted"));
        // a start-stop zone has no duration to pick: it runs until stopped
        JSONObject parkInfo = new JSONObject().put("isStartDuration", !z.optBoolean("startStop")).put("isParkingAllowed", true)
                .put("isPayBySpace", z.getInt("spaces") > 0).put("isRequireSpaceValidation", z.getInt("spaces") > 0)
                .put("paymentOptions", payment).put("maxParkingTime", new JSONObject().put("totalMinutes", z.getInt("maxMinutes")));
        JSONArray blocks = new JSONArray(); // one predefined block per whole hour up to the zone's longest stay
        JSONArray hours = new JSONArray(); // and hour/minute choices up to it (a zone of whole hours: hours without minute values)
        for (int h = 1; h * 60 <= z.getInt("maxMinutes"); h++) {
            blocks.put(new JSONObject().put("name", h + (h == 1 ? " Hour" : " Hours")).put("timeBlockType", "PreDefined")
                    .put("timeBlockUnit", "Hours").put("quantity", h).put("minimumValue", h).put("maximumValue", h).put("isFixed", true));
            JSONArray minutes = new JSONArray();
            for (int m = 0; m < 60 && h * 60 + m <= z.getInt("maxMinutes") && !z.optBoolean("wholeHours"); m += 15) minutes.put(m);
            hours.put(new JSONObject().put("hour", h).put("minutes", minutes));
        }
        parkInfo.put("timeBlocks", blocks).put("hasDurationSelections", true).put("durationSelections", new JSONObject()
                .put("hasHourMinuteSelections", true).put("hasDaySelections", false)
                .put("selectionType", z.optBoolean("wholeHours") ? "ShowHoursOnly" : "HourMinute")
                .put("hourMinuteDurationSelections", hours));
        JSONObject out = new JSONObject();
        for (String k : new String[] {"internalZoneCode", "signageCode", "locationName", "zoneId", "typeId", "type"}) out.put(k, z.get(k));
        out.put("garageImplementations", z.getJSONArray("garage")).put("parkInfo", parkInfo)
                .put("zoneInfo", new JSONObject().put("latitude", z.getDouble("latitude")).put("longitude", z.getDouble("longitude")));
        if (!Double.isNaN(lat)) out.put("distanceMiles", miles(lat, lon, z.getDouble("latitude"), z.getDouble("longitude")));
        return out;
    }

    private List<JSONObject> zoneWithParameters(List<JSONObject> zones, Map<String, String> q) throws JSONException {
        if (!q.containsKey("lat") || !q.containsKey("lon")) return zones;
        double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
        for (JSONObject z : zones) {
            JSONObject info = z.getJSONObject("zoneInfo");
            z.put("distanceMiles", miles(lat, lon, info.getDouble("latitude"), info.getDouble("longitude")));
        }
        return zones;
    }

    private static Object zonesReply(List<JSONObject> zones) throws JSONException {
        return new JSONObject().put("zones", new JSONArray(zones));
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private Object searchZones(Map<String, String> q) throws JSONException {
        double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
        double radius = q.containsKey("radius") ? Double.parseDouble(q.get("radius")) : 1;
        int max = q.containsKey("maxresults") ? Integer.parseInt(q.get("maxresults")) : 50;
        List<JSONObject> found = new ArrayList<>();
        JSONArray zones = data.getJSONArray("zones");
        for (int i = 0; i < zones.length(); i++) {
            JSONObject z = zoneJson(zones.getJSONObject(i), lat, lon);
            if (z.getDouble("distanceMiles") <= radius) found.add(z);
        }
        found.sort((x, y) -> Double.compare(x.optDouble("distanceMiles"), y.optDouble("distanceMiles")));
        if (found.isEmpty()) throw fail(404, "No zones near this position");
        int total = found.size();
        return new JSONObject().put("zones", new JSONArray(found.subList(0, Math.min(max, total)))).put("totalResults", total);
    }

    private Object space(String[] p) throws JSONException {
        if (p.length < 3) throw fail(404, "No such resource");
        JSONObject z = zoneData(p[1]);
        int space;
        try {
            space = Integer.parseInt(p[2]);
        } catch (NumberFormatException e) {
            throw fail(404, "Space " + p[2] + " is not in zone " + p[1]);
        }
        if (space < 1 || space > z.getInt("spaces")) throw fail(404, "Space " + p[2] + " is not in zone " + p[1]);
        return new Reply(200, null, new JSONObject().put("space", p[2]));
    }

    private static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The price of parking in a zone for a number of minutes, after the discounts of the promotion codes (comma-separated; unknown ones count for nothing). */
    private JSONObject priceDetail(JSONObject zone, int minutes, String promos) throws JSONException {
        double parking = cents(zone.getDouble("ratePerHour") * minutes / 60.0);
        int percent = 0;
        JSONArray applied = new JSONArray();
        for (String code : promos == null ? new String[0] : promos.split(",")) {
            JSONObject p = code.trim().isEmpty() ? null : promoData(code.trim());
            if (p == null) continue;
            percent = Math.min(100, percent + p.getInt("percent"));
            applied.put(p.getString("promoCode"));
        }
        double discount = cents(parking * percent / 100.0);
        double vat = cents((parking - discount) * data.getDouble("vatRate"));
        double fee = data.getDouble("serviceFee");
        return new JSONObject().put("parkingPrice", parking).put("parkingDiscount", discount).put("parkingVat", vat)
                .put("serviceFee", fee).put("serviceFeeDiscount", 0).put("totalPrice", cents(parking - discount + vat + fee))
                .put("appliedDiscounts", applied).put("billingType", "CreditCard");
    }

    private static int minutes(String unit, int quantity) {
        return unit != null && unit.toLowerCase(Locale.US).startsWith("hour") ? quantity * 60 : quantity;
    }

    private Object price(Account a, String code, Map<String, String> q) throws JSONException {
        JSONObject zone = zoneData(code);
        int quantity = q.containsKey("timeblockquantity") ? Integer.parseInt(q.get("timeblockquantity")) : 60;
        int minutes = minutes(q.get("timeblockunit"), quantity);
        int already = 0;
        if (q.containsKey("parkingactionid")) already = activeAction(a, Integer.parseInt(q.get("parkingactionid"))).getInt("paidMinutes");
        String promo = q.get("promocode");
        JSONObject out = new JSONObject().put("price", priceDetail(zone, minutes, promo)).put("currency", data.getString("currency"))
                .put("currencySymbol", data.getString("currencySymbol")).put("cultureCode", data.getString("cultureCode"))
                .put("maxParkingTime", new JSONObject().put("totalMinutes", zone.getInt("maxMinutes")))
                .put("parkingStartTimeLocal", local(new Date()))
                .put("parkingStopTimeLocal", local(new Date(System.currentTimeMillis() + minutes * 60000L)));
        boolean allowed = minutes > 0 && already + minutes <= zone.getInt("maxMinutes");
        out.put("isParkingAllowed", allowed);
        if (!allowed) out.put("parkingNotAllowedReason", "The longest stay in this zone is " + zone.getInt("maxMinutes") + " minutes");
        if (promo != null && !promo.isEmpty() && promoData(promo) == null) {
            out.put("hasPromoErrors", true).put("selectedPromoErrorMessage", new JSONArray().put("Unknown promotion code " + promo));
        }
        return out;
    }

    // ---- parking actions ----

    /** A verification token is accepted once, answered with an object (201). A used token gets a message object. */
    private Object verify(JSONObject in) throws JSONException {
        String token = in.optString("Token");
        if (token.isEmpty()) return new Reply(400, null, new JSONObject().put("message", "The verification token is missing"));
        if (verifications.containsKey(token)) return new Reply(409, null, new JSONObject().put("message", "This verification was already used"));
        verifications.put(token, false);
        return new JSONObject();
    }

    private JSONObject activeAction(Account a, int id) throws JSONException {
        for (JSONObject action : a.active) if (action.getInt("id") == id) return action;
        throw fail(404, "No active parking with id " + id);
    }

    private void checkVerification(JSONObject in) throws JSONException {
        JSONObject v = in.optJSONObject("verification");
        if (v == null) return;
        Boolean used = verifications.get(v.optString("token"));
        if (used == null || used) throw fail(400, "The parking verification is not valid");
        verifications.put(v.optString("token"), true);
    }

    private JSONObject carFor(Account a, JSONObject in) throws JSONException {
        int vehicleId = in.optInt("VehicleId", Integer.MIN_VALUE);
        if (vehicleId > 0) return vehicle(a, vehicleId);
        String vrn = in.optString("VehicleVrn").toUpperCase(Locale.US);
        if (vrn.isEmpty()) throw fail(400, "Choose a vehicle");
        return new JSONObject().put("vrn", vrn).put("state", in.optString("VehicleVrnState"));
    }

    private Object startParking(Account a, JSONObject in) throws JSONException {
        JSONObject zoneData = zoneData(in.optString("InternalZoneCode"));
        JSONObject car = carFor(a, in);
        for (JSONObject other : a.active) {
            if (other.getJSONObject("car").getString("vrn").equals(car.getString("vrn"))) throw fail(400, "This vehicle is already parked");
        }
        int minutes = in.optInt("DurationInMinutes", Integer.MIN_VALUE);
        boolean startStop = minutes == Integer.MIN_VALUE || minutes <= 0;
        if (!startStop && minutes > zoneData.getInt("maxMinutes")) {
            throw fail(400, "The longest stay in this zone is " + zoneData.getInt("maxMinutes") + " minutes");
        }
        // a start-stop session is the vehicle's: the zone number alone starts it (a space is kept when one is given)
        if (zoneData.getInt("spaces") > 0 && !zoneData.optBoolean("startStop") && in.optString("SpaceNumber").isEmpty()) {
            throw fail(400, "Enter the space number");
        }
        checkVerification(in);
        int id = nextId++;
        long now = System.currentTimeMillis();
        JSONObject action = new JSONObject().put("id", id).put("masterId", id).put("zone", zoneJson(zoneData, Double.NaN, Double.NaN))
                .put("car", car).put("startLocal", local(new Date(now))).put("nowLocal", local(new Date(now)))
                .put("canStop", startStop).put("canExtend", !startStop).put("paidMinutes", startStop ? 0 : minutes)
                .put("currency", data.getString("currency")).put("currencySymbol", data.getString("currencySymbol"))
                .put("cultureCode", data.getString("cultureCode"))
                .put("priceDetail", priceDetail(zoneData, startStop ? 0 : minutes, in.optString("promoCode")))
                .put("startMillis", now);
        if (in.has("SpaceNumber")) action.put("spaceNumber", in.getString("SpaceNumber"));
        if (!startStop) action.put("stopLocal", local(new Date(now + minutes * 60000L))).put("stopMillis", now + minutes * 60000L);
        else action.put("stopLocal", local(new Date(now + zoneData.getInt("maxMinutes") * 60000L))); // runs until stopped, at most the longest stay
        if (zoneData.getJSONArray("garage").toString().contains("amano")) action.put("identifier", new JSONObject());
        a.active.add(action);
        return new Reply(201, null, new JSONObject().put("parkingActionId", id));
    }

    private Object extendParking(Account a, int id, JSONObject in) throws JSONException {
        JSONObject action = activeAction(a, id);
        if (!action.getBoolean("canExtend")) throw fail(400, "This parking session cannot be extended");
        JSONObject zoneData = zoneData(action.getJSONObject("zone").getString("internalZoneCode"));
        int minutes = in.optInt("DurationInMinutes", 0);
        int total = action.getInt("paidMinutes") + minutes;
        if (minutes <= 0 || total > zoneData.getInt("maxMinutes")) {
            throw fail(400, "The longest stay in this zone is " + zoneData.getInt("maxMinutes") + " minutes");
        }
        checkVerification(in);
        long stop = action.getLong("stopMillis") + minutes * 60000L;
        action.put("paidMinutes", total).put("stopMillis", stop).put("stopLocal", local(new Date(stop)))
                .put("priceDetail", priceDetail(zoneData, total, in.optString("promoCode")));
        return new Reply(200, null, new JSONObject().put("parkingActionId", id));
    }

    /** A gate ticket of the data file is accepted once; any other code is not found. */
    private Object gateTicket(JSONObject in) throws JSONException {
        String code = in.optString("TicketCodeId");
        JSONArray tickets = data.optJSONArray("gateTickets");
        for (int i = 0; tickets != null && i < tickets.length(); i++) {
            if (tickets.getString(i).equals(code) && usedTickets.add(code)) return new Reply(201, null, new JSONObject().put("valid", true));
        }
        throw fail(404, "Ticket " + code + " is not known at this garage");
    }

    private Object stopParking(Account a, int id, String discounts) throws JSONException {
        JSONObject action = activeAction(a, id);
        long now = System.currentTimeMillis();
        if (action.getBoolean("canStop")) {
            int minutes = (int) Math.max(1, (now - action.getLong("startMillis") + 59999) / 60000);
            JSONObject zoneData = zoneData(action.getJSONObject("zone").getString("internalZoneCode"));
            action.put("paidMinutes", minutes).put("priceDetail", priceDetail(zoneData, minutes, discounts));
        }
        action.put("stopLocal", local(new Date(now))).put("stopMillis", now).put("canStop", false).put("canExtend", false);
        end(a, action);
        return action;
    }

    /** Moves an action to the history and records its payment. */
    private void end(Account a, JSONObject action) throws JSONException {
        a.active.remove(action);
        a.history.add(0, action);
        JSONObject item = new JSONObject().put("parkingRef", action.getInt("id")).put("startTime", action.getString("startLocal"))
                .put("stopTime", action.getString("stopLocal")).put("paymentType", action.getJSONObject("priceDetail").getString("billingType"))
                .put("zoneCode", action.getJSONObject("zone").getString("signageCode"))
                .put("zoneDescription", action.getJSONObject("zone").getString("locationName"))
                .put("cost", String.format(Locale.US, "%.2f", action.getJSONObject("priceDetail").getDouble("totalPrice")));
        a.payments.add(0, new JSONObject().put("orderId", action.getInt("id")).put("paymentItemDetails", new JSONArray().put(item)));
    }

    private void expireSessions(Account a) throws JSONException {
        long now = System.currentTimeMillis();
        for (JSONObject action : new ArrayList<>(a.active)) {
            if (action.has("stopMillis") && action.getLong("stopMillis") <= now) end(a, action.put("canStop", false).put("canExtend", false));
        }
        for (JSONObject action : a.active) action.put("nowLocal", local(new Date(now)));
    }

    private boolean parkedInGarage(Account a) throws JSONException {
        for (JSONObject action : a.active) if (action.has("identifier")) return true;
        return false;
    }

    private Object history(Account a, int page) throws JSONException {
        if (a.history.isEmpty()) throw fail(404, "No parking history");
        int pages = (a.history.size() + HISTORY_PAGE_SIZE - 1) / HISTORY_PAGE_SIZE;
        int from = Math.min(page, pages - 1) * HISTORY_PAGE_SIZE;
        List<JSONObject> slice = a.history.subList(from, Math.min(from + HISTORY_PAGE_SIZE, a.history.size()));
        return new JSONObject().put("actions", new JSONArray(slice)).put("totalPages", pages);
    }

    private Object paymentHistory(Account a, int page, int size) throws JSONException {
        if (a.payments.isEmpty()) throw fail(404, "No payments");
        int pages = (a.payments.size() + size - 1) / size;
        int from = (Math.max(1, Math.min(page, pages)) - 1) * size;
        List<JSONObject> slice = a.payments.subList(from, Math.min(from + size, a.payments.size()));
        return new JSONObject().put("paymentDetails", new JSONArray(slice)).put("totalPages", pages);
    }

    private static Object listOrNotFound(String name, List<JSONObject> list) throws JSONException {
        if (list.isEmpty()) throw fail(404, "Nothing found");
        return new JSONObject().put(name, new JSONArray(list)).put("count", list.size());
    }

    // ---- dates ----

    private static String utc(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    private static String local(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(d);
    }
}
