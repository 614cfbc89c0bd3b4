/*
 * Checks the plate, builds a NotIdentifiedVehicle from the signed-in customer's favourite country,
 * and creates it through the vehicle repository in the view's lifecycle scope. The vehicle count
 * given to createArgument decides whether the new vehicle is also sent as the picked one. A saved
 * vehicle closes the screen through a back press, and a refused one goes to onUnSuccessResponse.
 */
package group.flowbird.mpp.fragments.account.vehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.databinding.AddVehicleFragmentBinding
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.fragments.vehicles.VehicleCategory
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.NotIdentifiedVehicle
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyMainThemeButtonBackground
import kotlinx.coroutines.launch

/**
 * Adds a vehicle to the account: its plate and an optional label, in the customer's country and
 * the country's first vehicle category. A saved vehicle reloads the vehicle lists (notification
 * 66); the account's first vehicle also becomes the one chosen for parking (notification 0).
 */
class AddVehicleFragment : HeaderAbstractFragment() {

    override val headerStringResId: Int? = R.string.add_vehicle

    private val addBinding: AddVehicleFragmentBinding
        get() = binding as AddVehicleFragmentBinding

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        AddVehicleFragmentBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AbstractActivity)?.setDefaultToolbar(addBinding.toolbar.root)
        addBinding.addVehicleButton.button.apply {
            text = getTranslatedString(R.string.add_vehicle)
            applyMainThemeButtonBackground(uiParams)
            setOnClickListener { onConfirm() }
        }
    }

    private fun onConfirm() {
        // The plate is trimmed, so a field of only spaces counts as empty.
        val plate = addBinding.plateInput.editText?.text?.toString()?.trim().orEmpty()
        if (plate.isEmpty()) {
            addBinding.plateInput.error = getTranslatedString(R.string.add_vehicle_validation_license_plate_empty_error)
            return
        }
        // The error from an earlier empty attempt is cleared once a plate is given.
        addBinding.plateInput.error = null
        // Without a signed-in customer, nothing is sent and the screen stays open.
        val customer = flowbirdRepository.accountRepository.currentCustomer ?: return
        val country = customer.favouriteCountryCode
        // The first category configured for the country is used; if the country has none, CAR is
        // used.
        val category = TrademarkSingleton.getDeploymentVehicleCategory(country).firstOrNull() ?: VehicleCategory.CAR
        // A blank label becomes null, so the vehicle is saved without one.
        val label = addBinding.labelInput.editText?.text?.toString()?.trim()?.ifEmpty { null }
        val vehicle = NotIdentifiedVehicle(plate, country, category.identifier, label)
        // The dialog is shown before the launch and hidden when the result arrives, whichever the
        // outcome.
        displayProgressDialog()
        viewLifecycleOwner.lifecycleScope.launch {
            // The !! throws if the application's root component is not set.
            val result = ApplicationParkeon.rootComponent!!.vehicleRepository().createVehicle(customer.login, vehicle)
            hideProgressDialog()
            when (result) {
                is HttpResult.Success -> result.data?.let(::onVehicleSaved)
                is HttpResult.Error -> onUnSuccessResponse(result.parkeonApiError)
            }
        }
    }

    private fun onVehicleSaved(vehicle: IdentifiedVehicle) {
        NotificationCenter.notify(NOTIFICATION_VEHICLES_CHANGED)
        // getInt gives 0 when the argument is missing. Count 0 sends both notifications, while
        // count 2 sends only the list reload.
        if (requireArguments().getInt(ARG_VEHICLE_COUNT) == 0) {
            NotificationCenter.notify(NOTIFICATION_VEHICLE_PICKED, vehicle)
        }
        // The screen closes only after both notifications have been sent.
        activity?.onBackPressed()
    }

    companion object {
        private const val ARG_VEHICLE_COUNT = "vehicleCount"
        private const val NOTIFICATION_VEHICLE_PICKED = 0
        private const val NOTIFICATION_VEHICLES_CHANGED = 66

        /** count: how many vehicles the account holds now. */
        fun createArgument(count: Int): Bundle = bundleOf(ARG_VEHICLE_COUNT to count)
    }
}
