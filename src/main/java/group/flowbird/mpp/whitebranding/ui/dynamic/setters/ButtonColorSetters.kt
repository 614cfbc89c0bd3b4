package group.flowbird.mpp.whitebranding.ui.dynamic.setters

import android.view.View
import android.widget.TextView

/** The call forms the transit screens use: the view as first argument, and a button's text colour. */
fun applyTextColor(view: TextView, color: Int) = view.applyTextColor(color)

fun View.applyTextColorOnButton(color: Int) {
    (this as? TextView)?.setTextColor(color)
}
