/*
 * Sets the visibility of the given inset types on a WindowInsets.Builder, in place.
 */
package app.window;

import android.view.WindowInsets;

public final class WindowInsetsBuilders {

    public static void setInsetVisibility(WindowInsets.Builder builder, int types, boolean visible) {
        builder.setVisible(types, visible);
    }
}
