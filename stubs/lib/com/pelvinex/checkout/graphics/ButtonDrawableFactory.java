// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the checkout button's images; none are drawn, so the button composes its own.
package com.pelvinex.checkout.graphics;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ButtonDrawableFactory {
    public static BitmapDrawable create(Context context, float width, float height) { return null; }
    public static Drawable getCardArtDrawable(Context context) { return null; }
}
