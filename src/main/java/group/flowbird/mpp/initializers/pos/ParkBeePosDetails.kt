/*
 * Supplies the off-street details behaviour for ParkBee locations as a single shared object that
 * overrides a few hooks of BaseOffStreetDetails. When reservation data is present, the default
 * bottom bar is replaced by a BottomSheetControlsView bound to that data. The how-to-park section
 * appears only when the location carries a non-empty parking description, and getHowToParkView
 * renders that description as padded text.
 */
package group.flowbird.mpp.initializers.pos

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.model.offstreet.models.ParkReservationData
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.views.BottomSheetControlsView
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

object ParkBeePosDetails : BaseOffStreetDetails() {

    /**
     * Creates the controls view and passes it the park callback and the reservation data, so the
     * caller receives a view that is ready to attach.
     */
    private fun createBottomSheetControls(
        context: Context,
        parkAction: (selectedPos: Pos) -> Unit,
        parkReservationData: ParkReservationData
    ): BottomSheetControlsView {
        return BottomSheetControlsView(context).apply {
            setData(parkAction, parkReservationData)
        }
    }

    override fun getBottomSheetBar(
        activity: AbstractActivity,
        pos: Pos?,
        parkAction: (selectedPos: Pos) -> Unit,
        parkReservationData: ParkReservationData?,
        uiParams: UiParams
    ): View? {
        // A null reservation falls back to the base bar, so without a reservation these locations
        // behave like any other off-street location.
        return parkReservationData?.let {
            createBottomSheetControls(activity, parkAction, it)
        } ?: super.getBottomSheetBar(activity, pos, parkAction, parkReservationData, uiParams)
    }

    override fun initPosDetails(
        posDetailsInitData: PosDetailsInitData,
        parkReservationData: ParkReservationData?
    ) {
        super.initPosDetails(posDetailsInitData, parkReservationData)
        // Runs after the base setup, so the close sticker is enabled on a parent that the base
        // class has already prepared.
        posDetailsInitData.parent.setEnableBtnCloseSticker()
    }

    override fun isHowToParkEnabled(pos: Pos): Boolean {
        // A null parkingData and an empty description both disable the section, and
        // getHowToParkView depends on this check.
        return !pos.parkingData?.description.isNullOrEmpty()
    }

    override fun getHowToParkView(
        context: Context,
        pos: Pos,
        uiParams: UiParams
    ): MTextView {
        return MTextView(context).apply {
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = context.resources.getDimensionPixelOffset(R.dimen.padding_parkpos_text)
            setPadding(padding, padding, padding, padding)
            setTextColor(uiParams.black100)
            // getDimension already returns pixels, so the size is applied in px to avoid scaling
            // it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.t_18_3))
            // The non-null assertion holds only when isHowToParkEnabled returned true for the same
            // pos; otherwise this line throws.
            text = pos.parkingData!!.description
        }
    }
}
