/* Stand-in for Braintree's client (payment SDK, not rebuilt): keeps its client token source. */
package com.braintreepayments.api;

import android.content.Context;

public class BraintreeClient {
    final ClientTokenProvider clientTokenProvider;

    public BraintreeClient(Context context, ClientTokenProvider clientTokenProvider) {
        this.clientTokenProvider = clientTokenProvider;
    }
}
