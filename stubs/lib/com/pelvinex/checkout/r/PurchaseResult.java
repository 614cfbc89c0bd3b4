// Stand-in for the Visa Checkout SDK internals (proprietary, not served): a completed purchase (made only by a test, see
// j.EventSubscriptionHub.setTestPurchase).
package com.pelvinex.checkout.r;

public class PurchaseResult {
    public static class Address {
        private String countryCode, postalCode;
        public String getCountryCode() { return countryCode; }
        public String getPostalCode() { return postalCode; }
    }

    public static class Named {
        private String name;
        public String getName() { return name; }
    }

    public static class Brand extends Named {
        private Named type;
        public Named getType() { return type; }
    }

    public static class Card {
        private String lastFourDigits;
        private Brand brand;
        public String getLastFourDigits() { return lastFourDigits; }
        public Brand getBrand() { return brand; }
    }

    private Address address;
    private Card card;
    private String encKey, encPaymentData;

    /** A purchase with the card's last digits, its billing address and the encrypted payment. */
    public PurchaseResult(String countryCode, String postalCode, String lastFourDigits, String encKey, String encPaymentData) {
        address = new Address();
        address.countryCode = countryCode;
        address.postalCode = postalCode;
        card = new Card();
        card.lastFourDigits = lastFourDigits;
        this.encKey = encKey;
        this.encPaymentData = encPaymentData;
    }

    public Address getAddress() { return address; }
    public Card getCard() { return card; }
    public String getEncKey() { return encKey; }
    public String getEncPaymentData() { return encPaymentData; }
}
