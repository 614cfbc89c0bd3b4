package group.flowbird.mpp.model.customer

import com.google.gson.annotations.SerializedName

/** The person behind a customer account: account setup and verification state, and address. */
class Person(
    @SerializedName("isAccountSetupCompleted")
    val isAccountSetupCompleted: Boolean = false,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("canEditVehicles")
    val canEditVehicles: Boolean = true,
    @SerializedName("emailStatus")
    val emailStatus: String? = null,
    @SerializedName("telephoneStatus")
    val telephoneStatusValue: String? = null,
    @SerializedName("telephone")
    var telephone: String? = null,
    @SerializedName("language")
    var language: String? = null,
    @SerializedName("favouriteCountry")
    var favouriteCountry: String? = null,
    @SerializedName("platform")
    var platform: String? = null,
    @SerializedName("hashedId")
    val hashedId: String? = null,
    @SerializedName("createdViaSocialNetwork")
    val isCreatedViaSocialNetwork: Boolean = false,
    /** The person's (billing) address. */
    @SerializedName("address")
    var address: AddressModel = AddressModel(),
)
