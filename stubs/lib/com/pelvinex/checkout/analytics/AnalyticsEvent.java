// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK's button analytics events.
package com.pelvinex.checkout.analytics;

public enum AnalyticsEvent { BUTTON_CHECKOUT, CUSTOM_VIEW_CHECKOUT }
