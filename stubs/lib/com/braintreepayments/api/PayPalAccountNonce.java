/* Stand-in for Braintree's PayPal account nonce (payment SDK, not rebuilt). */
package com.braintreepayments.api;

public class PayPalAccountNonce {
    private final String string;
    private final String email;

    public PayPalAccountNonce(String string, String email) {
        this.string = string;
        this.email = email;
    }

    public String getString() {
        return string;
    }

    public String getEmail() {
        return email;
    }
}
