/*
 * Wraps a data block's content JSON and exposes its descriptive fields, its nested data and a
 * status mapped to an enum. The activation and profile-message flags combine that status with
 * options from the nested DataBlockData. They default to false whenever any level is missing.
 */
package lordeno.response.model.datablock

import lordeno.response.json.TicketingResponseData
import kotlinx.serialization.json.JsonPrimitive

open class DataBlockContent(val data: String? = null) : TicketingResponseData(data) {

    val category: String?
        get() = getString("category")
    val id: String?
        get() = getString("id")
    val operatorId: String?
        get() = getString("operatorId")
    val label: String?
        get() = getString("label")
    val type: String?
        get() = getString("type")
    val version: String?
        get() = getString("version")
    val thirdPartyAdapterId: String?
        get() = getString("thirdPartyAdapterId")
    val dataBlockData: DataBlockData?
        get() {
            // As in DataBlock, datablockData is accepted either as a JSON string or as an embedded
            // object.
            return if (jsonDataAsMap["datablockData"] is JsonPrimitive){
                DataBlockData(getString("datablockData"))
            } else {
                getDataObject("datablockData", DataBlockContentDataFactory)
            }
        }

    val dataBlockStatus: DataBlockStatus
        get() = when (getString("datablockStatus")) {
            "DISTRIBUTED" -> DataBlockStatus.DISTRIBUTED
            "TRANSFERRED" -> DataBlockStatus.TRANSFERRED
            "BLOCKED" -> DataBlockStatus.BLOCKED
            "VALIDATED" -> DataBlockStatus.VALIDATED
            else -> DataBlockStatus.NOT_DEFINED
        }

    val isAllowToActivateAfterPurchase: Boolean
        get() {
            // True only for DISTRIBUTED status with options that allow activation after payment.
            // The elvis binds tighter than &&, so missing options make only the right side false.
            return (this.dataBlockStatus == DataBlockStatus.DISTRIBUTED) && this.dataBlockData?.options?.isAllowToActivateAfterPayment ?: false
        }
    val isShowProfileValidationMessage: Boolean
        get() {
            return this.dataBlockData?.options?.isShowProfileValidationMessage ?: false
        }

    enum class DataBlockStatus {
        DISTRIBUTED,
        VALIDATED,
        BLOCKED,
        TRANSFERRED,
        NOT_DEFINED
    }
}
