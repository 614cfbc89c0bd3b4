/*
 * Sets, on a WindowInsets builder, the insets used for the given types whatever their visibility.
 */
package insets.compat;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class InsetsBuilderHelper {
    public static void setInsetsIgnoringVisibility(WindowInsets.Builder builder, int i, Insets insets) {
        builder.setInsetsIgnoringVisibility(i, insets);
    }
}
