package group.flowbird.mpp.analytics

import android.util.Log

/** Reports a handled fault to the crash log (Crashlytics is not in this build: the log). */
object CrashlyticsManager {
    fun report(message: String) {
        Log.w("Crashlytics", message)
    }
}
