/*
 * Turns domain values into the presentation models the screens draw, and turns section models back
 * into bookmark rows for saving. toTime cuts times from the compact date strings, and durations go
 * from seconds to whole minutes by integer division. Type and mode strings become SectionType,
 * SectionMode and JourneyType through their fromName lookups.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.model

import com.garlato.navitia.sdk.engine.toolbox.model.SectionMode
import com.garlato.navitia.sdk.engine.toolbox.model.SectionType
import com.garlato.navitia.sdk.ui.bookmark.core.SectionBookmark
import com.garlato.navitia.sdk.ui.journey.core.util.JourneyType
import com.garlato.navitia.sdk.ui.journey.core.util.LinkType
import com.garlato.navitia.sdk.ui.journey.core.util.RealTimeType
import com.garlato.navitia.sdk.ui.journey.domain.JourneyDomain
import com.garlato.navitia.sdk.ui.journey.domain.PoiDomain
import com.garlato.navitia.sdk.ui.journey.domain.RoadmapDomain
import com.garlato.navitia.sdk.ui.journey.domain.ScheduleDomain
import com.garlato.navitia.sdk.ui.journey.domain.SectionDomain

/** "20260101T081500" → "08:15". */
internal fun String.toTime(): String = if (length >= 13) substring(9, 11) + ":" + substring(11, 13) else this

/**
 * Public transport sections show their line code, and every other section shows its mode name.
 */
private fun SectionDomain.summary(): String = when (type) {
    SectionType.PUBLIC_TRANSPORT.typeName -> code
    else -> mode
}

/**
 * Minutes are truncated, so 1799 s gives 29. The summary joins each section's code or mode with ›,
 * for example mode › code › mode.
 */
fun JourneyDomain.toJourneyResultModel() = JourneyResultModel(
    id = id,
    type = JourneyType.fromName(type),
    departureTime = departureDateTime.toTime(),
    arrivalTime = arrivalDateTime.toTime(),
    durationMinutes = duration / 60,
    summary = sections.joinToString(" › ") { it.summary() }
)

/**
 * lineId is the id of the first link typed as a line, or empty when there is none.
 */
fun SectionDomain.toSectionModel() = SectionModel(
    code = code,
    color = color,
    textColor = textColor,
    commercialMode = commercialMode,
    lineId = links.firstOrNull { it.type == LinkType.LINE.typeName }?.id.orEmpty(),
    mode = SectionMode.fromName(mode),
    type = SectionType.fromName(type),
    duration = duration
)

/**
 * departureTime keeps the raw date string, while the text shows only hours and minutes.
 */
private fun SectionDomain.toRoadmapItemModel() = RoadmapItemModel(
    type = SectionType.fromName(type),
    originId = from.id,
    departureTime = departureDateTime,
    text = when (type) {
        SectionType.PUBLIC_TRANSPORT.typeName ->
            "${departureDateTime.toTime()} $commercialMode $code → $direction: ${from.name} – ${to.name} (${duration / 60} min)"
        else -> "${departureDateTime.toTime()} $mode: ${from.name} – ${to.name} (${duration / 60} min)"
    },
    bssRentRealTimeCoord = from.coord.takeIf { type == SectionType.BSS_RENT.typeName },
    bssPutBackRealTimeCoord = to.coord.takeIf { type == SectionType.BSS_PUT_BACK.typeName }
)

/**
 * items and sections are built from the same list, so index i of each refers to the same section.
 */
fun RoadmapDomain.toRoadmapModel() = RoadmapModel(
    journeyId = journey.id,
    travelId = travelId,
    from = from.id to from.name,
    to = to.id to to.name,
    title = "${from.name} → ${to.name}  ${journey.departureDateTime.toTime()} – ${journey.arrivalDateTime.toTime()}",
    items = sections.map { it.toRoadmapItemModel() },
    sections = sections.map { it.toSectionModel() }
)

/**
 * Writes modeName and typeName back as strings, reversing the enum lookups made in toSectionModel.
 */
fun List<SectionModel>.toSectionBookmarks() = map {
    SectionBookmark(
        code = it.code,
        color = it.color,
        textColor = it.textColor,
        commercialMode = it.commercialMode,
        lineId = it.lineId,
        mode = it.mode.modeName,
        type = it.type.typeName,
        duration = it.duration
    )
}

fun PoiDomain.toAvailabilityModel(type: RealTimeType) = AvailabilityModel(type, name, available, total)

/**
 * Only the first occupancy is kept, and it is empty when the list is empty.
 */
fun ScheduleDomain.toStopScheduleModel() = StopScheduleModel(
    nextDepartures = dateTimes.map { it.toTime() },
    occupancy = occupancies.firstOrNull().orEmpty()
)
