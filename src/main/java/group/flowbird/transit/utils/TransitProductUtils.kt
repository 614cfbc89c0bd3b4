package group.flowbird.transit.utils

import android.location.Location
import group.flowbird.transit.model.ExpiredProduct
import lordeno.request.model.UserLocation
import lordeno.response.model.Product

fun Location.mapToUserLocation(): UserLocation = UserLocation(latitude, longitude)

/**
 * A copy of the proposal with the parameter values the expired ticket was bought with (those the
 * proposal still has).
 */
fun applyParametersFromExpiredProduct(product: Product, expiredProduct: ExpiredProduct): Product? {
    val copy = Product(product.jsonDataAsString)
    val codes = copy.parametersListPair?.mapNotNull { it.first.code }.orEmpty()
    expiredProduct.values.filterKeys { it in codes }.forEach { (code, value) -> copy.setValue(code, value) }
    return copy
}
