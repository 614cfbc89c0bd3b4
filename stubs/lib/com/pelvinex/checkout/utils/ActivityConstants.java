// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK's header flag name.
package com.pelvinex.checkout.utils;

public class ActivityConstants {
    public static final String REQUIRED_FLAG = "required";
}
