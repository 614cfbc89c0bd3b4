package group.flowbird.mpp.model.pojo.vehicle

/** The vehicle as one the server identifies (id 0 while it has none). */
fun Vehicle.toIdentifiedVehicle(): IdentifiedVehicle =
    this as? IdentifiedVehicle ?: IdentifiedVehicle(plate = plate, countryCode = countryCode, category = category, label = label)
