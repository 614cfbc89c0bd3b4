/*
 * Mask 24 covers bits 8 and 16 only, so i=8 sets bit 8 and clears bit 16.
 */
package insets.compat;

import android.view.WindowInsetsController;

public final class SystemBarsAppearanceHelper {
    public static void setSystemBarsAppearance(WindowInsetsController windowInsetsController, int i) {
        windowInsetsController.setSystemBarsAppearance(i, 24);
    }
}
