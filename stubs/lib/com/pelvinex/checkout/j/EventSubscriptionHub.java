// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK screen's event hub.
package com.pelvinex.checkout.j;

public class EventSubscriptionHub {
    private static final EventSubscriptionHub INSTANCE = new EventSubscriptionHub();
    private Object listener;

    public static EventSubscriptionHub getInstance() { return INSTANCE; }
    public static void start() { }
    public void setListener(Object listener) { this.listener = listener; }
}
