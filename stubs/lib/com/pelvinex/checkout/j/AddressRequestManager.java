// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK's address lookups; none are made.
package com.pelvinex.checkout.j;

public class AddressRequestManager {
    public static void init() { }
    public static void release() { }
}
