/*
 * Wraps a purchased product's JSON and reads through its nested data block to derive the customer,
 * layout, counter flag and QR refresh period. Nested objects are built on each property access by
 * the factory objects passed to getDataObject. The secondary constructor nests a given block as an
 * object under dataBlock, while setDataBlock stores a block there as a string value.
 */
package lordeno.response.model.datablock

import lordeno.response.json.TicketingResponseData
import lordeno.response.model.LayoutType
import lordeno.response.model.getLayoutTypeFromCode
import kotlinx.serialization.json.JsonObject

class BoughtProduct(data: String? = null) : TicketingResponseData(data) {

    val dataBlockInfo: DataBlockInfo?
        get() = getDataObject("dataBlockInfo", BoughtProductDataBlockInfoFactory)

    val dataBlock: DataBlock?
        get() = getDataObject("dataBlock", BoughtProductDataBlockFactory)

    internal fun setDataBlock(dataBlock: DataBlock) {
        // Stores the block's serialized text as a string value, unlike the secondary constructor,
        // which embeds it as an object.
        setString("dataBlock", dataBlock.jsonDataAsString)
    }

    fun setDataBlockInfo(dataBlockInfo: DataBlockInfo) {
        setDataObject("dataBlockInfo", dataBlockInfo)
    }

    /**
     * Builds JSON of the form {"dataBlock":{...}} from the block's map; for example, a block whose
     * only key is id 7 yields {"dataBlock":{"id":7}}.
     */
    constructor(dataBlock: DataBlock) : this(
        JsonObject(
            mapOf(
                "dataBlock" to JsonObject(
                    dataBlock.jsonDataAsMap
                )
            )
        ).toString()
    )

    val customerId: String?
        get() {
            // Copies each property into a local so the null checks smart-cast, and returns null as
            // soon as any level is absent.
            val dataBlock = dataBlock
            if (dataBlock != null) {
                val dataBlockContent = dataBlock.dataBlockContent
                if (dataBlockContent != null) {
                    val dataBlockData = dataBlockContent.dataBlockData
                    if (dataBlockData != null) {
                        return dataBlockData.getString("customerId")
                    }
                }
            }
            return null
        }

    val layoutType: String?
        get() {
            val dataBlock = dataBlock
            if (dataBlock != null) {
                val dataBlockContent = dataBlock.dataBlockContent
                if (dataBlockContent != null) {
                    return dataBlockContent.getString("layoutType")
                }
            }
            return null
        }

    /**
     * Maps the layout code through getLayoutTypeFromCode, even when the code is null.
     */
    val layout: LayoutType
        get() = getLayoutTypeFromCode(layoutType)

    val qrCodeRefreshTimeInSeconds: Int?
        get() {
            // falls back to the data block's bar code type when the info's type is unknown
            dataBlockInfo?.bardCodeType?.let { refreshSecondsForType(it) }?.let {
                return it
            }
            // Info type DEFAULT gives 15; a missing or unknown info type with data type MYFARE
            // gives 3; both unknown gives null.
            val bardCodeType: String? =
                dataBlock?.dataBlockContent?.dataBlockData?.barCodeType
            return refreshSecondsForType(bardCodeType)
        }

    /**
     * Only DEFAULT and MYFARE have a refresh period; any other type, or null, gives null.
     */
    private fun refreshSecondsForType(type: String?): Int? =
        when (type) {
            "DEFAULT" -> {
                15
            }
            "MYFARE" -> {
                3
            }
            else -> null
        }

    val isCounterProduct: Boolean
        get() {
            val type = dataBlock?.dataBlockContent?.type;
            // String?.equals treats a null type as unequal, so missing content yields false.
            return type.equals("COUNTER")
        }
}
