/*
 * Declares the requests the ticketing layer can send, each taking plain strings or JSON text and
 * answering through callbacks instead of a return value. Most calls pair a success callback with
 * an ErrorMsg error callback. Three calls instead report through one TicketingResponse callback,
 * which can carry a body with its HTTP code, a network error or an unknown error. setLanguage is
 * the only call with no callback at all. Most success payloads are raw strings left to the caller
 * to parse; a few are typed as Boolean or MediaPresence.
 */
package lordeno.connection

import lordeno.data.response.TicketingResponse
import lordeno.request.headers.OptionalHeaders
import lordeno.response.ErrorMsg
import lordeno.response.auth.UserAuth
import utils.ContextOptionalParams

/**
 * The ticketing SDK's calls. String callbacks receive the server's raw answer; an answer whose
 * result is not a success comes to the error callback as an UnknownError holding that answer.
 */
interface TicketingConnection {

    /** Whether the server knows a media. */
    data class MediaPresence(val present: Boolean)

    /**
     * A single callback receives every outcome; an OnResponse still has to be checked for its
     * httpCode before its body is used.
     */
    fun addProductToBasket(json: String, operatorId: String?, result: (TicketingResponse) -> Unit)
    fun getCustomerProfile(json: String, result: (TicketingResponse) -> Unit)
    fun getProposalInfo(json: String, result: (TicketingResponse) -> Unit)

    /**
     * Success wraps the answer in MediaPresence, so a media the server does not know can arrive as
     * a success with present false.
     */
    fun checkIfMediaExists(mediaId: String, success: (MediaPresence) -> Unit, error: (ErrorMsg) -> Unit)
    /**
     * Answers a Boolean rather than raw text; both ids may be null.
     */
    fun checkIfServiceIsLinkedToProfile(operatorId: String?, thirdPartyAdapterId: String?, success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit)
    fun createBasket(mediaId: String, customerId: String?, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    /**
     * One of four calls that take ContextOptionalParams next to the JSON; the others are
     * getServicesByLocation, requestCode and unlock.
     */
    fun distributeBasket(json: String, params: ContextOptionalParams, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    /**
     * Here operatorId is required while dataBlockOperatorId stays optional, unlike fetchDataBlock,
     * where only the block's operator id is passed.
     */
    fun fetchAbtDataBlockBy(mediaId: String, operatorId: String, dataBlockId: String, dataBlockOperatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun fetchAllDataBlocks(mediaId: String, customerId: String?, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun fetchDataBlock(dataBlockId: String, dataBlockOperatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    /**
     * types and categories must be given, though they may be empty arrays, while operatorIds and
     * reference may be null and transfer is a required flag.
     */
    fun fetchDataBlocksBy(mediaId: String, customerId: String?, types: Array<String>, categories: Array<String>, operatorIds: Array<String>?,
                          transfer: Boolean, reference: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun fetchDataBlocksByType(mediaId: String, customerId: String?, type: String, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    /**
     * The endpoint is passed apart from the JSON body, so the target address is chosen on each
     * call.
     */
    fun finalizeAddingThirdPartyCreditCard(endpoint: String, json: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun getActionsHistory(json: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun getCategories(operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    /**
     * This is the only success callback whose string may be null.
     */
    fun getManifest(success: (String?) -> Unit, error: (ErrorMsg) -> Unit)
    fun getMedia(mediaId: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun getPSPInformation(parkFacilityId: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun getPoiList(json: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    /**
     * operatorId comes before json here, the reverse of the order in getProposals and getServices.
     */
    fun getPrice(operatorId: String?, json: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun getProposals(json: String, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun getServices(json: String, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun getServicesByLocation(json: String, operatorId: String?, params: ContextOptionalParams, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun getStations(success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun issueMedia(json: String, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    /**
     * Login answers a Boolean, while logout answers raw text.
     */
    fun loginToThirdPartyService(json: String, success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit)
    fun logoutFromThirdPartyService(json: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun removeAllExpiredDataBlocks(success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun removeExpiredDataBlock(dataBlockId: String, dataBlockOperatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    /**
     * maxAmountDataBlock is an Int count, and success gets a Boolean instead of text.
     */
    fun removeOldExpiredDataBlocks(customerId: String?, maxAmountDataBlock: Int, success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit)
    /**
     * productId is passed outside the JSON body.
     */
    fun removeProductFromBasket(productId: String, json: String, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun requestCode(dataBlockId: String, dataBlockOperatorId: String?, stationId: String?, params: ContextOptionalParams,
                    success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun resetBasket(json: String, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    /**
     * userAuth is required, while optionalHeaders may be null.
     */
    fun retrieveAuthToken(mediaId: String, userAuth: UserAuth, optionalHeaders: OptionalHeaders?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    /**
     * No callback, so nothing reports whether the language was applied.
     */
    fun setLanguage(language: String)
    fun unlock(dataBlockId: String, operatorId: String?, params: ContextOptionalParams, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    fun updateCustomerProfile(json: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    /**
     * The file is named by a path string together with a code attachment; both third-party ids are
     * optional.
     */
    fun uploadCustomerFile(userId: String, thirdPartyAdapterId: String?, thirdPartyOperatorId: String?, codeAttachment: String,
                           filePath: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
    /**
     * dataBlockOperatorId is optional here, as in fetchDataBlock and removeExpiredDataBlock.
     */
    fun validateProduct(dataBlockId: String, dataBlockOperatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)
}
