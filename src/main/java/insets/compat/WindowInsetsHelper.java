/*
 * Sets appearance bit 8 with mask 8, leaving every other appearance bit unchanged.
 */
package insets.compat;

import android.view.WindowInsetsController;

public final class WindowInsetsHelper {
    public static void setSystemBarsLightAppearance(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(8, 8);
    }
}
