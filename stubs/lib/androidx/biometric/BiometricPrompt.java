/*
 * Stand-in for androidx.biometric's BiometricPrompt (biometrics are not rebuilt): the result type
 * a successful authentication hands on.
 */
package androidx.biometric;

public class BiometricPrompt {

    private BiometricPrompt() {
    }

    public static class AuthenticationResult {
        public AuthenticationResult() {
        }
    }
}
