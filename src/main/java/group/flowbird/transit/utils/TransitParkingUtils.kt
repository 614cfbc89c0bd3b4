/*
 * Turns a bought product's parking-specific options into extend and stop action data, and answers
 * whether those actions are allowed. Each function reads the options from the nested data block
 * and acts only when they are MppParkingSpecificParams, returning null or false otherwise. The
 * builders copy fields into order data objects only after checking that the required ones are
 * present.
 */
package group.flowbird.transit.utils

import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.datablock.options.MppParkingSpecificParams
import group.flowbird.mpp.ticketActions.hourly.ExtendTicketActionsData
import group.flowbird.mpp.ticketActions.hourly.OrderExtendData
import group.flowbird.mpp.ticketActions.hourly.OrderStopData
import group.flowbird.mpp.ticketActions.hourly.StopTicketActionsData
import group.flowbird.mpp.utils.getCurrentTime
import group.flowbird.mpp.utils.getDateFromString
import group.flowbird.mpp.utils.utcToZoned
import java.time.ZoneId

fun BoughtProduct.containsAction(
    func: (MppParkingSpecificParams) -> Boolean
): Boolean {
    val currentOptions = dataBlock?.dataBlockContent?.dataBlockData?.options
    // The type check also fails on null, so any other options type gives false without calling
    // func.
    if (currentOptions != null && currentOptions is MppParkingSpecificParams) {
        return func(currentOptions)
    }
    return false
}


fun BoughtProduct.createExtendAction(): ExtendTicketActionsData? {
    val currentOptions = dataBlock?.dataBlockContent?.dataBlockData?.options
    if (currentOptions != null && currentOptions is MppParkingSpecificParams) {
        with(currentOptions) {
            with(extensionActionData) {
                // All seven fields must be non-null; if any one is missing, no extend action is
                // built and null is returned.
                if (ticketNumber != null
                    && startTime != null
                    && paidEndTime != null
                    && userType != null
                    && vehiclePlate != null
                    && duration != null
                    && parkingAmount != null
                ) {
                    val data = OrderExtendData(
                        ticketNumber = ticketNumber,
                        posUrl = posUrl,
                        userType = userType,
                        vehiclePlate = vehiclePlate,
                        paidEndTime = getDateFromString(paidEndTime)
                            ?.utcToZoned(ZoneId.systemDefault())
                            ?.toOffsetDateTime()
                            ?: getCurrentTime(ZoneId.systemDefault()),
                        startTime = startTime,
                        duration = duration,
                        parkingAmount = parkingAmount,
                        freeDuration = freeDuration,
                    )
                    return ExtendTicketActionsData(
                        isExtendable = isExtendable,
                        orderExtendData = data,
                        null
                    )
                }
            }
        }
    }
    return null
}

fun BoughtProduct.createStopAction(): StopTicketActionsData? {
    val currentOptions = dataBlock?.dataBlockContent?.dataBlockData?.options
    if (currentOptions != null && currentOptions is MppParkingSpecificParams) {
        with(currentOptions) {
            // A stop action needs both the ticket number and the stop data's ticket type name;
            // isStoppable is copied as it is.
            if (this.ticketNumber != null) {
                val stopData = stopOrderActionData
                if (stopData.parkingTicketTypeName != null) {
                    val data = OrderStopData(
                        ticketNumber = ticketNumber,
                        parkingTicketTypeName = stopData.parkingTicketTypeName
                    )
                    return StopTicketActionsData(
                        isStoppable = stopData.isStoppable,
                        orderStopData = data
                    )
                }
            }
        }
    }
    return null
}

/**
 * These read only the flags, so a ticket can be flagged extendable while createExtendAction still
 * returns null because of missing fields.
 */
fun BoughtProduct.isExtendable(): Boolean = containsAction { it.isExtendable }

fun BoughtProduct.isStoppable(): Boolean = containsAction { it.isStoppable }
