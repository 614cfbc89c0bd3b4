package group.flowbird.mpp.fingerprint;

import android.app.AlertDialog;
import android.content.Context;

import androidx.biometric.BiometricPrompt;

import group.flowbird.mpp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Fingerprint sign-in: whether the device offers it, and the dialog that suggests it after a
 * sign-in. The host has no biometric hardware (biometrics are not rebuilt), so it is never
 * available and an accepted suggestion ends with the hardware error.
 */
public class FingerprintAuthentic {

    /** BiometricPrompt's error code for a device without biometric hardware. */
    private static final int ERROR_HW_NOT_PRESENT = 12;

    private final Context context;

    public FingerprintAuthentic(Context context) {
        this.context = context;
    }

    public boolean isFingerprintAvailable() {
        return false;
    }

    public void showSuggestFingerprintUsageDialog(String title, Function0<Unit> onCancel,
                                                  Function1<BiometricPrompt.AuthenticationResult, Unit> onSuccess,
                                                  Function2<Integer, CharSequence, Unit> onError) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(R.string.fingerprint_suggest_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        onError.invoke(ERROR_HW_NOT_PRESENT, context.getString(R.string.fingerprint_not_available)))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancel.invoke())
                .show();
    }
}
