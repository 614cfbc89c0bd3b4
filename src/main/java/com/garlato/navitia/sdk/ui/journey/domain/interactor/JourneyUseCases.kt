/*
 * Each class here is one journey operation: a Params data class carries its inputs, and run passes
 * them to one or two repository interfaces supplied through the @Inject constructor. Callers use
 * the invoke operator from UseCase, which hands run to UseCaseExecutor and maps an ExpertException
 * to a feature failure. Most classes make a single call. The roadmap, auto-completion and
 * journey-search cases combine a bookmark or history store with the planner or the place search,
 * and the saved-journeys case reads both stores.
 */
package com.garlato.navitia.sdk.ui.journey.domain.interactor

import com.google.android.gms.maps.model.LatLng
import com.garlato.navitia.sdk.data.expert.ExpertException
import com.garlato.navitia.sdk.ui.bookmark.core.SectionBookmark
import com.garlato.navitia.sdk.ui.journey.core.util.JourneyType
import com.garlato.navitia.sdk.ui.journey.core.util.RealTimeType
import com.garlato.navitia.sdk.ui.journey.domain.FavoriteJourneyDomain
import com.garlato.navitia.sdk.ui.journey.domain.HistoryDomain
import com.garlato.navitia.sdk.ui.journey.domain.JourneyDomain
import com.garlato.navitia.sdk.ui.journey.domain.PlaceDomain
import com.garlato.navitia.sdk.ui.journey.domain.PoiDomain
import com.garlato.navitia.sdk.ui.journey.domain.RoadmapDomain
import com.garlato.navitia.sdk.ui.journey.domain.ScheduleDomain
import com.garlato.navitia.sdk.ui.journey.domain.repository.AutoCompletionRepository
import com.garlato.navitia.sdk.ui.journey.domain.repository.BookmarkRepository
import com.garlato.navitia.sdk.ui.journey.domain.repository.HistoryRepository
import com.garlato.navitia.sdk.ui.journey.domain.repository.JourneyRepository
import com.garlato.navitia.sdk.ui.journey.domain.repository.RealTimeRepository
import com.garlato.navitia.sdk.ui.journey.domain.repository.ScheduleRepository
import com.garlato.navitia.sdk.ui.journey.domain.travelIdOf
import javax.inject.Inject

class CancelRealTimeAvailabilityUseCase @Inject constructor(private val repository: RealTimeRepository) : NoParamsUseCase<Unit>() {
    override fun run(params: Unit) = repository.cancel()
}

class DeleteFavoriteJourneyUseCase @Inject constructor(private val repository: BookmarkRepository) :
    UseCase<Unit, DeleteFavoriteJourneyUseCase.Params>() {
    data class Params(val travelId: String)
    override fun run(params: Params) = repository.deleteJourney(params.travelId)
}

class FetchIsJourneyBookmarkedUseCase @Inject constructor(private val repository: BookmarkRepository) :
    UseCase<Boolean, FetchIsJourneyBookmarkedUseCase.Params>() {
    data class Params(val travelId: String)
    override fun run(params: Params) = repository.isJourneyBookmarked(params.travelId)
}

class FetchRealTimeAvailabilityUseCase @Inject constructor(private val repository: RealTimeRepository) :
    UseCase<PoiDomain, FetchRealTimeAvailabilityUseCase.Params>() {
    data class Params(val type: RealTimeType, val coord: LatLng)
    override fun run(params: Params) = repository.fetchAvailability(params.type, params.coord)
}

/**
 * A planned journey by its id, or, for a saved travel id, the next journey between its two ends
 * (public transport first).
 */
class FetchRoadmapUseCase @Inject constructor(
    private val journeyRepository: JourneyRepository,
    private val bookmarkRepository: BookmarkRepository
) : UseCase<RoadmapDomain, FetchRoadmapUseCase.Params>() {
    /**
     * Every field has a default, so a caller gives either a journeyId or a travelId; journeyId is
     * read only when travelId is blank.
     */
    data class Params(
        val journeyId: String = "",
        val journeyType: JourneyType = JourneyType.PUBLIC_TRANSPORT,
        val ridesharingOfferIndex: Int = -1,
        val travelId: String = ""
    )

    override fun run(params: Params): RoadmapDomain {
        /**
         * A non-blank travelId wins: the saved favourite supplies the two place ids and the
         * planner is asked again, so the roadmap shows a freshly planned journey rather than a
         * stored one.
         */
        val journey = if (params.travelId.isNotBlank()) {
            // An unknown travel id throws UNKNOWN_OBJECT, which UseCase.failure turns into a
            // server error because it is neither NO_SOLUTION nor UNKNOWN_PLACE.
            val travel = bookmarkRepository.fetchJourney(params.travelId)
                ?: throw ExpertException(ExpertException.Error.UNKNOWN_OBJECT, "Unknown travel ${params.travelId}")
            // Takes the first journey typed as public transport and otherwise the first in the
            // list; an empty list makes first() throw.
            journeyRepository.fetchJourneys(travel.fromId, travel.toId).let { journeys ->
                journeys.firstOrNull { it.type == JourneyType.PUBLIC_TRANSPORT.typeName } ?: journeys.first()
            }
        } else {
            journeyRepository.fetchJourney(params.journeyId)
        }
        /**
         * The ends come from the first section's start and the last section's end, so a journey
         * with no sections throws here. For example, sections A→B and B→C give from A, to C and
         * travelId travel:A:C.
         */
        val from = journey.sections.first().from
        val to = journey.sections.last().to
        return RoadmapDomain(journey, travelIdOf(from.id, to.id), from, to)
    }
}

class FetchStopSchedulesUseCase @Inject constructor(private val repository: ScheduleRepository) :
    UseCase<ScheduleDomain, FetchStopSchedulesUseCase.Params>() {
    data class Params(val stopAreaId: String, val routeId: String, val dateTime: String)
    override fun run(params: Params) = repository.fetchStopSchedule(params.stopAreaId, params.routeId, params.dateTime)
}

class SaveFavoriteJourneyUseCase @Inject constructor(private val repository: BookmarkRepository) :
    UseCase<Unit, SaveFavoriteJourneyUseCase.Params>() {
    /**
     * from and to are (id, name) pairs, the same form the search screen keeps its ends in.
     */
    data class Params(
        val travelId: String,
        val from: Pair<String, String>,
        val to: Pair<String, String>,
        val sections: List<SectionBookmark>,
        val isBikeSpecific: Boolean
    )
    override fun run(params: Params) =
        repository.saveJourney(params.travelId, params.from, params.to, params.sections, params.isBikeSpecific)
}

/** Favourite places first, then the planner's places, for a typed query. */
class FetchAutoCompletionUseCase @Inject constructor(
    private val repository: AutoCompletionRepository,
    private val bookmarkRepository: BookmarkRepository
) : UseCase<List<PlaceDomain>, FetchAutoCompletionUseCase.Params>() {
    data class Params(val query: String)
    /**
     * Favourites keep their order and come first, and planner places whose id matches a favourite
     * are dropped. For example, favourites [A] and places [A, B] give favourite A followed by
     * place B.
     */
    override fun run(params: Params): List<PlaceDomain> {
        val favorites = bookmarkRepository.fetchFavoritePlaces(params.query)
        return favorites + repository.fetchPlaces(params.query).filter { place -> favorites.none { it.id == place.id } }
    }
}

/** Plans the journeys between two places and records the search in the history. */
class FetchJourneysUseCase @Inject constructor(
    private val repository: JourneyRepository,
    private val historyRepository: HistoryRepository
) : UseCase<List<JourneyDomain>, FetchJourneysUseCase.Params>() {
    /**
     * Both ends are (id, name) pairs: the ids go to the planner, and the names go only into the
     * history entry.
     */
    data class Params(val from: Pair<String, String>, val to: Pair<String, String>)
    override fun run(params: Params): List<JourneyDomain> {
        val journeys = repository.fetchJourneys(params.from.first, params.to.first)
        /**
         * History is written only after fetchJourneys returns, so a search that throws leaves no
         * entry.
         */
        historyRepository.saveHistory(HistoryDomain(params.from.first, params.from.second, params.to.first, params.to.second))
        return journeys
    }
}

class FetchSavedJourneysUseCase @Inject constructor(
    private val bookmarkRepository: BookmarkRepository,
    private val historyRepository: HistoryRepository
) : NoParamsUseCase<Pair<List<FavoriteJourneyDomain>, List<HistoryDomain>>>() {
    /**
     * Reads the favourites first and the history second, and returns them as one pair in that
     * order.
     */
    override fun run(params: Unit) = bookmarkRepository.fetchJourneys() to historyRepository.fetchHistory()
}

class DeleteHistoryUseCase @Inject constructor(private val repository: HistoryRepository) :
    UseCase<Unit, DeleteHistoryUseCase.Params>() {
    data class Params(val history: HistoryDomain)
    override fun run(params: Params) = repository.deleteHistory(params.history)
}

class SaveFavoriteAddressUseCase @Inject constructor(private val repository: BookmarkRepository) :
    UseCase<Unit, SaveFavoriteAddressUseCase.Params>() {
    data class Params(val addressId: String, val name: String)
    override fun run(params: Params) = repository.saveAddress(params.addressId, params.name)
}

class DeleteFavoritePlaceUseCase @Inject constructor(private val repository: BookmarkRepository) :
    UseCase<Unit, DeleteFavoritePlaceUseCase.Params>() {
    data class Params(val place: PlaceDomain)
    override fun run(params: Params) = repository.deleteFavoritePlace(params.place)
}
