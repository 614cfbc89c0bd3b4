package group.flowbird.mpp.listeners

import android.os.Bundle

/**
 * What a fragment asks of the activity that hosts it: open another fragment by class name, or
 * show the program-wide messages.
 */
interface ScreenManager {
    fun goToFragment(fragmentName: String?)

    fun goToFragment(fragmentName: String?, args: Bundle?)

    fun goToFragment(fragmentName: String?, args: Bundle?, replace: Boolean)

    fun showCriticalErrorDialog()

    fun goToPlayMarket(packageName: String?)

    fun displayBackPressedMessage(messageResId: Int, onDismiss: (() -> Unit)?)
}
