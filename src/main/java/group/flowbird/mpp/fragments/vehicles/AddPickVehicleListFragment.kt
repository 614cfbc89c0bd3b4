/*
 * Shows the vehicle list in a pick-or-add mode: tapping a vehicle closes any search, makes it the
 * favorite and leaves the screen. A floating button can open the add-vehicle screen, unless the
 * launch arguments built by createArguments turned adding off.
 */
package group.flowbird.mpp.fragments.vehicles

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import group.flowbird.mpp.adapters.vehicle.adapter.AddPickVehicleAdapter
import group.flowbird.mpp.fragments.account.vehicle.AddVehicleFragment
import group.flowbird.mpp.model.pojo.vehicle.LocalVehicle
import group.flowbird.mpp.model.pojo.vehicle.toIdentifiedVehicle
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.viewModel.vehicle.AddPickVehicleListViewModel
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnFloatingActionButton

class AddPickVehicleListFragment(
    trackScreenNameResId: Int? = null
) : VehicleListFragment() {
    override val trackScreenNameResId: Int? = trackScreenNameResId

    /**
     * Stays true unless the arguments say otherwise, so a fragment made without arguments still
     * allows adding.
     */
    private var canAdd = true

    /**
     * The order matters: search mode ends and the favorite is saved before back navigation leaves
     * this fragment.
     */
    override val pagedListAdapter = AddPickVehicleAdapter(uiParams) { vehicle ->
        searchMode?.finish()
        selectFavoriteVehicle(vehicle)
        activity?.onBackPressed()
    }

    override val viewModel by viewModels<AddPickVehicleListViewModel> { viewModelFactory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            canAdd = it.getBoolean(ARG_CAN_ADD, true)
        }

        // When adding is off the button is hidden and gets no click listener, so it has no action
        // at all.
        getBinding().fabVehicleAction.apply {
            visibility = if (canAdd) View.VISIBLE else View.GONE
            if (canAdd) {
                applyColorOnFloatingActionButton(this, uiParams.primary100, uiParams.primaryButton100)
                setOnClickListener { onAddVehicleClick(it) }
            }
        }
    }

    private fun onAddVehicleClick(view: View) {
        if (addingNewVehicleAllowed()) {
            searchMode?.finish()
            screenManager?.goToFragment(
                AddVehicleFragment::class.java.canonicalName,
                AddVehicleFragment.createArgument(this.pagedListAdapter.itemCount),
                false
            )
        }
    }

    private fun selectFavoriteVehicle(vehicle: LocalVehicle) {
        viewModel.setFavorite(vehicle)

        // The chosen vehicle is converted and broadcast on channel 0 once the view model has been
        // asked to store it as the favorite.
        vehicle.toIdentifiedVehicle().also {
            NotificationCenter.notify(
                0,
                it
            )
        }
    }

    companion object {
        private const val ARG_CAN_ADD = "canAdd"

        fun createArguments(canAdd: Boolean) = bundleOf(
            ARG_CAN_ADD to canAdd
        )
    }
}
