package group.flowbird.mpp.initializers.pos

import android.content.Context
import android.location.Location
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.views.CustomBottomSheet
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * What a point of sale's sheet is built from: the screen, the point of sale, the sheet it goes
 * in, the look, whether an event is shown, the current location and vehicle, and the sheet's
 * actions (park, park with a disabled badge, pick a vehicle).
 */
class PosDetailsInitData(
    val activity: AbstractActivity,
    val pos: Pos,
    val parent: CustomBottomSheet,
    val uiParams: UiParams,
    val isEvent: Boolean,
    val location: Location?,
    val vehicle: IdentifiedVehicle?,
    val navigate: (Pos) -> Unit,
    val pmrPark: (Pos) -> Unit,
    val pickVehicle: () -> Unit,
) {
    val context: Context?
        get() = activity
}
