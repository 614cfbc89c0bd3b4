// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK's request queue; it sends nothing.
package com.pelvinex.checkout.e;

public class NetworkRequestQueue {
    private static final NetworkRequestQueue INSTANCE = new NetworkRequestQueue();
    public static NetworkRequestQueue getInstance() { return INSTANCE; }
    public void cancelAll() { }
}
