/*
 * Turns the text of server answers into model objects. Each parser takes the data object through
 * dataAsJsonObjectFromResponse, writes it back to text with toString, and builds the model from
 * that text. The parsers are internal objects with one function each and keep no state between
 * calls.
 */
package lordeno

import lordeno.response.json.dataAsJsonObjectFromResponse
import lordeno.response.model.HistoriesData
import lordeno.response.model.Media
import lordeno.response.model.MediaIdentifier
import lordeno.response.model.PoiList
import lordeno.response.model.PointOfInterest
import lordeno.response.model.ProductPrice
import lordeno.response.model.ProductsData
import lordeno.response.model.ProfileData
import lordeno.response.model.ServicesData
import lordeno.response.model.StationsResponse

// Each parser reads the "data" object of an answer; null when the answer has none.

private fun String.dataObjectText(): String? = dataAsJsonObjectFromResponse()?.toString()

internal object ServicesDataParser {
    fun createServicesData(json: String): ServicesData? = json.dataObjectText()?.let { ServicesData(it) }
}

internal object ProposalsDataParser {
    /**
     * Proposals are read into ProductsData, the same type that getProposals hands to its success
     * callback.
     */
    fun createProductsData(json: String): ProductsData? = json.dataObjectText()?.let { ProductsData(it) }
}

internal object StationsParser {
    fun createStationsResponse(json: String): StationsResponse? = json.dataObjectText()?.let { StationsResponse(it) }
}

internal object MediaIdentifierParser {
    /**
     * Keeps only the id, so callers get a string rather than the MediaIdentifier.
     */
    fun createMediaIdentifier(json: String): String? = json.dataObjectText()?.let { MediaIdentifier(it).id }
}

internal object ActionsHistoryParser {
    fun createActionsHistory(json: String): HistoriesData? = json.dataObjectText()?.let { HistoriesData(it) }
}

internal object MediaParser {
    fun createMedia(json: String): Media? = json.dataObjectText()?.let { Media(it) }
}

internal object PriceParser {
    fun createProductPrice(json: String): ProductPrice? = json.dataObjectText()?.let { ProductPrice(it) }
}

internal object PointsOfInterestParser {
    /**
     * Returns the list held inside PoiList rather than the wrapper itself.
     */
    fun createListOfPOI(json: String): List<PointOfInterest>? = json.dataObjectText()?.let { PoiList(it).poiList }
}

internal object CustomerProfileParser {
    fun createProfileData(json: String): ProfileData? = json.dataObjectText()?.let { ProfileData(it) }
}
