package group.flowbird.mpp.viewModel.filter

/** The map's filters; each one's on/off state is kept in the preferences under its name. */
enum class MapFilter {
    ON_STREET,
    OFF_STREET,
    GARAGE,
    DELIVERY_ZONES,
    PARKING_PRESSURE,
}
