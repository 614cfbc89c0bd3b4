// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK's analytics; nothing is sent.
package com.pelvinex.checkout.m;

public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    public static AnalyticsTracker getInstance() { return INSTANCE; }
    public void track(AnalyticsEvent event) { }
    public void flush() { }
    public void pause() { }
    public void resume() { }
}
