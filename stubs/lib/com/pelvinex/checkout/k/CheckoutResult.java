// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the outcome of a checkout.
package com.pelvinex.checkout.k;

public class CheckoutResult {
    public static class Details {
        private String id;
        public String getId() { return id; }
    }

    private Details details;

    public Details getDetails() { return details; }
}
