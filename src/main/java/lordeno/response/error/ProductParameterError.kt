/*
 * An error whose message and wrong parameter come from the message and field of its nested error
 * object.
 */
package lordeno.response.error

class ProductParameterError(jsonData: String? = null) : AddProductToBasketError(jsonData, null) {

    /**
     * A missing error key still yields an empty content, so both getters then return null.
     */
    private fun getErrorContent(): AddProductFailureErrorContent {
        return  getDataObject("error") { AddProductFailureErrorContent(it) }
    }

    override fun getMessage(): String? {
        return  getErrorContent().getMessage()
    }
    fun getWrongParameter():String?
    {
        return  getErrorContent().getErrorField()
    }
}
