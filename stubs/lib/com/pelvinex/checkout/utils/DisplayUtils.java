// Stand-in for the Visa Checkout SDK internals (proprietary, not served): dp/px conversion and localized strings.
package com.pelvinex.checkout.utils;

import android.content.Context;

public class DisplayUtils {
    public static int dpToPx(Context context, float dp) { return Math.round(dp * context.getResources().getDisplayMetrics().density); }
    public static int pxToDp(Context context, float px) { return Math.round(px / context.getResources().getDisplayMetrics().density); }
    /** The SDK's text for a key; without the SDK's locale tables the key is the text. */
    public static String getLocalizedString(String key) { return key; }
}
