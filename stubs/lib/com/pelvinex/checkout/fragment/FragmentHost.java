// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK screen hosting its fragments.
package com.pelvinex.checkout.fragment;

import android.support.v4.app.Fragment;

public interface FragmentHost {
    void addFragmentToView(Fragment fragment, boolean addToBackStack);
}
