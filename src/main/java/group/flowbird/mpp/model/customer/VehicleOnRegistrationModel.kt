package group.flowbird.mpp.model.customer

/**
 * The vehicle entered during the registration, kept until the new account can store it.
 */
class VehicleOnRegistrationModel(val plate: String, val countryCode: String?, val category: String?)
