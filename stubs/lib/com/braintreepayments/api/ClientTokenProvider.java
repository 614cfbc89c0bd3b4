/* Stand-in for Braintree's client token source (payment SDK, not rebuilt). */
package com.braintreepayments.api;

public interface ClientTokenProvider {
    void getClientToken(ClientTokenCallback callback);
}
