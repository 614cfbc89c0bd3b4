/*
 * Finds a product parameter's value by code, ignoring letter case; null when absent.
 */
@file:JvmName("ProductKt")

package lordeno.response.model

fun Product.getParameterValue(code: String): String? {
    return parametersListPair?.firstOrNull { code.equals(it.first.code, true) }?.second
}
