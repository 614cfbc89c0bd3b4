package group.flowbird.mpp.model.pojo.vehicle

/**
 * A vehicle to be stored for the customer (no id yet).
 */
data class NotIdentifiedVehicle(
    override val plate: String?,
    override val countryCode: String?,
    override val category: String?,
    override val label: String?
) : Vehicle
