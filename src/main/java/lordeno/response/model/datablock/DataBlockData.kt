/*
 * Wraps the innermost data of a data block and exposes ticket details such as dates, prices,
 * descriptions and images as typed properties read on each access. Numeric and boolean fields
 * arrive as strings and are converted here. The options object is built by a factory chosen from
 * the adapter and the operator.
 */
package lordeno.response.model.datablock

import lordeno.response.json.TicketingResponseData
import lordeno.response.model.datablock.options.DataBlockSpecificParams

data class DataBlockData(val data: String? = null) : TicketingResponseData(data) {

    val category: String?
        get() = getString("category")

    val operatorId: String?
        get() = getString("operatorId")

    val currency: String?
        get() = getString("currency")

    val thirdPartyAdapterId: String?
        get() = getString("thirdPartyAdapterId")
    val code: String?
        get() = getString("code")
    /**
     * Non-numeric or missing text gives null rather than throwing; for example, "12" gives 12 and
     * "x" gives null.
     */
    val counter: Int?
        get() = getString("counter")?.toIntOrNull()
    val section: String?
        get() = getString("section")
    /**
     * Only NOT_USABLE and SUPPORT are recognised; any other section, including null, is UNDEFINED.
     */
    val sectionType: DataBlockSectionType
        get() = when (section) {
            "NOT_USABLE" -> DataBlockSectionType.NOT_USABLE
            "SUPPORT" -> DataBlockSectionType.SUPPORT
            else -> DataBlockSectionType.UNDEFINED
        }

    val activationDate: String?
        get() = getString("activationDate")
    val startDate: String?
        get() = getString("startDate")
    val endDate: String?
        get() = getString("endDate")
    val price: String?
        get() = getString("price")
    val formattedPrice: String?
        get() = getString("formattedPrice")
    val descriptionSmall: String?
        get() = getString("descriptionSmall")
    val descriptionBig: String?
        get() = getString("descriptionBig")
    val imageSmall: String?
        get() = getString("imageSmall")
    val imageBig: String?
        get() = getString("imageBig")
    /**
     * toBoolean is true only for "true", ignoring case. Any other text or a missing value gives
     * false, so these flags are never null.
     */
    val isAbt: Boolean?
        get() = getString("abt")?.toBoolean() ?: false
    val isNfsAvailable: Boolean?
        get() = getString("nfc")?.toBoolean() ?: false
    val isQrAvailable: Boolean?
        get() = getString("qr")?.toBoolean() ?: false
    val passengerNumber: Int?
        get() = getString("passengerNumber")?.toIntOrNull()
    val issuingDate: String?
        get() = getString("issuingDate")
    val barCodeType: String? // MYFARE , DEFAULT
        get() = getString("barCodeType")
    /**
     * Uses MPP parking options only for adapter ext-parking-mpp with operator MPP; every other
     * combination reads the same options key as UnDefinedSpecificParams.
     */
    val options: DataBlockSpecificParams?
        get() = if (thirdPartyAdapterId == "ext-parking-mpp" && operatorId == "MPP") {
            getDataObject("options", DataBlockMppOptionsFactory)
        } else {
            getDataObject("options", DataBlockUndefinedOptionsFactory)
        }
}
