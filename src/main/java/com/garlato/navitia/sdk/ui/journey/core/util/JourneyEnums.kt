package com.garlato.navitia.sdk.ui.journey.core.util

/** Kind of a planned journey, as the planner types it. */
enum class JourneyType(val typeName: String) {
    PUBLIC_TRANSPORT("public_transport"),
    WALKING("walking"),
    BIKE("bike"),
    BSS("bss"),
    CAR("car"),
    RIDESHARING("ridesharing");

    companion object {
        fun fromName(name: String): JourneyType = values().firstOrNull { it.typeName == name } ?: PUBLIC_TRANSPORT
    }
}

/** Which bike a bike journey uses. */
enum class BikeJourneyType { NONE, OWN_BIKE, BSS }

enum class LinkType(val typeName: String) { ROUTE("route"), LINE("line") }

/** The live availability a roadmap step asks for. */
enum class RealTimeType { BSS_RENT, BSS_PUT_BACK, CAR_PARK }
