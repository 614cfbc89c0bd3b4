/*
 * Caps the measured height of a CoordinatorLayout child at maxHeight by handing the parent an
 * AT_MOST height spec, and leaves measurement to the parent when no cap is set.
 */
package com.garlato.navitia.sdk.engine.design.component

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import kotlin.math.min

/** Keeps a sheet at the bottom of its CoordinatorLayout, no taller than [maxHeight]. */
class AnchorSheetBehavior<V : View> : CoordinatorLayout.Behavior<V>() {

    var maxHeight: Int = Int.MAX_VALUE

    override fun onMeasureChild(
        parent: CoordinatorLayout,
        child: V,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ): Boolean {
        // Zero, a negative value or the unset default means no cap: returning false lets
        // CoordinatorLayout measure the child itself.
        if (maxHeight <= 0 || maxHeight == Int.MAX_VALUE) return false
        val height = min(View.MeasureSpec.getSize(parentHeightMeasureSpec), maxHeight)
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST), heightUsed)
        return true
    }
}
