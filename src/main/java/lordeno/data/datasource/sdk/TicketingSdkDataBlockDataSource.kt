/*
 * Builds a small JSON request from the bought product's code and operator id and passes it to the
 * connection. DataBlockResponseHandler then reports the answer to the caller through the callback
 * held in DataBlockRequest.
 */
package lordeno.data.datasource.sdk

import lordeno.connection.TicketingConnection
import lordeno.data.parser.ResultAndDataContentParser
import lordeno.domain.TicketingResult
import lordeno.domain.datasource.RemoteDataBlockDataSource
import lordeno.response.error.GetProposalInfoError
import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.datablock.DataBlockInfo
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Asks the server for the display info of the proposal a bought product comes from.
 */
class TicketingSdkDataBlockDataSource(private val ticketingConnection: TicketingConnection) : RemoteDataBlockDataSource {

    internal val resultParser = ResultAndDataContentParser()

    override fun getProposalInfo(boughtProduct: BoughtProduct, result: (TicketingResult<DataBlockInfo, GetProposalInfoError>) -> Unit) {
        // If any link in this chain is missing, data is null and both fields are written as JSON
        // null instead of being left out.
        val data = boughtProduct.dataBlock?.dataBlockContent?.dataBlockData
        val body = buildJsonObject {
            put("code", data?.code)
            put("operatorId", data?.operatorId)
        }.toString()
        // Nothing is returned here; the outcome reaches result only through the handler.
        ticketingConnection.getProposalInfo(body, DataBlockResponseHandler(DataBlockRequest(this, result), "Get proposal info"))
    }
}

/**
 * Pairs the calling data source with the caller's callback so that the handler can reach both.
 */
class DataBlockRequest(
    val dataSource: TicketingSdkDataBlockDataSource,
    val callback: (TicketingResult<DataBlockInfo, GetProposalInfoError>) -> Unit
)
