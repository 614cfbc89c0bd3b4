/*
 * Forwards a named event with an optional parameter bundle to Firebase Analytics, fetching the
 * instance for the injected context on each call.
 */
package group.flowbird.mpp.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject

/** Sends the screens' analytics events to Firebase Analytics. */
class FATrackManager @Inject constructor(private val context: Context) {

    fun trackEvent(name: String, params: Bundle?) {
        FirebaseAnalytics.getInstance(context).logEvent(name, params)
    }
}
