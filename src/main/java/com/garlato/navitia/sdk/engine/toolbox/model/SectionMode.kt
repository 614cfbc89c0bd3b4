package com.garlato.navitia.sdk.engine.toolbox.model

enum class SectionMode(val modeName: String) {
    WALKING("walking"),
    BIKE("bike"),
    BSS("bss"),
    CAR("car"),
    RIDESHARING("ridesharing"),
    TAXI("taxi"),
    PUBLIC_TRANSPORT("public_transport"),
    UNKNOWN("");

    companion object {
        /** Modes a journey may use to reach or leave public transport. */
        val connectionModes = listOf(WALKING.modeName, BIKE.modeName, BSS.modeName, CAR.modeName)

        fun fromName(name: String?): SectionMode = values().firstOrNull { it.modeName == name } ?: UNKNOWN
    }
}
