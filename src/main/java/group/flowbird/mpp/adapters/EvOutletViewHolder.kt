/*
 * Fills one row of the EV outlet list from a ChargingPoint: outlet-standard icon, name with outlet
 * type, power, per-kWh price and a tap action. Text colours are set once at construction from
 * UiParams. updateUI then runs on every bind and needs a context that is an AbstractActivity,
 * because the translated unit strings come from it.
 */
package group.flowbird.mpp.adapters

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.model.pojo.map.pos.ChargingPoint
import group.flowbird.mpp.model.pojo.map.pos.OutletType
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import kotlinx.android.extensions.LayoutContainer

class EvOutletViewHolder(
    view: View,
    uiParams: UiParams,
    private val onPickAction: (ChargingPoint) -> Unit
) : RecyclerView.ViewHolder(view), LayoutContainer {

    override val containerView: View = itemView

    private val outletName: TextView = containerView.findViewById(R.id.outlet_name)
    private val outletImage: ImageView = containerView.findViewById(R.id.outlet_image)
    private val outletPower: TextView = containerView.findViewById(R.id.outlet_power)
    private val outletPrice: TextView = containerView.findViewById(R.id.outlet_price)

    init {
        outletName.applyTextColor(uiParams.black100)
        outletPower.applyTextColor(uiParams.black100)
        outletPrice.applyTextColor(uiParams.black100)
    }

    fun updateUI(item: ChargingPoint?, context: Context?) {

        // A null context ends the bind early and leaves the views as last bound. A non-null
        // context that is not an AbstractActivity throws ClassCastException, since the cast is a
        // plain as.
        val abstractActivity = context as AbstractActivity? ?: return

        item?.let {


            // Only the first outlet of the charging point is used for the icon, the power and the
            // type name.
            outletImage.setImageDrawable(
                AppCompatResources.getDrawable(
                    itemView.context,
                    OutletType.getOutletTypeResId(item.outlets?.firstOrNull()?.standard)
                )
            )

            val power = item.outlets?.firstOrNull()?.maxElectricalPower
            val price = item.tariff?.tariffPerKWH
            val outletName = item.name
            val outletTypeName = item.outlets?.firstOrNull()?.outletTypeName?.outletTypeName ?: ""

            this.outletName.text = "$outletName - $outletTypeName"
            // Cleared first so that a recycled row does not keep the previous item's power when
            // this item has none.
            outletPower.text = ""
            power?.let {
                // Power is divided by 1000 and followed by the translated kilowatts label, so a
                // value of 22000 reads as 22 kilowatts.
                outletPower.text = "${it / 1000} ${
                    abstractActivity.getTranslatedString(R.string.kilowatts)
                }"
            }
            // The price is shown as stored, followed by the translated per-kWh label.
            outletPrice.text =
                "$price/${abstractActivity.getTranslatedString(R.string.terrif_price_per_kwh)}"

            // The whole row is the tap target and passes the bound ChargingPoint back to the
            // adapter's caller.
            itemView.setOnClickListener {
                onPickAction.invoke(item)
            }

        }
    }
}
