/*
 * Immutable presentation models the journey screens render, filled by the mappers from domain
 * values. Journeys, sections and roadmap steps hold display-ready text or enum types. The
 * JourneyListItemModel subclasses let one adapter show headers, favourite journeys and history
 * rows in a single list.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.model

import com.google.android.gms.maps.model.LatLng
import com.garlato.navitia.sdk.engine.toolbox.model.SectionMode
import com.garlato.navitia.sdk.engine.toolbox.model.SectionType
import com.garlato.navitia.sdk.ui.journey.core.util.JourneyType
import com.garlato.navitia.sdk.ui.journey.core.util.RealTimeType
import com.garlato.navitia.sdk.ui.journey.domain.PlaceKind

/** A place offered while typing an end of the journey. */
data class AutoCompletionItemModel(val id: String, val name: String, val kind: PlaceKind)

/** Rows of the journeys screen before a search: favourite journeys and recent searches. */
sealed class JourneyListItemModel

/**
 * title is a string resource id, which the search screen resolves with getString.
 */
data class JourneyListHeaderModel(val title: Int) : JourneyListItemModel()

data class FavoriteJourneyModel(
    val travelId: String,
    val fromId: String,
    val from: String,
    val toId: String,
    val to: String,
    val codes: List<String>
) : JourneyListItemModel()

data class HistoryJourneyModel(val fromId: String, val from: String, val toId: String, val to: String) : JourneyListItemModel()

/**
 * provider stays empty unless set; the search screen passes it on when a result is opened.
 */
data class JourneyResultModel(
    val id: String,
    val type: JourneyType,
    val departureTime: String,
    val arrivalTime: String,
    val durationMinutes: Int,
    val summary: String,
    val provider: String = ""
)

/** Next departure times of a result's first ride. */
data class DeparturesModel(val times: List<String>)

/**
 * duration keeps the domain unit of seconds, not the minutes shown in results and roadmap text.
 */
data class SectionModel(
    val code: String,
    val color: String,
    val textColor: String,
    val commercialMode: String,
    val lineId: String,
    val mode: SectionMode,
    val type: SectionType,
    val duration: Int
)

/** One step of a roadmap; the coordinates say where live availability applies. */
data class RoadmapItemModel(
    val type: SectionType,
    val originId: String,
    val departureTime: String,
    val text: String,
    val bssRentRealTimeCoord: LatLng? = null,
    val bssPutBackRealTimeCoord: LatLng? = null,
    val carRealTimeCoord: LatLng? = null
)

/**
 * from and to are (id, name) pairs; items and sections run in parallel, with one entry per
 * section.
 */
data class RoadmapModel(
    val journeyId: String,
    val travelId: String,
    val from: Pair<String, String>,
    val to: Pair<String, String>,
    val title: String,
    val items: List<RoadmapItemModel>,
    val sections: List<SectionModel>
)

data class AvailabilityModel(val type: RealTimeType, val name: String, val available: Int, val total: Int)

data class StopScheduleModel(val nextDepartures: List<String>, val occupancy: String)
