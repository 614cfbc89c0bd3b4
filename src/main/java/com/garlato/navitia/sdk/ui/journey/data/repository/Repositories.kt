/*
 * Implements the journey repositories on three sources: the planner client ExpertSdk, the
 * favourites store BookmarkUI and the history DAO of JourneyUI's database. toPlaceDomain and
 * toJourneyDomain turn planner results into domain types. Every planner and history call is scoped
 * to the coverage in BookmarkUI's config, which is read again on each use. Each method returns its
 * result directly or throws, with no callback.
 */
package com.garlato.navitia.sdk.ui.journey.data.repository

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.garlato.navitia.sdk.data.expert.Coord
import com.garlato.navitia.sdk.data.expert.ExpertException
import com.garlato.navitia.sdk.data.expert.ExpertSdk
import com.garlato.navitia.sdk.data.expert.Journey
import com.garlato.navitia.sdk.data.expert.Place
import com.garlato.navitia.sdk.ui.bookmark.core.AddressBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI
import com.garlato.navitia.sdk.ui.bookmark.core.JourneyBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.SectionBookmark
import com.garlato.navitia.sdk.ui.journey.core.JourneyUI
import com.garlato.navitia.sdk.ui.journey.core.util.RealTimeType
import com.garlato.navitia.sdk.ui.journey.data.HistoryEntity
import com.garlato.navitia.sdk.ui.journey.domain.FavoriteJourneyDomain
import com.garlato.navitia.sdk.ui.journey.domain.HistoryDomain
import com.garlato.navitia.sdk.ui.journey.domain.JourneyDomain
import com.garlato.navitia.sdk.ui.journey.domain.LinkDomain
import com.garlato.navitia.sdk.ui.journey.domain.PlaceDomain
import com.garlato.navitia.sdk.ui.journey.domain.PlaceKind
import com.garlato.navitia.sdk.ui.journey.domain.PoiDomain
import com.garlato.navitia.sdk.ui.journey.domain.ScheduleDomain
import com.garlato.navitia.sdk.ui.journey.domain.SectionDomain
import com.garlato.navitia.sdk.ui.journey.domain.repository.AutoCompletionRepository
import com.garlato.navitia.sdk.ui.journey.domain.repository.BookmarkRepository
import com.garlato.navitia.sdk.ui.journey.domain.repository.HistoryRepository
import com.garlato.navitia.sdk.ui.journey.domain.repository.JourneyRepository
import com.garlato.navitia.sdk.ui.journey.domain.repository.RealTimeRepository
import com.garlato.navitia.sdk.ui.journey.domain.repository.ScheduleRepository
import javax.inject.Inject

/**
 * A getter rather than a stored value, so a coverage change in BookmarkUI applies from the next
 * call.
 */
private val coverage get() = BookmarkUI.getInstance().config.coverage
private val expertSdk get() = ExpertSdk.getInstance()

/**
 * Stop points are folded into PlaceKind.STOP_AREA. The when is used as a value with no else
 * branch, so every EmbeddedType needs a PlaceKind here.
 */
private fun Place.toPlaceDomain() = PlaceDomain(
    id, name,
    when (embeddedType) {
        Place.EmbeddedType.STOP_AREA, Place.EmbeddedType.STOP_POINT -> PlaceKind.STOP_AREA
        Place.EmbeddedType.ADDRESS -> PlaceKind.ADDRESS
        Place.EmbeddedType.POI -> PlaceKind.POI
    },
    LatLng(coord.lat, coord.lon)
)

/**
 * Missing display information, or any missing field of it, becomes an empty string, so the five
 * display fields of SectionDomain are never null.
 */
private fun Journey.toJourneyDomain() = JourneyDomain(
    id, type, departureDateTime, arrivalDateTime, duration,
    sections.map { section ->
        SectionDomain(
            id = section.id,
            type = section.type,
            mode = section.mode,
            from = section.from.toPlaceDomain(),
            to = section.to.toPlaceDomain(),
            departureDateTime = section.departureDateTime,
            arrivalDateTime = section.arrivalDateTime,
            duration = section.duration,
            code = section.displayInformations?.code.orEmpty(),
            color = section.displayInformations?.color.orEmpty(),
            textColor = section.displayInformations?.textColor.orEmpty(),
            commercialMode = section.displayInformations?.commercialMode.orEmpty(),
            direction = section.displayInformations?.direction.orEmpty(),
            links = section.links.map { LinkDomain(it.type, it.id) }
        )
    }
)

/** Stops, addresses and places matching a query, asked of the planner. */
class ExpertAutoCompletionRepository @Inject constructor(private val context: Context) : AutoCompletionRepository {
    override fun fetchPlaces(query: String) = expertSdk.places(context, coverage, query).places.map { it.toPlaceDomain() }
}

/** Journeys planned by the planner. */
class ExpertJourneyRepository @Inject constructor(private val context: Context) : JourneyRepository {
    override fun fetchJourneys(fromId: String, toId: String) =
        expertSdk.journeys(context, coverage, fromId, toId).journeys.map { it.toJourneyDomain() }

    override fun fetchJourney(journeyId: String) = expertSdk.journey(journeyId).toJourneyDomain()
}

/** Live availability of the bike-share station or car park at a roadmap step. */
class ExpertRealTimeRepository @Inject constructor(private val context: Context) : RealTimeRepository {
    /**
     * Set by cancel; volatile so that fetchAvailability sees a write made from another thread.
     */
    @Volatile
    private var cancelled = false

    override fun fetchAvailability(type: RealTimeType, coord: LatLng): PoiDomain {
        // Reset first, so a cancel made before this call has no effect. Only a cancel that lands
        // while poisNear runs discards the result.
        cancelled = false
        // Car parks are searched as CAR_PARK and both bike-share types as BSS. Only the first POI
        // returned is used, and an empty answer throws UNKNOWN_OBJECT.
        val poi = expertSdk.poisNear(context, coverage, if (type == RealTimeType.CAR_PARK) "CAR_PARK" else "BSS", Coord(coord.latitude, coord.longitude))
            .pois.firstOrNull() ?: throw ExpertException(ExpertException.Error.UNKNOWN_OBJECT, "No station near $coord")
        // The request itself is not stopped; its result is simply dropped once it returns.
        if (cancelled) throw InterruptedException("Availability request cancelled")
        // A POI with carPark data is reported as a car park, whatever type was asked. Otherwise,
        // for a station with 3 bikes and 12 free stands out of 15, BSS_RENT gives 3 of 15 and any
        // other type gives 12 of 15. stands!! throws if the POI has no stand data.
        return when {
            poi.carPark != null -> PoiDomain(poi.id, poi.name, poi.carPark.available, poi.carPark.totalPlaces)
            type == RealTimeType.BSS_RENT -> PoiDomain(poi.id, poi.name, poi.stands!!.availableBikes, poi.stands.totalStands)
            else -> PoiDomain(poi.id, poi.name, poi.stands!!.availablePlaces, poi.stands.totalStands)
        }
    }

    override fun cancel() {
        cancelled = true
    }
}

/** Next departures of a route at a stop, with their expected occupancy. */
class ExpertScheduleRepository @Inject constructor(private val context: Context) : ScheduleRepository {
    /**
     * Only the first stop schedule is read, and first() throws when the response has none. Times
     * and occupancies come out as two lists in the same index order.
     */
    override fun fetchStopSchedule(stopAreaId: String, routeId: String, dateTime: String) =
        expertSdk.stopSchedules(context, coverage, stopAreaId, routeId, dateTime).stopSchedules.first().let { schedule ->
            ScheduleDomain(schedule.dateTimes.map { it.dateTime }, schedule.dateTimes.map { it.occupancy })
        }
}

/** Favourite journeys and places, kept by BookmarkUI. */
class JourneyBookmarkRepository @Inject constructor(private val context: Context) : BookmarkRepository {
    private val bookmarkUI get() = BookmarkUI.getInstance()

    override fun isJourneyBookmarked(travelId: String) = bookmarkUI.fetchJourney(travelId) != null

    /**
     * Each pair is passed to JourneyBookmark second element first, for origin and destination
     * alike.
     */
    override fun saveJourney(travelId: String, from: Pair<String, String>, to: Pair<String, String>, sections: List<SectionBookmark>, isBikeSpecific: Boolean) =
        bookmarkUI.saveJourney(JourneyBookmark(travelId, from.second, from.first, to.second, to.first, sections, isBikeSpecific))

    override fun deleteJourney(travelId: String) = bookmarkUI.deleteJourney(travelId)

    /**
     * Keeps only non-blank section codes: sections coded "A", "" and "12" give ["A", "12"].
     */
    private fun JourneyBookmark.toDomain() =
        FavoriteJourneyDomain(travelId, fromId, from, toId, to, sections.map { it.code }.filter { it.isNotBlank() })

    override fun fetchJourney(travelId: String) = bookmarkUI.fetchJourney(travelId)?.toDomain()

    override fun fetchJourneys() = bookmarkUI.fetchJourneys().map { it.toDomain() }

    /**
     * The query is lower-cased and split on spaces. A place is kept when its lower-cased name
     * contains every word, in any order, so "nord gare" matches "Gare du Nord". A blank query
     * keeps everything, since all() over no words is true. Addresses come before POIs in the
     * result.
     */
    override fun fetchFavoritePlaces(query: String): List<PlaceDomain> {
        val words = query.lowercase().split(" ").filter { it.isNotBlank() }
        fun matches(name: String) = words.all { name.lowercase().contains(it) }
        return bookmarkUI.fetchAddresses().map {
            // An address with a blank name is shown, and matched, as its house number followed by
            // its road name.
            PlaceDomain(it.id, it.name.ifBlank { "${it.houseNumber} ${it.roadName}" }, PlaceKind.FAVORITE_ADDRESS)
        }.filter { matches(it.name) } + bookmarkUI.fetchPois().map {
            PlaceDomain(it.id, it.name, PlaceKind.FAVORITE_PLACE, it.coords)
        }.filter { matches(it.name) }
    }

    /** Saves the planner's address [addressId], found by [name], as an "other" favourite address. */
    override fun saveAddress(addressId: String, name: String) {
        // Searches the planner by name and keeps only the result with this exact id. If there is
        // no such result, or the result has no address, it throws UNKNOWN_PLACE.
        val address = expertSdk.places(context, coverage, name).places.firstOrNull { it.id == addressId }?.address
            ?: throw ExpertException(ExpertException.Error.UNKNOWN_PLACE, "Unknown address $name")
        // first() throws if the address has no administrative region.
        val region = address.administrativeRegions.first()
        bookmarkUI.saveAddress(AddressBookmark(
            id = address.id, name = name, houseNumber = address.houseNumber, roadName = address.name,
            postalCode = region.zipCode, city = region.name, type = "other"
        ))
    }

    /**
     * FAVORITE_PLACE entries are POIs; any other kind is deleted as an address.
     */
    override fun deleteFavoritePlace(place: PlaceDomain) =
        if (place.kind == PlaceKind.FAVORITE_PLACE) bookmarkUI.deletePoi(place.id) else bookmarkUI.deleteAddress(place.id)
}

/** Recent journey searches, in the journey database. */
class DatabaseHistoryRepository @Inject constructor() : HistoryRepository {
    /**
     * Looked up on each access, so JourneyUI's database must exist before any history call.
     */
    private val dao get() = JourneyUI.instance.database.historyDao()

    /**
     * At most 10 entries, newest first, for the current coverage.
     */
    override fun fetchHistory() = dao.findAll(coverage, 10).map { HistoryDomain(it.fromId, it.from, it.toId, it.to) }

    override fun saveHistory(history: HistoryDomain) {
        // Deleting the pair before inserting keeps one row per origin and destination. Searching A
        // to B again replaces the old row with one stamped now, which moves it to the top of
        // fetchHistory.
        dao.delete(coverage, history.fromId, history.toId)
        dao.insert(HistoryEntity(null, history.fromId, history.from, history.toId, history.to, System.currentTimeMillis(), coverage))
    }

    override fun deleteHistory(history: HistoryDomain) = dao.delete(coverage, history.fromId, history.toId)
}
