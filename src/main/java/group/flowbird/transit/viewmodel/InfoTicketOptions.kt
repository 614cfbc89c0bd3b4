package group.flowbird.transit.viewmodel

/** The text under a ticket and its "learn more" link, from the ticket's options. */
data class InfoTicketOptions(val subText: String?, val learnMoreLink: String?)
