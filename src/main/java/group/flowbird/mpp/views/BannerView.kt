package group.flowbird.mpp.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * A banner over the map (verify e-mail, verify phone, account setup): its text (android:text),
 * an optional icon and, once permanent, a "do not show again" box.
 */
class BannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    private val text = TextView(context)
    private val doNotShow = CheckBox(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(16, 16, 16, 16)
        setBackgroundColor(0xFFFFF4D6.toInt())
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        text.text = a.getText(0)
        a.recycle()
        addView(text, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        doNotShow.visibility = GONE
        addView(doNotShow)
        icon.visibility = GONE
        addView(icon, LayoutParams(48, 48))
    }

    fun setIcon(@DrawableRes resId: Int) {
        icon.setImageResource(resId)
        icon.visibility = VISIBLE
    }

    fun setIconColor(color: Int) {
        icon.setColorFilter(color)
    }

    /** A permanent banner stays until the customer ticks "do not show again". */
    fun setPermanent(isPermanent: Boolean) {
        doNotShow.visibility = if (isPermanent) VISIBLE else GONE
    }

    fun setDnsOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        doNotShow.setOnCheckedChangeListener(listener)
    }
}
