/* Stand-in for Braintree's PayPal result listener (payment SDK, not rebuilt). */
package com.braintreepayments.api;

public interface PayPalListener {
    void onPayPalSuccess(PayPalAccountNonce payPalAccountNonce);

    void onPayPalFailure(Exception error);
}
