/*
 * Wraps two WindowInsetsController calls: clearing one system-bar appearance bit and taking
 * control of an insets animation.
 */
package insets.compat;

import android.os.CancellationSignal;
import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsController;

public final class InsetsControlHelper {
    public static void clearLightNavigationBars(WindowInsetsController windowInsetsController) {
        // Mask 16 with value 0 clears only that bit.
        windowInsetsController.setSystemBarsAppearance(0, 16);
    }

    public static void controlInsetsAnimation(WindowInsetsController windowInsetsController, int i, CancellationSignal cancellationSignal, WindowInsetsAnimationControlListener windowInsetsAnimationControlListener) {
        // Duration -1 marks no fixed duration, and no interpolator is given.
        windowInsetsController.controlWindowInsetsAnimation(i, -1L, null, cancellationSignal, windowInsetsAnimationControlListener);
    }
}
