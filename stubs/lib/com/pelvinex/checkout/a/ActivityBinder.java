// Stand-in for the Visa Checkout SDK internals (proprietary, not served): remembers the SDK's current activity.
package com.pelvinex.checkout.a;

import android.app.Activity;

public enum ActivityBinder {
    INSTANCE;

    private Activity activity;

    public void bind(Activity activity) { this.activity = activity; }
}
