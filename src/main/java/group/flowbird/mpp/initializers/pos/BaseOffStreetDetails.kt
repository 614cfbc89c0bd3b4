package group.flowbird.mpp.initializers.pos

import android.content.Context
import android.view.View
import android.widget.Button
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.model.offstreet.models.ParkReservationData
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * The sheet of an off-street point of sale: its name in the header, how to park there in the body
 * (when the place says), and a bottom bar that parks there.
 */
abstract class BaseOffStreetDetails : PosDetailsInitializer {

    override fun initPosDetails(posDetailsInitData: PosDetailsInitData, parkReservationData: ParkReservationData?) {
        val context = posDetailsInitData.context ?: return
        val pos = posDetailsInitData.pos
        val main = if (isHowToParkEnabled(pos)) getHowToParkView(context, pos, posDetailsInitData.uiParams) else View(context)
        val bar = getBottomSheetBar(posDetailsInitData.activity, pos, posDetailsInitData.navigate, parkReservationData, posDetailsInitData.uiParams)
        setContent(posDetailsInitData, main, bar)
    }

    open fun getBottomSheetBar(
        activity: AbstractActivity,
        pos: Pos?,
        parkAction: (selectedPos: Pos) -> Unit,
        parkReservationData: ParkReservationData?,
        uiParams: UiParams
    ): View? = pos?.let {
        Button(activity).apply {
            id = R.id.pos_details_park_button
            text = activity.getString(R.string.map_continue)
            setOnClickListener { parkAction(pos) }
        }
    }

    abstract fun isHowToParkEnabled(pos: Pos): Boolean

    abstract fun getHowToParkView(context: Context, pos: Pos, uiParams: UiParams): MTextView

    override fun getHeaderView(context: Context, pos: Pos?, uiParams: UiParams): View = posTitleHeader(context, pos, uiParams)
}
