package group.flowbird.mpp.activities

import android.os.Bundle
import androidx.annotation.IdRes

/**
 * Base of the activities that show no title bar of their own.
 */
abstract class NoTitleActivity : AbstractActivity() {

    /**
     * Asks (NotificationCenter id 5) for a bottom-navigation page of the main screen, with the
     * arguments its fragment is opened with.
     */
    data class BottomNavData(@IdRes val pageId: Int, val args: Bundle?)
}
