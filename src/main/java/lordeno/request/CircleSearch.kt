/*
 * An immutable search area, given as a center point and a radius.
 */
package lordeno.request

data class CircleSearch(val latitude: Double,
                        val longitude: Double,
                        val radius: Double)
