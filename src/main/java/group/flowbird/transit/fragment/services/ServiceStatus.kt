package group.flowbird.transit.fragment.services

/** How a service shows in the services list: signed in, to sign in to, or information only. */
enum class ServiceStatus { LOGGED, NOT_LOGGED, INFORMATION }
