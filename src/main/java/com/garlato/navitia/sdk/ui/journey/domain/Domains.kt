/*
 * Plain immutable values that the journey feature passes from repositories through use cases to
 * the screens. A journey holds its ordered sections, and each section holds its two places. Dates
 * stay as strings in the compact form that toTime cuts into hours and minutes. Durations are in
 * seconds, which the mappers divide by 60 to show minutes.
 */
package com.garlato.navitia.sdk.ui.journey.domain

import com.google.android.gms.maps.model.LatLng

/**
 * The two favourite kinds are the ones the search list shows with a star and lets the user delete.
 */
enum class PlaceKind { STOP_AREA, ADDRESS, POI, FAVORITE_ADDRESS, FAVORITE_PLACE }

/**
 * coord is null by default; the roadmap reads it for live availability at the start of a BSS_RENT
 * section and the end of a BSS_PUT_BACK section.
 */
data class PlaceDomain(val id: String, val name: String, val kind: PlaceKind, val coord: LatLng? = null)

data class LinkDomain(val type: String, val id: String)

data class SectionDomain(
    val id: String,
    val type: String,
    val mode: String,
    val from: PlaceDomain,
    val to: PlaceDomain,
    val departureDateTime: String,
    val arrivalDateTime: String,
    val duration: Int,
    val code: String = "",
    val color: String = "",
    val textColor: String = "",
    val commercialMode: String = "",
    val direction: String = "",
    val links: List<LinkDomain> = emptyList()
)

data class JourneyDomain(
    val id: String,
    val type: String,
    val departureDateTime: String,
    val arrivalDateTime: String,
    val duration: Int,
    val sections: List<SectionDomain>
)

/** A journey to show step by step; [travelId] names its two ends for the favourites. */
data class RoadmapDomain(val journey: JourneyDomain, val travelId: String, val from: PlaceDomain, val to: PlaceDomain) {
    /**
     * Shortcut to the journey's sections, the same list FetchRoadmapUseCase reads to pick the two
     * ends.
     */
    val sections get() = journey.sections
}

data class PoiDomain(val id: String, val name: String, val available: Int, val total: Int)

data class ScheduleDomain(val dateTimes: List<String>, val occupancies: List<String>)

data class HistoryDomain(val fromId: String, val from: String, val toId: String, val to: String)

data class FavoriteJourneyDomain(val travelId: String, val fromId: String, val from: String, val toId: String, val to: String, val codes: List<String>)

/** Builds the id the favourites give a journey between two places. */
fun travelIdOf(fromId: String, toId: String) = "travel:$fromId:$toId"
