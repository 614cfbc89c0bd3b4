// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the merchant's header image and headers; none are fetched.
package com.pelvinex.checkout.f;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class MerchantHeaderCache {
    private static final List<String> HEADERS = new ArrayList<>();
    public static List<String> getHeaders() { return HEADERS; }
    public static Bitmap getHeaderBitmap() { return null; }
    public static void clear() { HEADERS.clear(); }
}
