package group.flowbird.mpp.model.pojo.vehicle

/**
 * The vehicle registry's answer on a plate: whether the vehicle is electric.
 */
class VehicleLookupModel(val isElectrical: Boolean? = null)
