// Stand-in for the Visa Checkout SDK internals (proprietary, not served): clears the SDK's fragments.
package com.pelvinex.checkout.fragment;

public class FragmentCleaner {
    public static void clean() { }
}
