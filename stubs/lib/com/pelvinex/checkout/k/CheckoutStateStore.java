// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the checkout state; no checkout ever completes.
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
