/*
 * Interfaces that the use cases call from run for place search, favourites, search history,
 * journey planning, live availability and stop schedules. Each method returns its value directly,
 * or nothing, with no callback, so a failure shows up as an exception that UseCase maps.
 */
package com.garlato.navitia.sdk.ui.journey.domain.repository

import com.google.android.gms.maps.model.LatLng
import com.garlato.navitia.sdk.ui.bookmark.core.SectionBookmark
import com.garlato.navitia.sdk.ui.journey.core.util.RealTimeType
import com.garlato.navitia.sdk.ui.journey.domain.FavoriteJourneyDomain
import com.garlato.navitia.sdk.ui.journey.domain.HistoryDomain
import com.garlato.navitia.sdk.ui.journey.domain.JourneyDomain
import com.garlato.navitia.sdk.ui.journey.domain.PlaceDomain
import com.garlato.navitia.sdk.ui.journey.domain.PoiDomain
import com.garlato.navitia.sdk.ui.journey.domain.ScheduleDomain

interface AutoCompletionRepository {
    fun fetchPlaces(query: String): List<PlaceDomain>
}

interface BookmarkRepository {
    fun isJourneyBookmarked(travelId: String): Boolean
    /**
     * from and to are (id, name) pairs.
     */
    fun saveJourney(travelId: String, from: Pair<String, String>, to: Pair<String, String>, sections: List<SectionBookmark>, isBikeSpecific: Boolean)
    fun deleteJourney(travelId: String)
    /**
     * Returns null when no journey is saved under the travel id; FetchRoadmapUseCase turns that
     * into UNKNOWN_OBJECT.
     */
    fun fetchJourney(travelId: String): FavoriteJourneyDomain?
    fun fetchJourneys(): List<FavoriteJourneyDomain>
    /**
     * Favourite places for the typed query; FetchAutoCompletionUseCase lists them ahead of
     * fetchPlaces results and drops duplicate ids.
     */
    fun fetchFavoritePlaces(query: String): List<PlaceDomain>
    fun saveAddress(addressId: String, name: String)
    fun deleteFavoritePlace(place: PlaceDomain)
}

interface HistoryRepository {
    fun fetchHistory(): List<HistoryDomain>
    fun saveHistory(history: HistoryDomain)
    fun deleteHistory(history: HistoryDomain)
}

interface JourneyRepository {
    /**
     * Place ids may also be a longitude;latitude pair, which the search screen builds for the
     * current position.
     */
    fun fetchJourneys(fromId: String, toId: String): List<JourneyDomain>
    fun fetchJourney(journeyId: String): JourneyDomain
}

interface RealTimeRepository {
    fun fetchAvailability(type: RealTimeType, coord: LatLng): PoiDomain
    fun cancel()
}

interface ScheduleRepository {
    fun fetchStopSchedule(stopAreaId: String, routeId: String, dateTime: String): ScheduleDomain
}
