package group.flowbird.transit.viewmodel

import lordeno.response.model.Product

/**
 * Keeps the cities found and chooses one: the city chosen before if it is among them, else the
 * first.
 */
class CitiesSuccessCallback(
    private val model: PurchaseCategoryViewModel,
    private val fallbackCity: String?,
) : (Map<String, List<Product>>) -> Unit {
    override fun invoke(cities: Map<String, List<Product>>) {
        model.productsByCity = cities
        val city = fallbackCity?.takeIf { it in cities } ?: cities.keys.firstOrNull()
        city?.let { model.applyFilterByCity(it) }
    }
}
