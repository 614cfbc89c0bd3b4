/*
 * Binds a nullable list of ChargingPoint entries to item_ev_outlet rows, giving every
 * EvOutletViewHolder the UiParams and pick callback it was built with. The context used for
 * translations comes from posDetailsInitData, not from the parent view.
 */
package group.flowbird.mpp.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.R
import group.flowbird.mpp.initializers.pos.PosDetailsInitData
import group.flowbird.mpp.model.pojo.map.pos.ChargingPoint

class EvOutletsAdapter(
    private val posDetailsInitData: PosDetailsInitData,
    private val outletList: List<ChargingPoint>?,
    private val onPickAction: (ChargingPoint) -> Unit
) : RecyclerView.Adapter<EvOutletViewHolder>() {

    override fun onBindViewHolder(holder: EvOutletViewHolder, position: Int) {
        // EvOutletViewHolder.updateUI needs this context to be an AbstractActivity.
        holder.updateUI(outletList?.get(position), context = posDetailsInitData.context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EvOutletViewHolder {
        return EvOutletViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ev_outlet, parent, false), posDetailsInitData.uiParams, onPickAction
        )
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are created and onBindViewHolder is never
        // reached for it.
        return outletList?.size ?: 0
    }
}
