// Stand-in for the Visa Checkout SDK internals (proprietary, not served): resets the SDK fragments' state.
package com.pelvinex.checkout.fragment;

public class FragmentStateReset {
    public static void reset() { }
}
