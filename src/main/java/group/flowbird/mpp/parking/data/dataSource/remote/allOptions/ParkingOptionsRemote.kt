package group.flowbird.mpp.parking.data.dataSource.remote.allOptions

import com.google.gson.annotations.SerializedName
import group.flowbird.mpp.parking.data.repository.model.UserType

/**
 * Body type of RestApi calls (see rest/RestApi.kt): a point of sale's options for a vehicle and
 * start, the user types it sells parking under.
 */
class ParkingOptionsRemote(
    @SerializedName("userTypes")
    val userTypes: List<UserType> = emptyList(),
)
