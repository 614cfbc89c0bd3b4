/* Stand-in for Braintree's client token callback (payment SDK, not rebuilt). */
package com.braintreepayments.api;

public interface ClientTokenCallback {
    void onSuccess(String clientToken);

    void onFailure(Exception error);
}
