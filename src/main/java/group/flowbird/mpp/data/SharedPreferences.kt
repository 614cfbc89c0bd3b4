/*
 * Opens one private preferences file under a fixed name from the application and exposes Android's
 * SharedPreferences for reads and edits.
 */
package group.flowbird.mpp.data

import android.app.Application
import android.content.Context

/**
 * The program's own preferences file (not android.content.SharedPreferences).
 */
class SharedPreferences(application: Application) {
    val preferences: android.content.SharedPreferences =
        application.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    companion object {
        // Changing this name opens a different file, and values stored under the old name are no
        // longer read.
        const val NAME = "flowbird_preferences"
    }
}
