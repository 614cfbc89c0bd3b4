package com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap

import android.view.View
import android.widget.LinearLayout
import com.garlato.navitia.sdk.engine.design.component.AnchorSheetBehavior

/**
 * Limits the sheet's max height to the given view's height minus the sheet offset and the buy frame.
 */
internal class MaxHeightUpdater(
    private val behavior: AnchorSheetBehavior<LinearLayout>,
    private val fragment: RoadmapFragment,
) : (View) -> Unit {

    override fun invoke(v: View) {
        with(fragment) {
            // Example: view 2000, offset 200, buy frame 300 gives a max height of 1500. Nothing
            // clamps the result.
            behavior.maxHeight = v.height - sheetOffset - binding.frameLayoutRoadmapBuy.height
        }
    }
}
