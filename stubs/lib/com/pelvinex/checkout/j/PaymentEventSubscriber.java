// Stand-in for the Visa Checkout SDK internals (proprietary, not served): an SDK event subscriber; it subscribes to nothing.
package com.pelvinex.checkout.j;

public class PaymentEventSubscriber {
    public static void register() { }
}
