/*
 * Read-only view of one distribute error, giving payment info, failed products and the adapter id.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

class DistributeError(
    jsonData: String? = null
) : TicketingResponseData(jsonData) {

    val paymentInfo
        get() = getDataObject("paymentInfo") { PaymentInfo(it) }

    /**
     * Reads the "erroneousProducts" key.
     */
    val errorProducts: List<ErroneousProduct>
        get() = getList("erroneousProducts") { ErroneousProduct(it) }
    val thirdPartAdapterId
        get() = getString("thirdPartyAdapterId")
}
