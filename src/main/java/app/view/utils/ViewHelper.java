/*
 * Thin wrappers over two platform calls that need API level 26.
 */
package app.view.utils;

import android.graphics.Color;
import android.view.View;

public final class ViewHelper {
    public static float getBlue(Color color) {
        // Index 2 is blue only in RGB color spaces.
        return color.getComponent(2);
    }

    public static void applyFocusable(int focusable, View view) {
        // Takes View.FOCUSABLE, NOT_FOCUSABLE or FOCUSABLE_AUTO.
        view.setFocusable(focusable);
    }
}
