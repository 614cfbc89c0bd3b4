/*
 * Adds analytics tracking to the on-street details header for promotion locations. The parent's
 * header view is reused, and a click listener is attached to its overflow icon. Each tap records
 * an add-ons selection event whose area parameter is set to the on-street parking type.
 */
package group.flowbird.mpp.initializers.pos

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import group.flowbird.mpp.R
import group.flowbird.mpp.analytics.FATrackManager
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import javax.inject.Inject

class PromotionPosDetails : OnStreetPosDetails() {

     /**
      * Must be injected before the overflow icon is tapped, or the click throws because the
      * property is still uninitialized.
      */
     @Inject
     lateinit var faTrackManager: FATrackManager

    private fun onHeaderIconClick(
        promotionPosDetails: PromotionPosDetails,
        context: Context,
        view: View,
    ) {
        promotionPosDetails.faTrackManager.trackEvent(
            context.getString(R.string.fa_event_park_view_sel_location_addons),
            Bundle().apply {
                putString(
                    context.getString(R.string.fa_p_event_area),
                    context.getString(R.string.fa_parking_type_on_street)
                )
            })
    }

    override fun getHeaderView(
        context: Context,
        pos: Pos?,
        uiParams: UiParams
    ): View {
        val view = super.getHeaderView(context, pos, uiParams)
        // The parent's header layout must contain this icon; if the view is missing, this call
        // throws.
        view.findViewById<AppCompatImageView>(R.id.mpp_promotion_overflow).setOnClickListener {
            onHeaderIconClick(
                this as PromotionPosDetails,
                context,
                it
            )
        }
        return view
    }

}
