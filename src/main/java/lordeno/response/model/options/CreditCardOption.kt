/*
 * Read-only view over a credit-card option's JSON, exposing a label, web-view URLs, the card's
 * name, last digits and expiry, and a nested redirection payload. Each value is looked up by key
 * through the inherited getters on every access.
 */
package lordeno.response.model.options

import lordeno.response.json.TicketingResponseData

internal class CreditCardOption(jsonData: String) : Options(jsonData) {

    val label: String?
        get() = getString("label")

    val webViewUrl: String?
        get() = getString("webview")

    val matchUrl: String?
        get() = getString("matchUrl")

    /**
     * The nested "data" object is wrapped in WebViewLoadData by the lambda, and because this is a
     * computed getter nothing is cached between reads.
     */
    val webViewLoadData: WebViewLoadData?
        get() = getDataObject("data") { WebViewLoadData(it) }

    val type: String?
        get() = getString("type")

    val cardName: String?
        get() = getString("cardName")

    val cardLastDigits: String?
        get() = getString("cardLastDigits")

    val cardExpiryDate: String?
        get() = getString("cardExpiryDate")

    class WebViewLoadData(jsonData: String? = null) : TicketingResponseData(jsonData) {

        val redirectionData: String?
            get() = getString("redirectionData")

        val redirectionVersion: String?
            get() = getString("redirectionVersion")
    }

}
