package group.flowbird.transit.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A one-pixel line between parameter rows, across the row or from its text to the right edge. */
class CustomDivider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    enum class DividerStyle { ALIGN_CENTER, ALIGN_RIGHT }
}
