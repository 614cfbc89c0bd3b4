/*
 * Binds the parts of a parking order into a fragment's views. The main order goes into a view
 * already in the layout, and each extension goes into a freshly inflated row. Both paths share
 * bindOrder, which writes the period and the price.
 */
package group.flowbird.transit.fragment.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.transit.utils.formatDetailsDate
import lordeno.response.model.datablock.options.MppParkingOrderInformation
import lordeno.response.model.datablock.options.MppParkingMainOrderInformation
import lordeno.response.model.datablock.options.MppParkingOrderExtensionInformation

/**
 * The parts of a parking ticket bought in several orders: the main order and one row per extension,
 * each with its period and price.
 */
class ControlTransitParkingAdditionalView(private val fragment: Fragment) {

    fun applyMainTicketInformation(view: View, information: MppParkingMainOrderInformation) {
        view.visibility = View.VISIBLE
        bindOrder(view, information)
    }

    /**
     * Rows are only ever added, so each call appends its whole list; an empty list still makes the
     * container visible, with no rows.
     */
    fun applyExtensions(container: ViewGroup, extensions: List<MppParkingOrderExtensionInformation>) {
        container.visibility = View.VISIBLE
        val inflater = LayoutInflater.from(fragment.requireContext())
        extensions.forEach { extension ->
            val row = inflater.inflate(R.layout.transit_parking_order_information, container, false)
            row.findViewById<TextView>(R.id.order_title).setText(R.string.transit_parking_extension)
            bindOrder(row, extension)
            container.addView(row)
        }
    }

    private fun bindOrder(view: View, information: MppParkingOrderInformation) {
        val context = view.context
        // A missing start or end becomes empty text, so with neither the period reads " - ".
        view.findViewById<TextView>(R.id.order_period).text =
            "${information.startTime?.formatDetailsDate(context).orEmpty()} - ${information.endTime?.formatDetailsDate(context).orEmpty()}"
        view.findViewById<TextView>(R.id.order_price).text = information.formattedPrice
    }
}
