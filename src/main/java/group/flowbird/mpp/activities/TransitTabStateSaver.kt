/*
 * Works out whether the transit tab applies at the current location for this app's transit
 * operator, stores that in app preferences, then refreshes the login UI for the current customer.
 */
package group.flowbird.mpp.activities

import android.content.SharedPreferences
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.translation.SharedPreferencesManager

class TransitTabStateSaver(private val activity: LoginActivity) {
	private val PREF_TRANSIT_TAB_STATE = "transit_tab_enabled"

	suspend fun save() {
		val editor: SharedPreferences.Editor = SharedPreferencesManager.getInstance().mAppPrefs.edit()
		val method = false
		val rootComponent = ApplicationParkeon.rootComponent
		// Falls back to false if any link in the component chain is null.
		var transitTabEnabled = rootComponent?.transitAccessibilityComponent()
			?.create()
			?.transitAccessibilityManager()
			?.isTransitEnabled(activity.locationProvider.currentLocation, activity.getString(R.string.transitOperatorId))
			?: false

		editor.putBoolean(PREF_TRANSIT_TAB_STATE, transitTabEnabled)
		when(method) {
			true -> editor.commit()
			else -> editor.apply()
		}
		// Throws if no current customer is set.
		activity.updateUiAfterAddingCustomer(activity.flowbirdRepository.accountRepository.currentCustomer!!)
	}
}
