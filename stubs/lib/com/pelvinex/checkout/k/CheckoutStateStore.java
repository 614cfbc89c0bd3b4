// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the checkout state; with no Visa service there is no checkout result or locale to hold.
package com.pelvinex.checkout.k;

import com.pelvinex.checkout.utils.VisaLocale;

public class CheckoutStateStore {
    private static CheckoutStateStore instance;

    public static synchronized CheckoutStateStore getInstance() {
        if (instance == null) instance = new CheckoutStateStore();
        return instance;
    }

    public static synchronized void reset() { instance = null; }
    public CheckoutResult getResult() { return null; }
    public VisaLocale getLocale() { return null; }
}
