/*
 * Holds a purchase result made of bought products and errors, both JSON lists that only this
 * module may overwrite.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData
import lordeno.response.model.datablock.BoughtProduct

class BoughtProductsData(
    val jsonData: String? = null
) : TicketingResponseData(jsonData) {


    /**
     * Stored under the "datablocks" key, not "boughtProducts".
     */
    var boughtProducts: List<BoughtProduct>
        internal set(value) = setList("datablocks", value)
        get() = getList("datablocks") { BoughtProduct(it) }


    var errors: List<ErrorDataBlock>
        internal set(value) = setList("errors", value)
        get() = getList("errors") { ErrorDataBlock(it) }
}
