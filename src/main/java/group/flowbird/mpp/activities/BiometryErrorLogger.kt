/*
 * Writes a biometry error's code and message to Logcat under one fixed tag.
 */
package group.flowbird.mpp.activities

import android.util.Log

private object BiometryErrorLogger : (Int, CharSequence) -> Unit {
	override fun invoke(errorCode: Int, errString: CharSequence) {
		Log.e("Biometry authentication", "$errorCode: $errString")
	}
}
