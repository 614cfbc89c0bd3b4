/*
 * Sealed base class that holds two boolean flags read from the wrapped JSON.
 */
package lordeno.response.model.datablock.options

import lordeno.response.json.TicketingResponseData

sealed class DataBlockSpecificParams constructor(jsonData: String?) : TicketingResponseData(jsonData) {
    /**
     * Only "true", in any letter case, counts as true; null or any other text gives false.
     */
    internal val isAllowToActivateAfterPayment get() = getString("activationAfterPurchase")?.toBoolean() ?: false
    internal val isShowProfileValidationMessage get() = getString("profileValidationMessage")?.toBoolean() ?: false
}
