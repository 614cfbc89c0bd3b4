package group.flowbird.transit.customview.progressbar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A horizontal bar of how much of a ticket's time has gone, with a line of text under it. */
class ProgressBarWithText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = MAX }
    private val label = TextView(context)

    init {
        orientation = VERTICAL
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the part (0..1) of the time gone, and the text. */
    fun setProgress(part: Float, text: CharSequence) {
        bar.progress = (part.coerceIn(0f, 1f) * MAX).toInt()
        label.text = text
    }

    companion object {
        private const val MAX = 1000
    }
}
