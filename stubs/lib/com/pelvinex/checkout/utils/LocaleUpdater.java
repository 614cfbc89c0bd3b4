// Stand-in for the Visa Checkout SDK internals (proprietary, not served): locale switching of the SDK's screens; nothing changes.
package com.pelvinex.checkout.utils;

import android.content.Context;

public class LocaleUpdater {
    public static boolean update(Context context) { return false; }
    public static boolean update(Context context, VisaLocale locale) { return false; }
}
