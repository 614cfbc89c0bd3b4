/*
 * Clears appearance bit 8 only: value 0 with mask 8 leaves the other bits unchanged.
 */
package insets.compat;

import android.view.WindowInsetsController;

public final class StatusBarHelper {
    public static void clearSystemBarsAppearance(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 8);
    }
}
