package group.flowbird.mpp.utils.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.time.Duration
import java.time.OffsetDateTime

/** Measures how long paying an order takes, from startTime to the payment, and logs it. */
class PaymentTimeTracker(private val context: Context) {

    var startTime: OffsetDateTime? = null

    /** Logs the seconds since startTime under the event name; nothing when it never started. */
    fun track(eventName: String, endTime: OffsetDateTime = OffsetDateTime.now()) {
        val start = startTime ?: return
        FirebaseAnalytics.getInstance(context).logEvent(eventName, Bundle().apply {
            putLong("seconds", Duration.between(start, endTime).seconds)
        })
    }
}
