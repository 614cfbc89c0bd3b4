/*
 * Exposes a data block's display fields as getters over the wrapped JSON, and each getter reads
 * the JSON again every time it is accessed.
 */
package lordeno.response.model.datablock

import lordeno.response.json.TicketingResponseData
import lordeno.response.model.getLayoutTypeFromCode

class DataBlockInfo(data: String? = null) : TicketingResponseData(data) {
    val layoutType get() = getString("layoutType")
    val label get() = getString("label")
    val imageSmall get() = getString("imageSmall")
    val imageBig get() = getString("imageBig")
    val descriptionSmall get() = getString("descriptionSmall")
    val descriptionBig get() = getString("descriptionBig")
    val bardCodeType get() = getString("barCodeType")
    /**
     * Text that isn't an integer, such as "1.5", or a null string gives 0.
     */
    val refreshRate get() = getString("refreshRate")?.toIntOrNull() ?: 0

    val layout get() = getLayoutTypeFromCode(layoutType)
}
