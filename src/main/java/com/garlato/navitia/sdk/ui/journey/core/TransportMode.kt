package com.garlato.navitia.sdk.ui.journey.core

/** A way of travelling the host offers: the modes allowed for a direct path and for the first and last sections. */
data class TransportMode(
    val directPathModes: List<String>,
    val firstSectionModes: List<String>,
    val lastSectionModes: List<String>
)
