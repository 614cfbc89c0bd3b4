// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK's network session; there is none.
package com.pelvinex.checkout.e;

public class NetworkSessionHelper {
    public static void clearSession() { }
}
