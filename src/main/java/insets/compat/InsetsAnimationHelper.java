/*
 * Applies the given insets to an insets animation with alpha fixed at 1 and fraction at 0.
 */
package insets.compat;

import android.graphics.Insets;
import android.view.WindowInsetsAnimationController;

public final class InsetsAnimationHelper {
    public static void setInsetsAndAlpha(WindowInsetsAnimationController windowInsetsAnimationController, Insets insets) {
        windowInsetsAnimationController.setInsetsAndAlpha(insets, 1.0f, 0.0f);
    }
}
