package group.flowbird.mpp.fragments.vehicles

/**
 * The vehicle categories a deployment offers, by the identifier the server uses.
 */
enum class VehicleCategory(val identifier: String) {
    CAR("car"), VAN("van"), COMMERCIAL("commercial"), TRUCK("truck"), PMR("pmr");

    companion object {
        fun getByIdentifier(identifier: String?): VehicleCategory? =
            values().firstOrNull { it.identifier.equals(identifier, ignoreCase = true) }
    }
}
