package group.flowbird.mpp.initializers.pos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import group.flowbird.mpp.R
import group.flowbird.mpp.model.offstreet.models.ParkReservationData
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * The sheet of a street point of sale: its name and city in the header, its number in the body,
 * and a button that parks there.
 */
open class OnStreetPosDetails : PosDetailsInitializer {

    override fun initPosDetails(posDetailsInitData: PosDetailsInitData, parkReservationData: ParkReservationData?) {
        val context = posDetailsInitData.context ?: return
        val pos = posDetailsInitData.pos
        val main = TextView(context).apply {
            text = listOfNotNull(pos.posNumber, pos.city).joinToString(" - ")
            setTextColor(posDetailsInitData.uiParams.black50)
            setPadding(24, 8, 24, 8)
        }
        val park = Button(context).apply {
            id = R.id.pos_details_park_button
            text = context.getString(R.string.map_continue)
            setOnClickListener { posDetailsInitData.navigate(pos) }
        }
        setContent(posDetailsInitData, main, park)
    }

    override fun getHeaderView(context: Context, pos: Pos?, uiParams: UiParams): View = posTitleHeader(context, pos, uiParams)
}

/** A point of sale's sheet header: its title. */
internal fun posTitleHeader(context: Context, pos: Pos?, uiParams: UiParams): View {
    val view = LayoutInflater.from(context).inflate(R.layout.pos_details_header, null, false)
    view.findViewById<TextView>(R.id.pos_details_title).apply {
        text = pos?.objectTitle
        setTextColor(uiParams.black100)
    }
    return view
}
