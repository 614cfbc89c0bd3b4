/*
 * Wraps two platform calls: the allowed authenticators on a biometric prompt builder, and
 * system-bar appearance with value and mask both 16, which sets that one bit and leaves the
 * others.
 */
package insets.compat;

import android.hardware.biometrics.BiometricPrompt;
import android.view.WindowInsetsController;

public final class BiometricHelper {
    public static void setAllowedAuthenticators(BiometricPrompt.Builder builder, int i) {
        builder.setAllowedAuthenticators(i);
    }

    public static void setLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(16, 16);
    }
}
