// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK's analytics events.
package com.pelvinex.checkout.m;

public enum AnalyticsEvent { ON_CREATE, EXIT_CONFIRMED, EXIT_PROMPTED, PURCHASE_COMPLETED, SDK_CLOSED }
