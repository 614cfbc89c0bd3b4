/*
 * Reads parking ticket fields from ticket JSON, one key per property, through getString on each
 * access. Most properties share their key's name, but posUrl reads "pos" and status reads
 * "usertype". The class is internal and supplies the ticket-based values of the parking params.
 */
package lordeno.response.model.datablock.options

import lordeno.response.json.TicketingResponseData

internal class MppParkingTicketResponse(jsonData: String? = null) : TicketingResponseData(jsonData) {

    internal val posLabel: String?
        get() = getString("posLabel")

    internal val posUrl: String?
        get() = getString("pos")

    internal val status: String?
        get() = getString("usertype")

    internal val vehiclePlate: String?
        get() = getString("vehiclePlate")

    internal val startTime: String?
        get() = getString("startTime")

    internal val duration: String?
        get() = getString("duration")

    internal val parkingAmount: String?
        get() = getString("parkingAmount")

    internal val freeDuration: String?
        get() = getString("freeDuration")

    internal val endTime: String?
        get() = getString("endTime")

    internal val ticketType: String?
        get() = getString("ticketType")

    internal val city: String?
        get() = getString("city")

    internal val zoneNumber: String?
        get() = getString("zoneNumber")
}
