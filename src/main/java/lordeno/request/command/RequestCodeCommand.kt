/*
 * Sends one unlock-code request for a bought product's data block, with the optional station and
 * the user's location as extra parameters. The id is checked before anything goes out. The
 * connection then calls back either with a response, whose data object is wrapped as the code, or
 * directly with the error callback.
 */
package lordeno.request.command

import lordeno.connection.TicketingConnection
import lordeno.request.model.UserLocation
import lordeno.response.ErrorMsg
import lordeno.response.json.dataAsJsonObjectFromResponse
import lordeno.response.model.bike.UnlockCode
import lordeno.response.model.datablock.BoughtProduct
import utils.ContextOptionalParams
import utils.attachLocationOptionalParams

/**
 * Asks for the code that releases a vehicle at a station's kiosk, for a bought product.
 */
class RequestCodeCommand(
    private val boughtProduct: BoughtProduct,
    private val stationId: String?,
    private val userLocation: UserLocation?,
    private val success: (UnlockCode) -> Unit,
    private val error: (ErrorMsg) -> Unit
) : RequestCommand {

    override fun execute(connection: TicketingConnection) {
        val dataBlockId = boughtProduct.dataBlock?.dataBlockId
        // When there is no data block id, nothing is sent: the error callback runs once and
        // execute returns.
        if (dataBlockId == null) {
            error(ErrorMsg.UnknownError("DataBlock id is null"))
            return
        }
        connection.requestCode(
            dataBlockId,
            boughtProduct.dataBlock?.dataBlockOperatorId,
            stationId,
            ContextOptionalParams().attachLocationOptionalParams(userLocation),
            { response ->
                val code = response.dataAsJsonObjectFromResponse()?.let { UnlockCode(it.toString()) }
                // A response without a data object and a code whose code field is null both count
                // as empty.
                if (code?.code != null) success(code) else error(ErrorMsg.EmptyResponse("Request code response is empty"))
            },
            error
        )
    }
}
