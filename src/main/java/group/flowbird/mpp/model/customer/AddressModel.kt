package group.flowbird.mpp.model.customer

import com.google.gson.annotations.SerializedName

/** A postal address as the customer/v2 endpoints send and take it (the person's or the company's). */
data class AddressModel(
    @SerializedName("streetNumber") var streetNumber: String? = null,
    @SerializedName("streetName") var streetName: String? = null,
    @SerializedName("streetAddress") var streetAddress: String? = null,
    @SerializedName("postalCode") var postalCode: String? = null,
    @SerializedName("addressLocality") var addressLocality: String? = null,
    @SerializedName("addressRegionState") var addressRegionState: String? = null,
    @SerializedName("addressCountry") var addressCountry: String? = null,
)
