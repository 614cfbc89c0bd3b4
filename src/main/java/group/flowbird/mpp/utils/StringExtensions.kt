/*
 * Negations of the standard checks: null counts as blank and empty.
 */
package group.flowbird.mpp.utils

fun String?.isNotNullOrBlank(): Boolean = !isNullOrBlank()

fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()
