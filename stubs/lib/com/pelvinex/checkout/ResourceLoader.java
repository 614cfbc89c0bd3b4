// Stand-in for the Visa Checkout SDK internals (proprietary, not served): loads the SDK's own resources;
// it has none beyond the app's (the real loader reads them reflectively, hence the exception).
package com.pelvinex.checkout;

import android.content.res.Resources;

public class ResourceLoader {
    public static void loadResources(Resources resources) throws IllegalAccessException { }
}
