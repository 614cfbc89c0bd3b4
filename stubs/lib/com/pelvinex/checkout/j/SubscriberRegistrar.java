// Stand-in for the Visa Checkout SDK internals (proprietary, not served): registers the SDK's subscribers.
package com.pelvinex.checkout.j;

public enum SubscriberRegistrar {
    INSTANCE;

    public void register() { }
}
