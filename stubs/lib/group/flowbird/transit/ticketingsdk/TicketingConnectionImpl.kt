// Stand-in for the ticketing SDK's connection (the SDK is not served by any registry): each
// TicketingConnection call becomes one request of LordenoProxy to the ticketing server, named
// after the call, with ids and context as query values and the app's JSON as body. An answer
// with HTTP status >= 400 or a result code other than 10000 goes to the error callback as
// ErrorMsg.UnknownError holding the server's message (the raw answer when it has none); network
// failures as UnknownError of their cause.
package group.flowbird.transit.ticketingsdk

import android.util.Base64
import group.flowbird.easytick.sdk.LordenoProxy
import lordeno.connection.TicketingConnection
import lordeno.data.response.OnNetworkError
import lordeno.data.response.OnResponse
import lordeno.data.response.TicketingResponse
import lordeno.request.headers.OptionalHeaders
import lordeno.response.ErrorMsg
import lordeno.response.auth.UserAuth
import lordeno.response.json.dataAsJsonObjectFromResponse
import lordeno.response.json.dataAsStringFromResponse
import lordeno.response.json.parseResultErrorMessage
import lordeno.response.json.resultCodeFromResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import utils.ContextOptionalParams
import java.io.File
import java.io.IOException

class TicketingConnectionImpl(private val proxy: LordenoProxy) : TicketingConnection {

    private fun call(operation: String, query: Map<String, String?>, body: String?, result: (TicketingResponse) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        proxy.send(operation, query.filterValues { it != null } as Map<String, String>, body, object : LordenoProxy.ResponseCallback {
            override fun onResponse(httpCode: Int, body: String) = result(OnResponse(body, httpCode))
            override fun onNetworkError(message: String) = result(OnNetworkError(message))
        })
    }

    private fun answered(success: (String) -> Unit, error: (ErrorMsg) -> Unit): (TicketingResponse) -> Unit = { response ->
        when (response) {
            is OnResponse -> {
                val code = response.responseBody.resultCodeFromResponse()
                if (response.httpCode >= 400 || (code != null && code != SUCCESS)) {
                    error(ErrorMsg.UnknownError(response.responseBody.parseResultErrorMessage()
                        ?: response.responseBody.ifBlank { "HTTP ${response.httpCode}" }))
                } else {
                    success(response.responseBody)
                }
            }
            is OnNetworkError -> error(ErrorMsg.UnknownError(response.message))
            else -> error(ErrorMsg.UnknownError(response.toString()))
        }
    }

    private fun request(operation: String, query: Map<String, String?>, body: String?,
                        success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        call(operation, query, body, answered(success, error))

    private fun contextQuery(params: ContextOptionalParams): Map<String, String?> = mapOf(
        "cardUid" to params.cardUid,
        "latitude" to params.location?.latitude?.toString(),
        "longitude" to params.location?.longitude?.toString(),
        "maasActive" to params.maasActive?.toString(),
        "qrCode" to params.qrCode
    )

    private fun media(mediaId: String): String = mediaId.also { proxy.setMediaId(it) }

    /** The answer's "data" object, as the SDK hands a single stored block over. */
    private fun dataObject(success: (String) -> Unit): (String) -> Unit = { body ->
        success(body.dataAsJsonObjectFromResponse()?.toString().orEmpty())
    }

    /** Keeps the media's blocks on the device before handing the answer on. */
    private fun storeBlocks(success: (String) -> Unit): (String) -> Unit = { body ->
        val blocks = body.dataAsJsonObjectFromResponse()?.get("datablocks") as? JsonArray
        blocks?.let { list ->
            proxy.dataBlockStore.replaceAll(list.filterIsInstance<JsonObject>()
                .associate { ((it["id"] as? JsonPrimitive)?.content ?: "") to it.toString() })
        }
        success(body)
    }

    override fun addProductToBasket(json: String, operatorId: String?, result: (TicketingResponse) -> Unit) =
        call("addProductToBasket", mapOf("operatorId" to operatorId), json, result)

    override fun getCustomerProfile(json: String, result: (TicketingResponse) -> Unit) =
        call("getCustomerProfile", emptyMap(), json, result)

    override fun getProposalInfo(json: String, result: (TicketingResponse) -> Unit) =
        call("getProposalInfo", emptyMap(), json, result)

    override fun checkIfMediaExists(mediaId: String, success: (TicketingConnection.MediaPresence) -> Unit, error: (ErrorMsg) -> Unit) =
        request("checkIfMediaExists", mapOf("mediaId" to mediaId), null, { body ->
            success(TicketingConnection.MediaPresence(
                (body.dataAsJsonObjectFromResponse()?.get("present") as? JsonPrimitive)?.content == "true"))
        }, error)

    override fun checkIfServiceIsLinkedToProfile(operatorId: String?, thirdPartyAdapterId: String?,
                                                 success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit) =
        request("checkIfServiceIsLinkedToProfile", mapOf("operatorId" to operatorId, "thirdPartyAdapterId" to thirdPartyAdapterId), null,
            { body -> success((body.dataAsJsonObjectFromResponse()?.get("linked") as? JsonPrimitive)?.content == "true") }, error)

    override fun createBasket(mediaId: String, customerId: String?, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("createBasket", mapOf("mediaId" to media(mediaId), "customerId" to customerId, "operatorId" to operatorId), null, success, error)

    override fun distributeBasket(json: String, params: ContextOptionalParams, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("distributeBasket", contextQuery(params) + ("operatorId" to operatorId), json, success, error)

    override fun fetchAbtDataBlockBy(mediaId: String, operatorId: String, dataBlockId: String, dataBlockOperatorId: String?,
                                     success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("fetchAbtDataBlockBy", mapOf("mediaId" to media(mediaId), "operatorId" to operatorId, "dataBlockId" to dataBlockId,
            "dataBlockOperatorId" to dataBlockOperatorId), null, dataObject(success), error)

    override fun fetchAllDataBlocks(mediaId: String, customerId: String?, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("fetchAllDataBlocks", mapOf("mediaId" to media(mediaId), "customerId" to customerId, "operatorId" to operatorId), null,
            storeBlocks(success), error)

    override fun fetchDataBlock(dataBlockId: String, dataBlockOperatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("fetchDataBlock", mapOf("dataBlockId" to dataBlockId, "dataBlockOperatorId" to dataBlockOperatorId), null,
            dataObject { block -> if (block.isNotEmpty()) proxy.dataBlockStore.put(dataBlockId, block); success(block) }, error)

    override fun fetchDataBlocksBy(mediaId: String, customerId: String?, types: Array<String>, categories: Array<String>,
                                   operatorIds: Array<String>?, transfer: Boolean, reference: String?,
                                   success: (String) -> Unit, error: (ErrorMsg) -> Unit) {
        val body = buildJsonObject {
            put("types", JsonArray(types.map { JsonPrimitive(it) }))
            put("categories", JsonArray(categories.map { JsonPrimitive(it) }))
            operatorIds?.let { put("operatorIds", JsonArray(it.map { id -> JsonPrimitive(id) })) }
            put("transfer", transfer.toString())
            put("reference", reference)
        }.toString()
        request("fetchDataBlocksBy", mapOf("mediaId" to media(mediaId), "customerId" to customerId), body, success, error)
    }

    override fun fetchDataBlocksByType(mediaId: String, customerId: String?, type: String, operatorId: String?,
                                       success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("fetchDataBlocksByType", mapOf("mediaId" to media(mediaId), "customerId" to customerId, "type" to type,
            "operatorId" to operatorId), null, success, error)

    override fun finalizeAddingThirdPartyCreditCard(endpoint: String, json: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        proxy.sendTo(endpoint, json, object : LordenoProxy.ResponseCallback {
            override fun onResponse(httpCode: Int, body: String) = answered(success, error)(OnResponse(body, httpCode))
            override fun onNetworkError(message: String) = error(ErrorMsg.UnknownError(message))
        })

    override fun getActionsHistory(json: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("getActionsHistory", emptyMap(), json, success, error)

    override fun getCategories(operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("getCategories", mapOf("operatorId" to operatorId), null, success, error)

    override fun getManifest(success: (String?) -> Unit, error: (ErrorMsg) -> Unit) =
        request("getManifest", emptyMap(), null, { body ->
            success((body.dataAsStringFromResponse()?.let { kotlinx.serialization.json.Json.parseToJsonElement(it) } as? JsonPrimitive)?.content)
        }, error)

    override fun getMedia(mediaId: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("getMedia", mapOf("mediaId" to media(mediaId)), null, success, error)

    override fun getPSPInformation(parkFacilityId: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("getPSPInformation", mapOf("parkFacilityId" to parkFacilityId), null, success, error)

    override fun getPoiList(json: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("getPoiList", emptyMap(), json, success, error)

    override fun getPrice(operatorId: String?, json: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("getPrice", mapOf("operatorId" to operatorId), json, success, error)

    override fun getProposals(json: String, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("getProposals", mapOf("operatorId" to operatorId), json, success, error)

    override fun getServices(json: String, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("getServices", mapOf("operatorId" to operatorId), json, success, error)

    override fun getServicesByLocation(json: String, operatorId: String?, params: ContextOptionalParams,
                                       success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("getServicesByLocation", contextQuery(params) + ("operatorId" to operatorId), json, success, error)

    override fun getStations(success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("getStations", emptyMap(), null, success, error)

    override fun issueMedia(json: String, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("issueMedia", mapOf("operatorId" to operatorId), json, success, error)

    override fun loginToThirdPartyService(json: String, success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit) =
        request("loginToThirdPartyService", emptyMap(), json, { success(true) }, error)

    override fun logoutFromThirdPartyService(json: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("logoutFromThirdPartyService", emptyMap(), json, success, error)

    override fun removeAllExpiredDataBlocks(success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("removeAllExpiredDataBlocks", emptyMap(), null, success, error)

    override fun removeExpiredDataBlock(dataBlockId: String, dataBlockOperatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("removeExpiredDataBlock", mapOf("dataBlockId" to dataBlockId, "dataBlockOperatorId" to dataBlockOperatorId), null, success, error)

    override fun removeOldExpiredDataBlocks(customerId: String?, maxAmountDataBlock: Int, success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit) =
        request("removeOldExpiredDataBlocks", mapOf("customerId" to customerId, "max" to maxAmountDataBlock.toString()), null,
            { success(true) }, error)

    override fun removeProductFromBasket(productId: String, json: String, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("removeProductFromBasket", mapOf("productId" to productId, "operatorId" to operatorId), json, success, error)

    override fun requestCode(dataBlockId: String, dataBlockOperatorId: String?, stationId: String?, params: ContextOptionalParams,
                             success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("requestCode", contextQuery(params) + mapOf("dataBlockId" to dataBlockId, "dataBlockOperatorId" to dataBlockOperatorId,
            "stationId" to stationId), null, success, error)

    override fun resetBasket(json: String, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("resetBasket", mapOf("operatorId" to operatorId), json, success, error)

    override fun retrieveAuthToken(mediaId: String, userAuth: UserAuth, optionalHeaders: OptionalHeaders?,
                                   success: (String) -> Unit, error: (ErrorMsg) -> Unit) {
        val body = buildJsonObject {
            put("login", userAuth.login)
            put("password", userAuth.password)
            optionalHeaders?.let { put("headers", JsonObject(it.headers.mapValues { (_, v) -> JsonPrimitive(v) })) }
        }.toString()
        request("retrieveAuthToken", mapOf("mediaId" to media(mediaId)), body, { answer ->
            (answer.dataAsJsonObjectFromResponse()?.get("token") as? JsonPrimitive)?.content?.let { proxy.setAuthToken(it) }
            success(answer)
        }, error)
    }

    override fun setLanguage(language: String) = proxy.setLanguage(language)

    override fun unlock(dataBlockId: String, operatorId: String?, params: ContextOptionalParams, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("unlock", contextQuery(params) + mapOf("dataBlockId" to dataBlockId, "operatorId" to operatorId), null, success, error)

    override fun updateCustomerProfile(json: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("updateCustomerProfile", emptyMap(), json, success, error)

    override fun uploadCustomerFile(userId: String, thirdPartyAdapterId: String?, thirdPartyOperatorId: String?, codeAttachment: String,
                                    filePath: String, success: (String) -> Unit, error: (ErrorMsg) -> Unit) {
        val file = File(filePath)
        val content = try {
            file.readBytes()
        } catch (e: IOException) {
            error(ErrorMsg.UnknownError("Cannot read $filePath"))
            return
        }
        val body = buildJsonObject {
            put("userId", userId)
            put("thirdPartyAdapterId", thirdPartyAdapterId)
            put("thirdPartyOperatorId", thirdPartyOperatorId)
            put("codeAttachment", codeAttachment)
            put("fileName", file.name)
            put("content", Base64.encodeToString(content, Base64.NO_WRAP))
        }.toString()
        request("uploadCustomerFile", emptyMap(), body, success, error)
    }

    override fun validateProduct(dataBlockId: String, dataBlockOperatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit) =
        request("validateProduct", mapOf("dataBlockId" to dataBlockId, "dataBlockOperatorId" to dataBlockOperatorId), null, success, error)

    private companion object {
        const val SUCCESS = "10000"
    }
}
