/*
 * A latitude and longitude pair, attached as optional request context.
 */
package lordeno.request.model

data class UserLocation(val latitude: Double, val longitude: Double)
