package lordeno.data.datasource.sdk

import lordeno.connection.TicketingConnection
import lordeno.data.parser.ResultAndDataContentParser
import lordeno.data.parser.TicketingDataContentParser
import lordeno.data.response.OnNetworkError
import lordeno.data.response.OnResponse
import lordeno.data.response.OnUnknownError
import lordeno.domain.Failure
import lordeno.domain.FunctionalError
import lordeno.domain.Success
import lordeno.domain.TicketingResult
import lordeno.domain.datasource.BasketDataSource
import lordeno.domain.error.NetworkError
import lordeno.domain.error.ParsingError
import lordeno.response.error.AddProductToBasketError
import lordeno.response.model.Basket
import lordeno.response.model.Product

/**
 * Sends an add-to-basket request built from the basket and product JSON and turns the response
 * into a TicketingResult. A received body is split into result and data content by the result
 * parser; HTTP codes below 400 are read as a basket, higher ones as a product error, and content
 * that cannot be read becomes a parsing Failure. Network and unknown errors become Failures
 * carrying the response message.
 */
class TicketingSdkBasketDataSource(ticketingSdk: TicketingConnection) : BasketDataSource {

    private val ticketingConnection = ticketingSdk
    private val resultParser = ResultAndDataContentParser()
    private val contentParser = TicketingDataContentParser()

    /**
     * Both values are inserted as raw JSON text without quoting, so each jsonDataAsString must
     * already be valid JSON, giving for example {"basket":{...}, "productToAdd":{...}}.
     */
    private fun buildAddToBasketBody(basketJson: Basket, product: Product): String =
            "{\"basket\":${basketJson.jsonDataAsString}, \"productToAdd\":${product.jsonDataAsString}}"


    override fun addProductToBasket(basket: Basket, product: Product, operatorId: String?, result: (TicketingResult<Basket, AddProductToBasketError>) -> Unit) {
        ticketingConnection.addProductToBasket(buildAddToBasketBody(basket, product), operatorId) { ticketingResponse ->
            when (ticketingResponse) {
                is OnResponse -> {
                    // A body the result parser cannot split skips both branches and reaches the
                    // callback as a Failure through the second lambda.
                    resultParser.parseResultAndDataContent(
                            ticketingResponse.responseBody,
                            { resultJson, dataContentJsonString ->
                                if (ticketingResponse.httpCode < 400) {
                                    val basketData = contentParser.parseAddProductToBasketSuccessDataContent(dataContentJsonString)
                                    if (basketData != null) {
                                        result(Success(basketData))
                                    } else {
                                        // if basket data is not found is a parsing error
                                        result(Failure(ParsingError("Failed to parse basket from data response")))
                                    }
                                } else {
                                    // For codes of 400 and up, such as 409, both the result JSON
                                    // and the data content feed the product error, which is
                                    // reported as a FunctionalError rather than a Failure.
                                    val productError = contentParser.parseAddProductToBasketProductError(resultJson, dataContentJsonString)
                                    if (productError != null) {
                                        result(FunctionalError(error = productError))
                                    } else {
                                        // An error body that yields no product error also ends as
                                        // a parsing Failure.
                                        result(Failure(ParsingError("Failed to parse add product to basket error response")))
                                    }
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
