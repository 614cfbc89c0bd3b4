// Stand-in for the Visa Checkout SDK internals (proprietary, not served): a completed purchase (never produced: the stand-in completes none).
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

    public Address getAddress() { return address; }
    public Card getCard() { return card; }
    public String getEncKey() { return encKey; }
    public String getEncPaymentData() { return encPaymentData; }
}
