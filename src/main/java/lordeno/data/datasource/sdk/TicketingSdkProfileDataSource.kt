/*
 * Fetches a customer profile by posting a JSON body built from the adapter, operator and media
 * ids, and turns the response into a TicketingResult. A received body is split by the result
 * parser; with an HTTP code below 400 its data content is read as profile data, while any code of
 * 400 or more becomes an UnknownError Failure with an empty message. Unreadable bodies or content,
 * network errors and unknown errors all end as Failures, the last two carrying the response
 * message.
 */
package lordeno.data.datasource.sdk

import lordeno.connection.TicketingConnection
import lordeno.data.parser.ResultAndDataContentParser
import lordeno.data.parser.TicketingDataContentParser
import lordeno.data.response.OnNetworkError
import lordeno.data.response.OnResponse
import lordeno.data.response.OnUnknownError
import lordeno.domain.Failure
import lordeno.domain.Success
import lordeno.domain.TicketingResult
import lordeno.domain.datasource.ProfileDataSource
import lordeno.domain.error.NetworkError
import lordeno.domain.error.ParsingError
import lordeno.response.error.GetProfileError
import lordeno.response.model.ProfileData
import kotlinx.serialization.json.JsonPrimitive

class TicketingSdkProfileDataSource (ticketingSdk: TicketingConnection) : ProfileDataSource {

    private val ticketingConnection = ticketingSdk
    private val resultParser = ResultAndDataContentParser()
    private val contentParser = TicketingDataContentParser()


    // values are written as escaped JSON strings
    private fun buildProfileRequestBody(thirdPartyAdapterId: String, operatorId: String, mediaId: String): String =
            "{\"thirdPartyAdapterId\":${JsonPrimitive(thirdPartyAdapterId)},\"operatorId\":${JsonPrimitive(operatorId)},\"mediaId\":${JsonPrimitive(mediaId)}}"


    override fun getProfile(
        mediaId: String,
        thirdPartyAdapterId: String,
        operatorId: String,
        result: (TicketingResult<ProfileData, GetProfileError>) -> Unit
    ) {

        // The body puts the ids in a fixed key order, adapter then operator then media, whatever
        // the parameter order here, and JsonPrimitive quotes and escapes each value, so an id
        // containing a quote still yields valid JSON.
        ticketingConnection.getCustomerProfile(buildProfileRequestBody(thirdPartyAdapterId, operatorId, mediaId)) { ticketingResponse ->
            when (ticketingResponse) {
                is OnResponse -> {
                    // Only the data content is used; the result JSON passed as the first lambda
                    // argument is ignored.
                    resultParser.parseResultAndDataContent(
                            ticketingResponse.responseBody,
                            { _, dataContentJsonString ->
                                if (ticketingResponse.httpCode < 400) {
                                    val data = contentParser.parseGetProfileDataContent(dataContentJsonString)
                                    if (data != null) {
                                        result(Success(data))
                                    } else {
                                        // if profile data is not found is a parsing error
                                        result(Failure(ParsingError("Failed to parse getProfileData from response")))
                                    }
                                } else {
                                    // Error bodies are not parsed into a GetProfileError, so this
                                    // method only ever reports Success or Failure, never a
                                    // FunctionalError.
                                    result(Failure(lordeno.domain.error.UnknownError("")))
                                }
                            },
                            { parsingError ->
                                result(Failure(parsingError))
                            }

                    )
                }
                is OnNetworkError -> {
                    result(Failure(NetworkError(ticketingResponse.message)))
                }
                is OnUnknownError -> {
                    result(Failure(lordeno.domain.error.UnknownError(ticketingResponse.message)))
                }
            }
        }

    }

}
