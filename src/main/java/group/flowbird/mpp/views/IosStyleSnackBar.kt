package group.flowbird.mpp.views

import android.app.Activity
import androidx.annotation.IdRes
import com.google.android.material.snackbar.Snackbar
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** A short message at the bottom of a screen's container, in the brand's colours, with an optional second line. */
object IosStyleSnackBar {

    fun showSnackBar(activity: Activity?, @IdRes containerId: Int, uiParams: UiParams, message: String, secondLine: String? = null) {
        val container = activity?.findViewById<android.view.View>(containerId) ?: return
        val text = if (secondLine == null) message else "$message\n$secondLine"
        Snackbar.make(container, text, Snackbar.LENGTH_LONG)
            .setBackgroundTint(uiParams.black100)
            .setTextColor(uiParams.white100)
            .show()
    }
}
