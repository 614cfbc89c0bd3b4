package group.flowbird.transit.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View

/**
 * The frame a code must be scanned in, drawn over the camera view (both fill the same parent, so
 * points of the camera view are points of this view's parent).
 */
class QrScanAreaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        color = Color.WHITE
    }

    fun setLineColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /** Whether every point falls inside this frame. */
    fun arePointsInsideView(points: Array<PointF>?): Boolean =
        !points.isNullOrEmpty() && points.all { it.x >= left && it.x <= right && it.y >= top && it.y <= bottom }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
