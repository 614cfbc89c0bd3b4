/*
 * Read-only version of the vehicle list: it creates a ViewModeVehicleAdapter, gets its
 * VehicleListViewModel from viewModelFactory, hides the floating action button and turns on the
 * options menu, which lets the toolbar search item appear.
 */
package group.flowbird.mpp.fragments.vehicles

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import group.flowbird.mpp.R
import group.flowbird.mpp.adapters.vehicle.adapter.ViewModeVehicleAdapter
import group.flowbird.mpp.viewModel.vehicle.VehicleListViewModel

class ViewModeVehicleListFragment : VehicleListFragment() {

    override val viewModel: VehicleListViewModel by viewModels { viewModelFactory }

    override val trackScreenNameResId: Int? = R.string.screen_name_view_vehicles

    override val pagedListAdapter: ViewModeVehicleAdapter =
        ViewModeVehicleAdapter(uiParams)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().fabVehicleAction.isGone = true
        // Without this call onCreateOptionsMenu is not invoked, so no toolbar search item would
        // exist.
        setHasOptionsMenu(true)
    }
}
