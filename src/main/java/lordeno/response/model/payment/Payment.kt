package lordeno.response.model.payment

import lordeno.response.json.TicketingResponseData

enum class PaymentType { PBSC, FLOWBIRD }

/** Payment service provider details of a park facility. */
data class TransitPSPInformation(val jsonData: String) : TicketingResponseData(jsonData)
