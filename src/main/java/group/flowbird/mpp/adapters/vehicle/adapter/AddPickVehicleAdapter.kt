package group.flowbird.mpp.adapters.vehicle.adapter

import group.flowbird.mpp.model.pojo.vehicle.LocalVehicle
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** The customer's vehicles to pick from: the rows of the view-only list, a tap picks the vehicle. */
class AddPickVehicleAdapter(uiParams: UiParams, private val onPick: (LocalVehicle) -> Unit) : ViewModeVehicleAdapter(uiParams) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.setOnClickListener { getItem(holder.bindingAdapterPosition)?.let(onPick) }
    }
}
