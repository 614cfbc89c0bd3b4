// Stand-in for the Visa Checkout SDK internals (proprietary, not served): counts checkouts of a session.
package com.pelvinex.checkout.c;

public enum CheckoutCounter {
    INSTANCE;

    private int count;

    public void reset() { count = 0; }
    public void clear() { count = 0; }
}
