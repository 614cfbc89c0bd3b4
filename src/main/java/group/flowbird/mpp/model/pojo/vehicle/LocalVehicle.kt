package group.flowbird.mpp.model.pojo.vehicle

/**
 * A vehicle of the customer as the lists show it: the server's vehicle, and whether it is the one
 * chosen last (the favourite).
 */
data class LocalVehicle(
    val id: Int,
    override val plate: String? = null,
    override val countryCode: String? = null,
    override val category: String? = null,
    override val label: String? = null,
    val isFavorite: Boolean = false
) : Vehicle

fun IdentifiedVehicle.toLocalVehicle(isFavorite: Boolean = false) =
    LocalVehicle(id, plate, countryCode, category, label, isFavorite)

fun LocalVehicle.toIdentifiedVehicle() = IdentifiedVehicle(id, plate, countryCode, category, label)
