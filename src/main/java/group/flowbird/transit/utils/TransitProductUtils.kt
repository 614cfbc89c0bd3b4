package group.flowbird.transit.utils

import android.content.Context
import android.location.Location
import android.text.format.DateFormat
import group.flowbird.transit.model.ExpiredProduct
import lordeno.request.model.UserLocation
import lordeno.response.model.Parameters
import lordeno.response.model.Product
import lordeno.response.model.TypeProductParameter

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

/** Whether any visible parameter of the list may be edited. */
fun List<Pair<Parameters, String?>>.isContainAnyEditableParameter(): Boolean =
    any { it.first.isEditable && !it.first.isHidden }

/** An expiry date as the expired-tickets list shows it, in the phone's locale and time zone. */
fun String.expiredUiDate(context: Context): String =
    DateUtil.getDateFromString(this)?.let { DateFormat.getDateFormat(context).format(it) + " " + DateFormat.getTimeFormat(context).format(it) }
        ?: this

/** The parameters a customer may edit, or null when there are none. */
fun getEditableParameters(parameters: List<Pair<Parameters, String?>>): List<Pair<Parameters, String?>>? =
    parameters.filter { it.first.isEditable }.ifEmpty { null }

/** The parameters whose type is none of the given ones, or null when none is left. */
fun excludeParametersByType(
    parameters: List<Pair<Parameters, String?>>,
    types: List<TypeProductParameter>
): List<Pair<Parameters, String?>>? = parameters.filter { it.first.type !in types }.ifEmpty { null }
