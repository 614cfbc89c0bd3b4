/*
 * Converts navigation API responses (places, departures, line reports, POIs) and stored bookmark
 * records into the domain classes used by the bookmark screens, as stateless extension functions.
 * Some mappers build on others: journey bookmarks reuse the section mapper, station bookmarks
 * reuse the line mapper, departures reuse the passage mapper and disruptions reuse the period
 * mapper, so changing one of those inner mappers changes every caller's output. All date strings
 * use the same compact pattern, four-digit year through seconds with a literal T between date and
 * time. In POI availability, a count that does not apply to that POI (a car park has no bike
 * stands) is reported as -1, and an empty POI list makes first() throw NoSuchElementException.
 * Several fields are read through nullable chains ending in an `as` cast to a non-null type, so a
 * missing value there ends the whole mapping with a cast exception rather than yielding null.
 */
package com.garlato.navitia.sdk.ui.bookmark.data

import com.garlato.navitia.sdk.data.expert.Address
import com.garlato.navitia.sdk.data.expert.CarPark
import com.garlato.navitia.sdk.data.expert.Departures
import com.garlato.navitia.sdk.data.expert.LineReports
import com.garlato.navitia.sdk.data.expert.Passage
import com.garlato.navitia.sdk.data.expert.Period
import com.garlato.navitia.sdk.data.expert.Place
import com.garlato.navitia.sdk.data.expert.Places
import com.garlato.navitia.sdk.data.expert.Pois
import com.garlato.navitia.sdk.data.expert.Stands
import com.garlato.navitia.sdk.engine.toolbox.extension.parseDateTime
import com.garlato.navitia.sdk.engine.toolbox.extension.surelyFind
import com.garlato.navitia.sdk.ui.bookmark.core.AddressBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.JourneyBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.LineBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.PoiBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.SectionBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.StationBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.util.PoiType
import com.garlato.navitia.sdk.ui.bookmark.domain.AddressDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.DeparturesDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.DisruptionDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteAddressDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteJourneyDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoritePoiDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteStationDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.LineDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.PassageDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.PeriodDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.PoiAvailabilityDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.SectionDomain
import org.joda.time.DateTime

///////////////////////////////////////////////////////////////////////////
// FavoriteAddress
///////////////////////////////////////////////////////////////////////////
fun Places.toAddressDomains(): List<AddressDomain> = places.map { place ->
    (place.address as Address).let { placeAddress ->
        // Prefer the level 9 region, fall back to level 8
        placeAddress.administrativeRegions.surelyFind({ it.level == 9 }, { it.level == 8 }).let { adminRegion ->
            AddressDomain(
                id = placeAddress.id,
                houseNumber = placeAddress.houseNumber,
                name = placeAddress.name,
                zipCode = adminRegion.zipCode,
                label = adminRegion.name
            )
        }
    }
}

/**
 * Copies each stored address bookmark field for field, keeping its databaseId, unlike the POI
 * mapper below, which builds its nested address with databaseId -1. An empty bookmark list gives
 * an empty result.
 */
fun List<AddressBookmark>.toFavoriteAddressDomains(): List<FavoriteAddressDomain> = map { bookmark ->
    FavoriteAddressDomain(
        databaseId = bookmark.databaseId,
        id = bookmark.id,
        name = bookmark.name,
        houseNumber = bookmark.houseNumber,
        roadName = bookmark.roadName,
        city = bookmark.city,
        postalCode = bookmark.postalCode,
        type = bookmark.type
    )
}

///////////////////////////////////////////////////////////////////////////
// Departures
///////////////////////////////////////////////////////////////////////////
fun Departures.toDeparturesDomain(): DeparturesDomain = DeparturesDomain(
    currentDateTime = context?.currentDatetime?.parseDateTime("yyyyMMdd'T'HHmmss") as DateTime,
    passages = departures.toPassageDomains()
)

///////////////////////////////////////////////////////////////////////////
// Disruptions
///////////////////////////////////////////////////////////////////////////
fun LineReports.toDisruptionDomains(
    lineId: String,
    stopAreaId: String
): List<DisruptionDomain> =
    disruptions.map {
        // lineId and stopAreaId come from the caller, not from the report, so every disruption in
        // one call carries the same pair; a report with three disruptions for one stop area yields
        // three domains that differ only in disruptionId and periods.
        DisruptionDomain(
            disruptionId = it.disruptionId,
            lineId = lineId,
            stopAreaId = stopAreaId,
            periods = it.applicationPeriods.toPeriodDomains()
        )
    }

///////////////////////////////////////////////////////////////////////////
// FavoriteJourney
///////////////////////////////////////////////////////////////////////////
fun List<JourneyBookmark>.toFavoriteJourneyDomains(): List<FavoriteJourneyDomain> = map { bookmark ->
    FavoriteJourneyDomain(
        travelId = bookmark.travelId,
        from = bookmark.from,
        fromId = bookmark.fromId,
        to = bookmark.to,
        toId = bookmark.toId,
        sections = bookmark.sections.toSectionDomains(),
        isBikeSpecific = bookmark.isBikeSpecific
    )
}

///////////////////////////////////////////////////////////////////////////
// FavoritePoi
///////////////////////////////////////////////////////////////////////////
fun List<PoiBookmark>.toFavoritePoiDomains(): List<FavoritePoiDomain> = map { bookmark ->
    FavoritePoiDomain(
        id = bookmark.id,
        name = bookmark.name,
        type = when (bookmark.type) {
            "BSS" -> PoiType.BSS
            "CAR_PARK" -> PoiType.CAR_PARK
            else -> PoiType.OTHER
        },
        typeId = bookmark.typeId,
        address = FavoriteAddressDomain(
            id = bookmark.address.id,
            name = bookmark.address.name,
            roadName = bookmark.address.roadName,
            houseNumber = bookmark.address.houseNumber,
            city = bookmark.address.city,
            postalCode = bookmark.address.postalCode,
            type = bookmark.address.type,
            databaseId = -1
        ),
        providerId = bookmark.providerId
    )
}

///////////////////////////////////////////////////////////////////////////
// StationTimetable
///////////////////////////////////////////////////////////////////////////
fun List<StationBookmark>.toFavoriteStationDomains(): List<FavoriteStationDomain> = flatMap { bookmark ->
    bookmark.lines.map {
        // flatMap turns each station bookmark into one entry per line it holds, copying the
        // station's name, stop area, coordinates, direction and route into each entry. For
        // example, bookmarks with three lines and one line give four entries, and a bookmark with
        // no lines contributes none.
        FavoriteStationDomain(
            name = bookmark.name,
            line = it.toLineDomain(),
            stopAreaId = bookmark.stopAreaId,
            coords = bookmark.coords,
            direction = bookmark.direction,
            routeId = bookmark.routeId
        )
    }
}

///////////////////////////////////////////////////////////////////////////
// Line
///////////////////////////////////////////////////////////////////////////
fun LineBookmark.toLineDomain(): LineDomain = LineDomain(
    id = id,
    code = code,
    color = color,
    textColor = textColor,
    logoUrl = null,
    commercialModeId = commercialMode,
    physicalModeId = physicalMode,
    network = null
)

///////////////////////////////////////////////////////////////////////////
// Link passages
///////////////////////////////////////////////////////////////////////////
fun List<Passage>.toPassageDomains(): List<PassageDomain> = map {
    // Destination uses the stop point name when the route direction's embedded type is STOP_POINT
    // and the stop area name for any other type. isRealTime is true only when data freshness is
    // exactly "real_time"; any null along that chain compares unequal and gives false. A null
    // departure time, line id, route id or destination name fails its cast and throws instead.
    PassageDomain(
        destination = if (it.route?.direction?.embeddedType == Place.EmbeddedType.STOP_POINT) it.route?.direction?.stopPoint?.name as String else it.route?.direction?.stopArea?.name as String,
        isRealTime = it.stopDateTime?.dataFreshness?.value == "real_time",
        departureDateTime = it.stopDateTime?.departureDateTime?.parseDateTime("yyyyMMdd'T'HHmmss") as DateTime,
        lineId = it.route?.line?.id as String,
        routeId = it.route?.id as String
    )
}

///////////////////////////////////////////////////////////////////////////
// Period
///////////////////////////////////////////////////////////////////////////
fun List<Period>.toPeriodDomains(): List<PeriodDomain> = map {
    // Each period's begin and end are parsed with the same pattern as departures, one domain per
    // period in the original order, so an empty application period list gives a disruption with no
    // periods.
    PeriodDomain(
        begin = it.begin.parseDateTime("yyyyMMdd'T'HHmmss"),
        end = it.end.parseDateTime("yyyyMMdd'T'HHmmss")
    )
}

///////////////////////////////////////////////////////////////////////////
// PoiAvailability
///////////////////////////////////////////////////////////////////////////
fun Pois.toPoiAvailabilityDomain(): PoiAvailabilityDomain = pois.first().let { poi ->
    PoiAvailabilityDomain(
        availablePlaces = if (poi.carPark != null) (poi.carPark as CarPark).available else if (poi.stands != null) (poi.stands as Stands).availablePlaces else -1,
        availablePlacesPrm = if (poi.carPark != null) (poi.carPark as CarPark).availablePRM else -1,
        availableBikes = if (poi.stands != null) (poi.stands as Stands).availableBikes else -1,
        totalBikeStands = if (poi.stands != null) (poi.stands as Stands).totalStands else -1,
        totalCarPlaces = if (poi.carPark != null) (poi.carPark as CarPark).totalPlaces else -1
    )
}

///////////////////////////////////////////////////////////////////////////
// Section
///////////////////////////////////////////////////////////////////////////
fun List<SectionBookmark>.toSectionDomains(): List<SectionDomain> = map { bookmark ->
    SectionDomain(
        code = bookmark.code,
        color = bookmark.color,
        duration = bookmark.duration,
        textColor = bookmark.textColor,
        commercialMode = bookmark.commercialMode,
        lineId = bookmark.lineId,
        mode = bookmark.mode,
        type = bookmark.type
    )
}
