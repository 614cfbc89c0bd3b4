/*
 * Plain immutable value types that the bookmark use cases and repositories pass between them:
 * saved favourites (addresses, points of interest, stations, journeys), live data read for them
 * (departures, disruptions, availability), and the groupings that one page load returns. None of
 * them hold behaviour; equality and copying come from the data classes.
 */
package com.garlato.navitia.sdk.ui.bookmark.domain

import com.google.android.gms.maps.model.LatLng
import com.garlato.navitia.sdk.ui.bookmark.core.util.PoiType
import org.joda.time.DateTime

data class AddressDomain(
    val id: String,
    val houseNumber: String,
    val name: String,
    val zipCode: String,
    val label: String
)

data class PassageDomain(
    val destination: String,
    val isRealTime: Boolean,
    val departureDateTime: DateTime,
    val lineId: String,
    val routeId: String
)

/**
 * The reference time comes with the passages and is kept apart from each passage's own departure
 * time.
 */
data class DeparturesDomain(val currentDateTime: DateTime, val passages: List<PassageDomain>)

/**
 * Both bounds are nullable, so a period may be open at either end.
 */
data class PeriodDomain(val begin: DateTime?, val end: DateTime?)

/**
 * Matched to a favourite by lineId and stopAreaId, the same pair that fetchDisruptions is asked
 * for.
 */
data class DisruptionDomain(
    val disruptionId: String,
    val lineId: String,
    val stopAreaId: String,
    val periods: List<PeriodDomain>
)

/**
 * databaseId is the storage key passed back when an entry is replaced, and it is a separate field
 * from id; type is a plain string.
 */
data class FavoriteAddressDomain(
    val databaseId: Long,
    val id: String,
    val name: String,
    val houseNumber: String,
    val roadName: String,
    val city: String,
    val postalCode: String,
    val type: String
)

data class SectionDomain(
    val code: String,
    val color: String,
    val duration: Int,
    val textColor: String,
    val commercialMode: String,
    val lineId: String,
    val mode: String,
    val type: String
)

data class FavoriteJourneyDomain(
    val travelId: String,
    val from: String,
    val fromId: String,
    val to: String,
    val toId: String,
    val sections: List<SectionDomain>,
    val isBikeSpecific: Boolean
)

data class FavoritePoiDomain(
    val id: String,
    val name: String,
    val type: PoiType,
    val typeId: String,
    val address: FavoriteAddressDomain,
    val providerId: String
)

data class LineDomain(
    val id: String,
    val code: String,
    val color: String,
    val textColor: String,
    val logoUrl: String?,
    val commercialModeId: String,
    val physicalModeId: String,
    val network: String?
)

/**
 * A favourite station is one line at one stop area, which is why deleteStation takes both
 * stopAreaId and the line's id.
 */
data class FavoriteStationDomain(
    val name: String,
    val line: LineDomain,
    val stopAreaId: String,
    val coords: LatLng,
    val direction: String,
    val routeId: String
)

data class PoiAvailabilityDomain(
    val availablePlaces: Int,
    val availablePlacesPrm: Int,
    val availableBikes: Int,
    val totalBikeStands: Int,
    val totalCarPlaces: Int
)

/**
 * Filled by one FetchFavoriteAddressesUseCase run, which reads both lists in turn.
 */
data class FavoritePlacesDomain(val addresses: List<FavoriteAddressDomain>, val pois: List<FavoritePoiDomain>)

/**
 * disruptions is one flat list across all stations, not grouped per station.
 */
data class FavoriteTransportsDomain(
    val stations: List<FavoriteStationDomain>,
    val pois: List<FavoritePoiDomain>,
    val disruptions: List<DisruptionDomain>
)
