// Stand-in for the Visa Checkout SDK internals (proprietary, not served): an SDK fragment with a tag and its own back handling.
package com.pelvinex.checkout.fragment;

public interface TaggedFragment {
    String getFragmentTag();

    void handleBack();
}
