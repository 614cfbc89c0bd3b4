package group.flowbird.transit.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A row that can be swiped sideways to show the action behind it (its first child): the front
 * view (its last child) slides left by the width of the action and back.
 */
class SwipeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var swipingEnabled = true
    private var listener: ((Boolean) -> Unit)? = null
    private var downX = 0f
    var isOpen = false
        private set

    fun enableSwiping(enabled: Boolean) {
        swipingEnabled = enabled
        getChildAt(0)?.visibility = if (enabled) VISIBLE else GONE
        if (!enabled) close()
    }

    /** Told whether the action behind is shown, after each swipe. */
    fun setOnSwipeViewListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!swipingEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_MOVE -> return abs(event.x - downX) > SLOP
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipingEnabled) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_UP -> if (event.x < downX - SLOP) open() else if (event.x > downX + SLOP) close()
        }
        return true
    }

    fun open() = slide(true)

    fun close() = slide(false)

    private fun slide(open: Boolean) {
        val front = getChildAt(childCount - 1) ?: return
        val action = getChildAt(0)
        front.translationX = if (open && childCount > 1 && action != null) -action.width.toFloat() else 0f
        if (isOpen != open) {
            isOpen = open
            listener?.invoke(open)
        }
    }

    private companion object {
        const val SLOP = 24f
    }
}
