package group.flowbird.mpp.helpers

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.vehicles.VehicleCategory

/** Picks the screens' pictures by what they stand for. */
class ResourceHelper(private val context: Context) {

    /** A vehicle's icon by its category: delivery vehicles get theirs, every other the car's. */
    fun getVehicleIcon(category: String?): Drawable? = AppCompatResources.getDrawable(
        context,
        when (VehicleCategory.getByIdentifier(category)) {
            VehicleCategory.VAN, VehicleCategory.COMMERCIAL, VehicleCategory.TRUCK -> R.drawable.b8_vehicle_delivery
            else -> R.drawable.b8_vehicle_car
        }
    )
}
