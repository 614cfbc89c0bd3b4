/*
 * An error whose message is read straight from its own top-level message field.
 */
package lordeno.response.error

class NotAllowToBuyProductError(resultAsJson:String? = null) : AddProductToBasketError(resultAsJson,null)
{
     override fun getMessage(): String? {
        return getString("message")
    }
}
