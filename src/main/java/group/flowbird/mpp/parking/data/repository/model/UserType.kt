package group.flowbird.mpp.parking.data.repository.model

import com.google.gson.annotations.SerializedName

/**
 * A user type a point of sale sells parking under (visitor, resident, ...): a type that takes no
 * order says why in the wordings named by its prefix; a permit's type has its expiry.
 */
data class UserType(
    @SerializedName("label")
    val label: String,

    @SerializedName("isNoOrderAllowed")
    val isNoOrderAllowed: Boolean = false,

    @SerializedName("wordingKeyPrefix")
    val wordingKeyPrefix: String? = null,

    @SerializedName("expirationDate")
    val expirationDate: String? = null,

    @SerializedName("specificPeriodEndTime")
    val specificPeriodEndTime: String? = null,
)
