/*
 * Part of the program B stand-in server (MppServer): rate plans and subscriptions, from the
 * "billing" section of mpp-data.json and the customer's state kept in memory. Not the real backend.
 *
 *   GET   billing/rateplan/v1/?language&discountCode  the plans (names in the language, else
 *                          English), the registration fee with and without tax, discounted by the
 *                          code's percentage when the code is known (404 when it is not), and the
 *                          signed-in customer's subscription with the plan in force now
 *   POST  billing/subscription/v1/   (JSON productRatePlanId, discountCode) subscribes the customer,
 *                          effective now; 409 when it already has a subscription
 *   PATCH billing/subscription/v1/{id}/  (JSON Patch, replace /productRatePlanId) changes the plan,
 *                          effective on the first day of the next month (UTC)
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
    private int nextSubscriptionId = 1;

    BillingData(JsonObject billing) {
        this.billing = billing == null ? new JsonObject() : billing;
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
            item.addProperty("currency", billing.get("currency").getAsString());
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
