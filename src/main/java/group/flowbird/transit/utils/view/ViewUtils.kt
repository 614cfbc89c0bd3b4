package group.flowbird.transit.utils.view

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

fun View.setVisibleView(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Enables or disables a control, dimmed while disabled. */
fun View.setEnableView(enable: Boolean) {
    isEnabled = enable
    alpha = if (enable) 1f else DISABLED_ALPHA
}

@JvmName("setEnableViewOf")
fun setEnableView(view: View, enable: Boolean) = view.setEnableView(enable)

/** Makes the links of a text open when tapped, in the brand's colour; the text is replaced when given. */
fun applyLinkFeatures(textView: TextView, uiParams: UiParams, text: CharSequence? = null) {
    text?.let { textView.text = it }
    textView.movementMethod = LinkMovementMethod.getInstance()
    textView.setLinkTextColor(uiParams.primary100)
}

private const val DISABLED_ALPHA = 0.5f
