package group.flowbird.mpp.model.pojo.vehicle

/**
 * A vehicle the server keeps for the customer, with its id.
 */
data class IdentifiedVehicle(
    val id: Int = 0,
    override val plate: String? = null,
    override val countryCode: String? = null,
    override val category: String? = null,
    override val label: String? = null
) : Vehicle, java.io.Serializable
