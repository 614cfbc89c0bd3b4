package group.flowbird.mpp.model.pojo.vehicle

/**
 * A vehicle as the customer enters it: plate, its country, category and the customer's label.
 */
interface Vehicle {
    val plate: String?
    val countryCode: String?
    val category: String?
    val label: String?
}
