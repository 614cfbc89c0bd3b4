package group.flowbird.mpp.views

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * The short confirmation the screens show over their activity, in the brand's colours, with an
 * optional second line; the action runs once the bar has gone.
 */
object IosStyleSnackBar {

    @JvmStatic
    @JvmOverloads
    fun showSnackBar(activity: Activity?, @IdRes rootId: Int, uiParams: UiParams, message: String, onDismiss: (() -> Unit)? = null) =
        show(activity, rootId, uiParams, message, onDismiss)

    @JvmStatic
    @JvmOverloads
    fun showSnackBar(
        activity: Activity?,
        @IdRes rootId: Int,
        uiParams: UiParams,
        message: String,
        secondLine: String,
        onDismiss: (() -> Unit)? = null
    ) = show(activity, rootId, uiParams, "$message\n$secondLine", onDismiss)

    private fun show(activity: Activity?, rootId: Int, uiParams: UiParams, text: String, onDismiss: (() -> Unit)?) {
        activity ?: return
        // The activity's own root when the screen has none under that id.
        val root: View = activity.findViewById(rootId) ?: activity.findViewById(android.R.id.content) ?: return
        Snackbar.make(root, text, Snackbar.LENGTH_SHORT).apply {
            setBackgroundTint(uiParams.black100)
            setTextColor(uiParams.white100)
            addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    onDismiss?.invoke()
                }
            })
        }.show()
    }
}
