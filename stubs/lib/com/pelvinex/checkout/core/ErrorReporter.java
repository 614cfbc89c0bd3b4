// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK's error reports; they go to the log.
package com.pelvinex.checkout.core;

import android.util.Log;

public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();
    public static ErrorReporter getInstance() { return INSTANCE; }
    public void report(Throwable e) { Log.w("VisaCheckout", e); }
}
