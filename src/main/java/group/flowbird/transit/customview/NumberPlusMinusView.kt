package group.flowbird.transit.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A count between a minimum and a maximum, changed with "-" and "+": each change is told as the
 * pair (count, label).
 */
class NumberPlusMinusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val minus = Button(context).apply { text = "-" }
    private val countView = TextView(context).apply { gravity = Gravity.CENTER }
    private val plus = Button(context).apply { text = "+" }
    private var min = 1
    private var max = 1
    private var label = ""
    private var listener: ((Pair<Int, String>) -> Unit)? = null

    var count = 1
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(minus)
        addView(countView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(plus)
        minus.setOnClickListener { change(count - 1) }
        plus.setOnClickListener { change(count + 1) }
    }

    fun setData(min: Int, max: Int, value: Int, label: String) {
        this.min = min
        this.max = max
        this.label = label
        show(value.coerceIn(min, max))
    }

    fun setNumberTicketsViewListener(listener: (Pair<Int, String>) -> Unit) {
        this.listener = listener
    }

    private fun change(value: Int) {
        if (value < min || value > max) return
        show(value)
        listener?.invoke(count to label)
    }

    private fun show(value: Int) {
        count = value
        countView.text = "$value $label"
        minus.isEnabled = value > min
        plus.isEnabled = value < max
    }
}
