/*
 * Decides where login goes when it completes: back to a caller that started it for a result, or on
 * to the main screen. For the main screen it builds one intent with the deep-link data, the
 * open-services flag, any widget action keys and three screen-opening flags, then finishes the
 * login activity.
 */
package group.flowbird.mpp.activities

import android.content.Intent
import group.flowbird.mpp.widget.FlowbirdWidget
import java.util.Locale

internal class LoginActivityMainLauncher(private val activity: LoginActivity) : (Boolean) -> Unit {

	override fun invoke(openServices: Boolean) = openMainActivity(openServices)

	fun openMainActivity(openServices: Boolean) {
		// The match ignores case: caller class "ParkingWidget" becomes "parkingwidget" and counts
		// as the widget.
		val isCalledByWidget = activity.callingActivity?.className?.lowercase(Locale.US)?.contains("parking") == true
		// Any other caller simply gets control back.
		if (activity.callingActivity != null && !isCalledByWidget) {
			activity.finish()
			return
		}

		// Each flag is null when the intent has no extras.
		val isExpiredEmail = activity.intent?.extras?.getBoolean("expired_email_verification", false)
		val openRatePlanScreen = activity.intent?.extras?.getBoolean("open_rate_plan_screen", false)
		val openPersonalDataScreen = activity.intent?.extras?.getBoolean("open_personal_data_screen", false)

		Intent(activity, MainActivity::class.java)
			.also {
				activity.intent.data?.let { data ->
					it.data = data
					it.putExtras(activity.intent)
				}
				it.putExtra("open_services", openServices)
				FlowbirdWidget.APP_ACTION_KEYS_FROM_WIDGET.forEach { key -> activity.copyExtraIfPresent(it, key) }
				it.putExtra("expired_email_verification", isExpiredEmail)
				it.putExtra("open_rate_plan_screen", openRatePlanScreen)
				it.putExtra("open_personal_data_screen", openPersonalDataScreen)
			}
			.also {
				activity.startActivity(it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
			}

		activity.finish()
	}

	private fun LoginActivity.copyExtraIfPresent(intent: Intent, key: String) = this.intent?.extras?.let { extras ->
		extras.containsKey(key).also {
			intent.putExtra(key, this.intent.getStringExtra(key))
		}
	} ?: false
}
