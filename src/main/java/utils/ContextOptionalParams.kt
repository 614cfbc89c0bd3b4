package utils

import lordeno.request.model.UserLocation
import lordeno.response.model.Basket
import lordeno.response.model.Product
import lordeno.response.model.TypeProductParameter

/**
 * Context sent beside a request: the NFC card, the user's position, the MaaS flag, a scanned code.
 */
data class ContextOptionalParams(
    val cardUid: String? = null,
    val location: UserLocation? = null,
    val maasActive: Boolean? = null,
    val qrCode: String? = null
)

fun ContextOptionalParams.attachDistributeOptionalParams(cardUid: String?) = copy(cardUid = cardUid)

fun ContextOptionalParams.attachLocationOptionalParams(location: UserLocation?) = copy(location = location)

fun ContextOptionalParams.attachMaasActiveFlagOptionalParams(maasActive: Boolean) = copy(maasActive = maasActive)

fun ContextOptionalParams.attachQrCodeOptionalParams(qrCode: String) = copy(qrCode = qrCode)

/**
 * Products of the basket with at least one parameter of the given type; null when there are none.
 */
fun Basket.getProductsByTypeParameter(type: TypeProductParameter): List<Product>? =
    products.filter { it.getParametersByType(type) != null }.takeIf { it.isNotEmpty() }
