// Stand-in for the Visa Checkout SDK internals (proprietary, not served): cancels a checkout at the SDK's service (there is none to tell).
package com.pelvinex.checkout.j;

public class CancelEventSubscriber {
    private static final CancelEventSubscriber INSTANCE = new CancelEventSubscriber();
    public static CancelEventSubscriber getInstance() { return INSTANCE; }
    public void cancel(String callId) { }
}
