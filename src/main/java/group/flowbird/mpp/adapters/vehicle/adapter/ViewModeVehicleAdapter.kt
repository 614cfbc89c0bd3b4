/*
 * Shows a paged list of vehicles, one vehicle_list_item row per item. onCreateViewHolder inflates
 * a row, onBindViewHolder hands the item at that position to the row's holder, and the holder
 * fills in the icon, plate and label in the white-branding colours from the shared UiParams. DIFF
 * lets the paged list tell moved vehicles from changed ones when new data arrives.
 */
package group.flowbird.mpp.adapters.vehicle.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.R
import group.flowbird.mpp.model.pojo.vehicle.LocalVehicle
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnImageView

/** The customer's vehicles, shown only: plate and label of each, with the category's icon. */
open class ViewModeVehicleAdapter(private val uiParams: UiParams) :
    PagedListAdapter<LocalVehicle, ViewModeVehicleAdapter.ViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vehicle_list_item, parent, false))

    /**
     * Open so that a subclass can bind first and then add its own behaviour, as
     * AddPickVehicleAdapter does with its click listener.
     */
    open override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val icon: ImageView = view.findViewById(R.id.vehicle_icon)
        private val plate: TextView = view.findViewById(R.id.vehicle_plate)
        private val label: TextView = view.findViewById(R.id.vehicle_label)

        /**
         * vehicle is null while the paged list holds a placeholder; plate and label then get null
         * text and the label is hidden.
         */
        fun bind(vehicle: LocalVehicle?) {
            // The same drawable is set for every row, whatever the vehicle, and is then tinted
            // with primary100.
            icon.setImageResource(R.drawable.icon_cars_gray)
            icon.applyTintColorOnImageView(uiParams.primary100)
            plate.text = vehicle?.plate
            plate.applyTextColor(uiParams.black100)
            label.text = vehicle?.label
            // Hidden for a null vehicle, a null label or a blank one such as "  ", so the row then
            // shows only the plate.
            label.isVisible = !vehicle?.label.isNullOrBlank()
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<LocalVehicle>() {
            // The same id means the same vehicle even if its plate or label changed;
            // areContentsTheSame then decides whether the row is rebound.
            override fun areItemsTheSame(oldItem: LocalVehicle, newItem: LocalVehicle) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: LocalVehicle, newItem: LocalVehicle) = oldItem == newItem
        }
    }
}
