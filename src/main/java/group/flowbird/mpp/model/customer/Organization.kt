package group.flowbird.mpp.model.customer

import com.google.gson.annotations.SerializedName

/** The company of a business customer, with its billing address. */
class Organization(
    @SerializedName("address") val address: AddressModel? = null,
)
