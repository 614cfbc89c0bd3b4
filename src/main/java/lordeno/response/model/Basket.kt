/*
 * Wraps basket JSON, exposing media, products, signature and status as read-write properties
 * backed by the base class accessors.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

data class Basket(
    val jsonData: String? = null
) : TicketingResponseData(jsonData) {

    var media
        get() = getDataObject("media") { Media(it) }
        set(value) = setDataObject("media", value)

    /**
     * Each element of the "products" array is wrapped as a Product.
     */
    var products
        get() = getList("products") { Product(it) }
        set(value) = setList("products", value)

    var signature
        get() = getString("signature")
        set(value) = setString("signature", value)

    var basketStatus
        get() = getString("basketStatus")
        set(value) = setString("basketStatus", value)
}
