/*
 * Logs a biometry failure's code and text as an error-level Logcat line.
 */
package group.flowbird.mpp.activities

import android.util.Log

private object BiometryFailureLogger : (Int, CharSequence) -> Unit {
	override fun invoke(errorCode: Int, errString: CharSequence) {
		Log.e("Biometry authentication", "$errorCode: $errString")
	}
}
