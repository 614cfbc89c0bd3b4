package group.flowbird.transit.model

import java.io.Serializable

/**
 * An expired ticket as the expired list and its details show it, with the parameter values it was
 * bought with (to buy it again).
 */
data class ExpiredProduct(
    val image: String?,
    val label: String?,
    val endDate: String?,
    val code: String?,
    val dataBlockOperatorId: String?,
    val values: HashMap<String, String> = HashMap(),
) : Serializable
