// Stand-in for the Visa Checkout SDK internals (proprietary, not served): one of the SDK's checkout pages (never shown: the stand-in answers without pages).
package com.pelvinex.checkout.fragment;

import android.support.v4.app.Fragment;

public class WelcomeFragment extends Fragment {
}
