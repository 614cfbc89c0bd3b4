package group.flowbird.transit.utils

/** A bought ticket's state by its end date. */
enum class TicketState { ACTIVE, EXPIRED }
