// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK's network clients; it has none.
package com.pelvinex.checkout.e;

public class NetworkClientRegistry {
    private static final NetworkClientRegistry INSTANCE = new NetworkClientRegistry();
    public static NetworkClientRegistry getInstance() { return INSTANCE; }
    public void clear() { }
}
