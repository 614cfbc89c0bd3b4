package group.flowbird.mpp.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/** Hands a route to a navigation app. */
object NavigationUtils {

    enum class NavigationMode(val code: String) { DRIVING("d"), WALKING("w"), BICYCLING("b") }

    /** Opens a navigation app with the route to the point; a map app (geo:) when none navigates. */
    fun showGoogleMapsWithRouteTo(activity: Activity, latitude: Double, longitude: Double, mode: NavigationMode) {
        val navigation = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=$latitude,$longitude&mode=${mode.code}"))
        try {
            activity.startActivity(navigation)
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude")))
        }
    }
}
