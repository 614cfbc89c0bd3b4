/*
 * Separates a list's rows with a bar: getItemOffsets leaves a gap below each row and onDraw paints
 * the bar into that gap, both skipping the last adapter position.
 */
package group.flowbird.mpp.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider of dividerHeight under each row but the last, drawn from paddingLeft to the width
 * less paddingRight, in dividerColor.
 */
class RecyclerItemDecoration(
    private val paddingLeft: Float,
    private val dividerHeight: Float = 1f,
    private val paddingRight: Float = 0f,
    @ColorInt dividerColor: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = dividerColor }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With 5 items, positions 0 to 3 get the gap and the last, position 4, gets none.
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) {
            outRect.bottom = dividerHeight.toInt()
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // This is the same test as in getItemOffsets, so a bar is drawn only where a gap was
            // left.
            if (parent.getChildAdapterPosition(child) >= state.itemCount - 1) continue
            // The bar starts at the child's bottom edge and fills the gap below it.
            val top = child.bottom.toFloat()
            canvas.drawRect(paddingLeft, top, parent.width - paddingRight, top + dividerHeight, paint)
        }
    }
}
