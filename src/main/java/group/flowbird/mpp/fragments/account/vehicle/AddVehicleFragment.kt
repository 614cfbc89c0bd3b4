package group.flowbird.mpp.fragments.account.vehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.BuildConfig
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.model.pojo.vehicle.NotIdentifiedVehicle
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.utils.NotificationCenter
import kotlinx.coroutines.launch

/**
 * Adds a vehicle (plate and label) to the signed-in customer's account; the new vehicle is handed
 * to the screen that asked (NotificationCenter 1) and the screen closes. A plate is required.
 */
class AddVehicleFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            setPadding(32, 32, 32, 32)
            addView(EditText(context).apply {
                id = R.id.add_vehicle_plate
                hint = context.getString(R.string.ENTER_LICENCE)
                isSingleLine = true
            })
            addView(EditText(context).apply {
                id = R.id.add_vehicle_label
                hint = context.getString(R.string.MAP_ADD_A_VEHICLE_HINT)
                isSingleLine = true
            })
            addView(TextView(context).apply { id = R.id.add_vehicle_error })
            addView(Button(context).apply {
                id = R.id.add_vehicle_save
                text = context.getString(R.string.MAP_OK)
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.add_vehicle_save).setOnClickListener {
            val plate = view.findViewById<EditText>(R.id.add_vehicle_plate).text.toString().trim().uppercase()
            val label = view.findViewById<EditText>(R.id.add_vehicle_label).text.toString().trim().ifEmpty { null }
            val error = view.findViewById<TextView>(R.id.add_vehicle_error)
            if (plate.isEmpty()) {
                error.text = getString(R.string.ENTER_LICENCE)
                return@setOnClickListener
            }
            val component = ApplicationParkeon.rootComponent!!
            val customer = component.flowbirdRepository().accountRepository.currentCustomer ?: return@setOnClickListener
            viewLifecycleOwner.lifecycleScope.launch {
                val vehicle = NotIdentifiedVehicle(plate, customer.favouriteCountryCode, BuildConfig.DEFAULT_VEHICLE_CATEGORY, label)
                when (val result = component.vehicleRepository().createVehicle(customer.customerId ?: customer.login, vehicle)) {
                    is HttpResult.Success -> {
                        NotificationCenter.notify(1, result.data)
                        (activity as? AbstractActivity)?.onBackFragmentPressed()
                    }
                    is HttpResult.Error -> error.text = result.parkeonApiError.message ?: getString(R.string.b_error_generic)
                }
            }
        }
    }

    companion object {
        private const val ARG_VEHICLE_COUNT = "vehicle_count"

        /** count: how many vehicles the customer has already. */
        fun createArgument(count: Int): Bundle = Bundle().apply { putInt(ARG_VEHICLE_COUNT, count) }
    }
}
