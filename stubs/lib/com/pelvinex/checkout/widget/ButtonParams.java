// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the checkout button's size and theme (in dp).
package com.pelvinex.checkout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonParams {
    public enum ButtonSizeType {
        EXTRA_LARGE(425f, 52f);

        public final float width;
        public final float height;

        ButtonSizeType(float width, float height) { this.width = width; this.height = height; }
    }

    public enum ButtonTheme { STANDARD, NEUTRAL }

    private float width = ButtonSizeType.EXTRA_LARGE.width;
    private float height = ButtonSizeType.EXTRA_LARGE.height;
    private final ButtonTheme theme = ButtonTheme.STANDARD;

    public ButtonParams(Context context, AttributeSet attrs) { }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getLeftWidth() { return width * 0.3f; }
    public float getPadding() { return 8f; }
    public ButtonTheme getTheme() { return theme; }

    /** Shrinks the button to the given width (dp), keeping its proportions. */
    public void fitToWidth(Context context, int widthDp) {
        height = height * widthDp / width;
        width = widthDp;
    }
}
