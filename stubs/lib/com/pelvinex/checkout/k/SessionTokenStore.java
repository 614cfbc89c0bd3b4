// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK session token; none is held.
package com.pelvinex.checkout.k;

public class SessionTokenStore {
    public static String getToken() { return null; }
}
