/*
 * Turns a raw response string into bought-products data filtered by customer id, or null when the
 * response has no data part. Each entry of the datablocks list becomes one bought product, the
 * parsed errors are copied across, and the filtered result is returned.
 */
package lordeno

import lordeno.response.filter.filterBoughtProductsDataByCustomerId
import lordeno.response.json.dataAsStringFromResponse
import lordeno.response.model.BoughtProductsData
import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.datablock.DataBlock
import kotlinx.serialization.json.jsonObject

class BoughtProductsParser (
        private val customerId: String?
) : (String) -> BoughtProductsData? {

    override fun invoke(response: String): BoughtProductsData? {

        val dataJsonString: String? = response.dataAsStringFromResponse()
        return if (dataJsonString != null) {

            val dataJson = BoughtProductsData(dataJsonString)
            val filteredData = BoughtProductsData()
            // Each element of the datablocks list is serialized back to a JSON object string and
            // wrapped as a data block; a non-object element makes jsonObject throw.
            val dataBlocks = dataJson.getListWithParseJsonElement("datablocks") { DataBlock(it.jsonObject.toString()) }
            val boughtProducts = dataBlocks.map {
                BoughtProduct(it)
            }

            filteredData.boughtProducts = boughtProducts
            filteredData.errors = dataJson.errors

            filteredData.filterBoughtProductsDataByCustomerId(customerId)
        } else {
            null
        }
    }
}
