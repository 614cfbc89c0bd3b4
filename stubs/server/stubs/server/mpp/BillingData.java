/*
 * Part of the program B stand-in server (MppServer): rate plans and subscriptions, from the
 * "billing" section of mpp-data.json and the customer's state kept in memory. Not the real backend.
 * Amounts are in the currency of the customer's country where the data file's country names one
 * (NL: euros), else in the billing section's.
 *
 *   GET   billing/rateplan/v1/?language&discountCode  the plans (names in the language, else
 *                          English), the registration fee with and without tax, discounted by the
 *                          code's percentage when the code is known (404 when it is not), and the
 *                          signed-in customer's subscription with the plan in force now
 *   POST  billing/subscription/v1/   (JSON productRatePlanId, discountCode) subscribes the customer,
 *                          effective now; 409 when it already has a subscription
 *   PATCH billing/subscription/v1/{id}/  (JSON Patch, replace /productRatePlanId) changes the plan,
 *                          effective on the first day of the next month (UTC)
 *   GET   billing/catalog/v1/?language  the products (parking rights) with their unit price
 *   GET|POST customer/v2/{id}/cart/v1/  the customer's carts; a new empty one
 *   POST  customer/v2/{id}/cart/v1/{cart}/?action=update  (JSON articleId, quantity) sets how many of
 *                          the product the cart holds (0 removes it); amounts and total computed
 *   POST  customer/v2/{id}/?action=removeOngoingParkingSessionLimit  (form quantity) gives parking
 *                          rights back; the account keeps at least one (422)
 */
package stubs.server.mpp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.List;

final class BillingData {

    /** A request the data refuses, with its HTTP status. */
    static final class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final JsonObject billing;
    private final List<JsonObject> countries;
    private int nextSubscriptionId = 1;
    private int nextCartId = 1;

    BillingData(JsonObject billing, List<JsonObject> countries) {
        this.billing = billing == null ? new JsonObject() : billing;
        this.countries = countries;
    }

    /** The currency of the customer's country, where the data file names one, else the billing's. */
    private String currency(JsonObject customer) {
        for (JsonObject country : countries) {
            if (country.has("currency") && customer.has("favouriteCountryCode")
                    && country.get("code").getAsString().equals(customer.get("favouriteCountryCode").getAsString())) {
                return country.get("currency").getAsString();
            }
        }
        return billing.get("currency").getAsString();
    }

    JsonObject ratePlans(JsonObject customer, String language, String discountCode) throws Refused {
        BigDecimal fee = billing.get("registrationFee").getAsBigDecimal();
        BigDecimal taxRate = billing.get("taxRate").getAsBigDecimal();
        JsonObject model = new JsonObject();
        model.addProperty("registrationFeeAmount", money(fee));
        model.addProperty("registrationFeeTaxFreeAmount", money(taxFree(fee, taxRate)));
        if (discountCode != null && !discountCode.isEmpty()) {
            BigDecimal discounted = fee.multiply(BigDecimal.ONE.subtract(percent(discountCode).movePointLeft(2)));
            model.addProperty("registrationFeeDiscountedAmount", money(discounted));
            model.addProperty("registrationFeeDiscountedTaxFreeAmount", money(taxFree(discounted, taxRate)));
        }
        JsonArray plans = new JsonArray();
        for (JsonElement element : billing.getAsJsonArray("ratePlans")) {
            JsonObject plan = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", plan.get("id").getAsString());
            item.addProperty("name", localized(plan.getAsJsonObject("name"), language));
            item.addProperty("description", localized(plan.getAsJsonObject("description"), language));
            item.addProperty("amount", plan.get("amount").getAsString());
            item.addProperty("currency", currency(customer));
            plans.add(item);
        }
        model.add("ratePlans", plans);
        if (customer.has("subscription")) {
            // A change of plan that starts later leaves the previous plan in force until then.
            JsonObject subscription = customer.getAsJsonObject("subscription").deepCopy();
            if (OffsetDateTime.parse(subscription.get("effectiveDate").getAsString()).isAfter(OffsetDateTime.now())) {
                subscription.add("productRatePlanId", subscription.get("previousRatePlanId"));
            }
            model.add("subscription", subscription);
        }
        return model;
    }

    JsonObject subscribe(JsonObject customer, JsonObject request) throws Refused {
        if (customer.has("subscription")) {
            throw new Refused(409, "The customer already has a subscription");
        }
        String planId = plan(request.has("productRatePlanId") ? request.get("productRatePlanId").getAsString() : null);
        if (request.has("discountCode") && !request.get("discountCode").isJsonNull()) {
            percent(request.get("discountCode").getAsString());
        }
        JsonObject subscription = new JsonObject();
        subscription.addProperty("id", "SUB-" + nextSubscriptionId++);
        subscription.addProperty("productRatePlanId", planId);
        subscription.addProperty("effectiveDate", OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS).toString());
        customer.add("subscription", subscription);
        return subscription;
    }

    JsonObject changePlan(JsonObject customer, String subscriptionId, JsonArray patch) throws Refused {
        JsonObject subscription = customer.has("subscription") ? customer.getAsJsonObject("subscription") : null;
        if (subscription == null || !subscriptionId.equals(subscription.get("id").getAsString())) {
            throw new Refused(404, "No such subscription");
        }
        String planId = null;
        for (JsonElement element : patch) {
            JsonObject operation = element.getAsJsonObject();
            if ("replace".equals(operation.get("op").getAsString()) && "/productRatePlanId".equals(operation.get("path").getAsString())) {
                planId = plan(operation.get("value").getAsString());
            }
        }
        if (planId == null) {
            throw new Refused(400, "Only the plan can be changed");
        }
        subscription.addProperty("previousRatePlanId", subscription.get("productRatePlanId").getAsString());
        subscription.addProperty("productRatePlanId", planId);
        LocalDate nextMonth = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1).plusMonths(1);
        subscription.addProperty("effectiveDate", nextMonth.atStartOfDay().atOffset(ZoneOffset.UTC).toString());
        return subscription;
    }

    JsonObject catalog(JsonObject customer, String language) {
        JsonArray articles = new JsonArray();
        for (JsonElement element : billing.getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", article.get("id").getAsString());
            item.addProperty("name", localized(article.getAsJsonObject("name"), language));
            item.addProperty("unitPrice", article.get("unitPrice").getAsString());
            item.addProperty("currency", currency(customer));
            articles.add(item);
        }
        JsonObject catalog = new JsonObject();
        catalog.add("articles", articles);
        return catalog;
    }

    JsonArray carts(JsonObject customer) {
        if (!customer.has("carts")) {
            customer.add("carts", new JsonArray());
        }
        return customer.getAsJsonArray("carts");
    }

    JsonObject createCart(JsonObject customer) {
        JsonObject cart = new JsonObject();
        cart.addProperty("id", "CART-" + nextCartId++);
        cart.add("articles", new JsonArray());
        cart.addProperty("totalAmount", money(BigDecimal.ZERO));
        cart.addProperty("currency", currency(customer));
        carts(customer).add(cart);
        return cart;
    }

    JsonObject updateCart(JsonObject customer, String cartId, JsonObject item) throws Refused {
        JsonObject cart = null;
        for (JsonElement element : carts(customer)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(cartId)) {
                cart = element.getAsJsonObject();
            }
        }
        if (cart == null) {
            throw new Refused(404, "No such cart");
        }
        JsonObject article = null;
        for (JsonElement element : billing.getAsJsonArray("articles")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(item.get("articleId").getAsString())) {
                article = element.getAsJsonObject();
            }
        }
        int quantity = item.get("quantity").getAsInt();
        if (article == null || quantity < 0) {
            throw new Refused(400, "No such product or quantity");
        }
        JsonArray lines = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement element : cart.getAsJsonArray("articles")) {
            if (!element.getAsJsonObject().get("articleId").getAsString().equals(article.get("id").getAsString())) {
                lines.add(element);
                total = total.add(element.getAsJsonObject().get("amount").getAsBigDecimal());
            }
        }
        if (quantity > 0) {
            BigDecimal amount = article.get("unitPrice").getAsBigDecimal().multiply(BigDecimal.valueOf(quantity));
            JsonObject line = new JsonObject();
            line.addProperty("articleId", article.get("id").getAsString());
            line.addProperty("name", localized(article.getAsJsonObject("name"), "en"));
            line.addProperty("quantity", quantity);
            line.addProperty("amount", money(amount));
            lines.add(line);
            total = total.add(amount);
        }
        cart.add("articles", lines);
        cart.addProperty("totalAmount", money(total));
        return cart;
    }

    JsonObject removeRights(JsonObject customer, int quantity) throws Refused {
        int limit = customer.has("ongoingParkingSessionLimit") ? customer.get("ongoingParkingSessionLimit").getAsInt() : 0;
        if (quantity < 1 || limit - quantity < 1) {
            throw new Refused(422, "The account keeps at least one parking right");
        }
        customer.addProperty("ongoingParkingSessionLimit", limit - quantity);
        JsonObject answer = new JsonObject();
        answer.addProperty("ongoingParkingSessionLimit", limit - quantity);
        return answer;
    }

    private String plan(String id) throws Refused {
        for (JsonElement element : billing.getAsJsonArray("ratePlans")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return id;
            }
        }
        throw new Refused(400, "No such rate plan: " + id);
    }

    private BigDecimal percent(String discountCode) throws Refused {
        JsonObject codes = billing.getAsJsonObject("discountCodes");
        if (!codes.has(discountCode.trim().toUpperCase())) {
            throw new Refused(404, "Unknown discount code");
        }
        return codes.get(discountCode.trim().toUpperCase()).getAsBigDecimal();
    }

    private static BigDecimal taxFree(BigDecimal amount, BigDecimal taxRate) {
        return amount.divide(BigDecimal.ONE.add(taxRate), 2, RoundingMode.HALF_UP);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String localized(JsonObject texts, String language) {
        if (texts == null) {
            return null;
        }
        return texts.has(language) ? texts.get(language).getAsString() : texts.get("en").getAsString();
    }
}
