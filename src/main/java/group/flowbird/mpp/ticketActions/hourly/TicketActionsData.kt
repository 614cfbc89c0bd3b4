package group.flowbird.mpp.ticketActions.hourly

import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import java.time.OffsetDateTime

/** What an hourly parking ticket's extension order is made from. */
data class OrderExtendData(
    val ticketNumber: String?,
    val posUrl: String?,
    val userType: String?,
    val vehiclePlate: String?,
    val paidEndTime: OffsetDateTime,
    val startTime: String?,
    val duration: String?,
    val parkingAmount: String?,
    val freeDuration: String?,
)

/** What an hourly parking ticket's stop order is made from. */
data class OrderStopData(
    val ticketNumber: String?,
    val parkingTicketTypeName: String?,
)

/** Whether the ticket may be extended and how; extensionOrder is an order already made for it (null from a bought ticket). */
data class ExtendTicketActionsData(
    val isExtendable: Boolean,
    val orderExtendData: OrderExtendData,
    val extensionOrder: OrderConfirmationJson?,
)

/** Whether the ticket may be stopped, and how. */
data class StopTicketActionsData(
    val isStoppable: Boolean,
    val orderStopData: OrderStopData,
)
