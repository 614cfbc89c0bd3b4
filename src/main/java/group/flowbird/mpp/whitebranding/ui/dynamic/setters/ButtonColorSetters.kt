package group.flowbird.mpp.whitebranding.ui.dynamic.setters

import android.view.View
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton

/** The call forms with the view as first argument (transit screens, the vehicle pick list), and a button's text colour. */
fun applyTextColor(view: TextView, color: Int) = view.applyTextColor(color)

fun View.applyTextColorOnButton(color: Int) {
    (this as? TextView)?.setTextColor(color)
}

fun applyColorOnFloatingActionButton(button: FloatingActionButton, backgroundColor: Int, iconColor: Int) =
    button.applyColorOnFloatingActionButton(backgroundColor, iconColor)
