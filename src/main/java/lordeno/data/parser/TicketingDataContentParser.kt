/*
 * Reads the data content of add-to-basket and profile answers and returns null, or a typed error,
 * when the expected object is absent.
 */
package lordeno.data.parser

import lordeno.response.error.AddProductToBasketError
import lordeno.response.error.NotAllowToBuyProductError
import lordeno.response.error.ProductParameterError
import lordeno.response.json.basketModelFromDataContent
import lordeno.response.json.toJson
import lordeno.response.model.Basket
import lordeno.response.model.ProfileData
import kotlinx.serialization.json.JsonObject

class TicketingDataContentParser {

    /**
     * Requires a basket object inside the data; for example, {} or [] give null.
     */
    fun parseAddProductToBasketSuccessDataContent(dataContent: String): Basket? =
        (dataContent.toJson() as? JsonObject)?.takeIf { it["basket"] is JsonObject }
            ?.let { dataContent.basketModelFromDataContent() }

    /**
     * An "error" object in the data names the wrong parameter; else the result's message says why
     * the product cannot be bought.
     */
    fun parseAddProductToBasketProductError(resultJson: String, dataContent: String): AddProductToBasketError? {
        // Checked before the message, so a data error wins even when the result also carries a
        // message.
        if ((dataContent.toJson() as? JsonObject)?.get("error") is JsonObject) {
            return ProductParameterError(dataContent)
        }
        // Null when the result carries no message, which leaves the caller with no functional
        // error to report.
        return NotAllowToBuyProductError(resultJson).takeIf { it.getMessage() != null }
    }

    /**
     * The whole data content goes to ProfileData, but only after checking that a profile object
     * exists.
     */
    fun parseGetProfileDataContent(dataContent: String): ProfileData? =
        (dataContent.toJson() as? JsonObject)?.takeIf { it["profile"] is JsonObject }
            ?.let { ProfileData(dataContent) }
}
