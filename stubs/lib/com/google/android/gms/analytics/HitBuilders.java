// Stand-in for Google Analytics hit builders: each builds the parameter map a hit carries.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders that collect hit parameters under their protocol keys. Each subclass's constructor puts
 * its hit type under &t, and each setter stores one key, with numbers as decimal strings. set
 * drops a null name or value, and build() returns a copy.
 */
public class HitBuilders {
    protected static class HitBuilder<T extends HitBuilder<T>> {
        protected final Map<String, String> params = new HashMap<>();

        @SuppressWarnings("unchecked")
        public T set(String name, String value) {
            if (name != null && value != null) params.put(name, value);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() { set("&t", "screenview"); }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() { set("&t", "event"); }
        public EventBuilder setCategory(String category) { return set("&ec", category); }
        public EventBuilder setAction(String action) { return set("&ea", action); }
    }

    public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {
        public TransactionBuilder() { set("&t", "transaction"); }
        public TransactionBuilder setTransactionId(String id) { return set("&ti", id); }
        public TransactionBuilder setAffiliation(String affiliation) { return set("&ta", affiliation); }
        public TransactionBuilder setRevenue(double revenue) { return set("&tr", Double.toString(revenue)); }
        public TransactionBuilder setTax(double tax) { return set("&tt", Double.toString(tax)); }
        public TransactionBuilder setShipping(double shipping) { return set("&ts", Double.toString(shipping)); }
        public TransactionBuilder setCurrencyCode(String code) { return set("&cu", code); }
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder> {
        public ItemBuilder() { set("&t", "item"); }
        public ItemBuilder setTransactionId(String id) { return set("&ti", id); }
        public ItemBuilder setName(String name) { return set("&in", name); }
        public ItemBuilder setSku(String sku) { return set("&ic", sku); }
        public ItemBuilder setCategory(String category) { return set("&iv", category); }
        public ItemBuilder setPrice(double price) { return set("&ip", Double.toString(price)); }
        public ItemBuilder setQuantity(long quantity) { return set("&iq", Long.toString(quantity)); }
        public ItemBuilder setCurrencyCode(String code) { return set("&cu", code); }
    }
}
