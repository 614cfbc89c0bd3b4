// Stand-in for the Visa Checkout SDK internals (proprietary, not served): a locale the SDK's screens can show.
package com.pelvinex.checkout.utils;

public class VisaLocale {
}
