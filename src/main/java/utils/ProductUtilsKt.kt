/*
 * Extension helpers read fields from a Product and pass them to callbacks instead of returning
 * them. A missing field is reported to the error callback by its name.
 */
package utils

import lordeno.response.model.Parameters
import lordeno.response.model.Product
import lordeno.response.model.TypeProductParameter

fun List<Product>.getDataForProposalsFilter(
        data: (productType: String, thirdPartyAdapterId: String, operatorId: String) -> Unit,
        error: (errorString: String) -> Unit,
) {
    // Only the first product is read; an empty list gives error "Product".
    firstOrNull()?.getDataForProposalsFilter(data, error) ?: error("Product")
}

fun Product.getParametersByType(type: TypeProductParameter): List<Pair<Parameters, String?>>? {
    val res = arrayListOf<Pair<Parameters, String?>>()
    parametersListPair
        .takeIf { !it.isNullOrEmpty() }
        ?.forEach { pair ->
            if (pair.first.type == type) {
                res.add(Pair(pair.first, pair.second))
            }
        }
    // Gives null rather than an empty list, both when no pair has the requested type and when
    // parametersListPair is null or empty.
    return res.takeIf { it.isNotEmpty() }
}

fun Product.getThirdPartyIds(
        data: (adapterId: String, operatorId: String) -> Unit,
        error: (errorString: String) -> Unit,
) {
    // The adapter id is checked before the operator id, so when both are null only
    // "ThirdPartyAdapterId" is reported.
    thirdPartyAdapterId?.let { id ->
        operatorId?.let { op ->
            data(id, op)
        } ?: error("OperatorId")
    } ?: error("ThirdPartyAdapterId")
}

fun Product.getDataForProposalsFilter(
        data: (productType: String, thirdPartyAdapterId: String, operatorId: String) -> Unit,
        error: (errorString: String) -> Unit,
) {
    // Type is checked first. The error callback fires once, with "Type", "ThirdPartyAdapterId" or
    // "OperatorId", and data is then never called.
    type?.let { productType ->
        getThirdPartyIds({ adapterId, operatorId ->
            data(productType, adapterId, operatorId)
        }, error)
    } ?: error("Type")
}
