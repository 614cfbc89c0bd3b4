// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK screen's error reports; nothing is sent.
package com.pelvinex.checkout.j;

public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();
    public static ErrorReporter getInstance() { return INSTANCE; }
    public void init() { }
    public void flush() { }
}
