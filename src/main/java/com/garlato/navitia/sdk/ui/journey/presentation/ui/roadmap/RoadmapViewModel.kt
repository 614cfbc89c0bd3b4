/*
 * Loads a journey roadmap through a use case, maps it to a presentation model and publishes it on
 * live data, then starts per-item requests for real-time availability and stop schedules whose
 * results are posted with the item's index. Each roadmap fetch stamps a fresh call id into
 * currentCallId, and only the response carrying the latest id is applied, so an earlier request
 * that answers late is ignored. Bookmark checks, saves and deletes delegate to use cases, and
 * saving reads the sections of the roadmap last published. removeObservers detaches all three live
 * data and cancels pending real-time availability work.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.garlato.navitia.sdk.engine.design.base.BaseViewModel
import com.garlato.navitia.sdk.engine.toolbox.model.SectionType
import com.garlato.navitia.sdk.ui.journey.core.util.JourneyType
import com.garlato.navitia.sdk.ui.journey.core.util.LinkType
import com.garlato.navitia.sdk.ui.journey.core.util.RealTimeType
import com.garlato.navitia.sdk.ui.journey.domain.PoiDomain
import com.garlato.navitia.sdk.ui.journey.domain.RoadmapDomain
import com.garlato.navitia.sdk.ui.journey.domain.ScheduleDomain
import com.garlato.navitia.sdk.ui.journey.domain.SectionDomain
import com.garlato.navitia.sdk.ui.journey.domain.interactor.CancelRealTimeAvailabilityUseCase
import com.garlato.navitia.sdk.ui.journey.domain.interactor.DeleteFavoriteJourneyUseCase
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchIsJourneyBookmarkedUseCase
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchRealTimeAvailabilityUseCase
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchRoadmapUseCase
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchStopSchedulesUseCase
import com.garlato.navitia.sdk.ui.journey.domain.interactor.SaveFavoriteJourneyUseCase
import com.garlato.navitia.sdk.ui.journey.presentation.model.AvailabilityModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.RoadmapItemModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.RoadmapModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.SectionModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.StopScheduleModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.toAvailabilityModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.toRoadmapModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.toSectionBookmarks
import com.garlato.navitia.sdk.ui.journey.presentation.model.toStopScheduleModel
import javax.inject.Inject

class RoadmapViewModel @Inject constructor(
    private val cancelRealTimeAvailabilityUseCase: CancelRealTimeAvailabilityUseCase,
    private val deleteFavoriteJourneyUseCase: DeleteFavoriteJourneyUseCase,
    private val fetchIsJourneyBookmarkedUseCase: FetchIsJourneyBookmarkedUseCase,
    private val fetchRealTimeAvailabilityUseCase: FetchRealTimeAvailabilityUseCase,
    private val fetchRoadmapUseCase: FetchRoadmapUseCase,
    private val fetchStopSchedulesUseCase: FetchStopSchedulesUseCase,
    private val saveFavoriteJourneyUseCase: SaveFavoriteJourneyUseCase
) : BaseViewModel() {


    // Private members
    private var currentCallId = ""

    // Internal live data
    internal val realTimeAvailability = MutableLiveData<Pair<Int, AvailabilityModel>>()
    internal val roadmap = MutableLiveData<RoadmapModel>()
    /**
     * In both Pair live data the Int is the position of the item in the roadmap items list handed
     * to the fetchers, not a position within a filtered subset.
     */
    internal val stopSchedule = MutableLiveData<Pair<Int, StopScheduleModel>>()


    // Private methods
    private fun fetchRealTimeAvailabilities(roadmapItems: List<RoadmapItemModel>) {
        // Three passes run, one per RealTimeType, so an item holding several coordinates sends one
        // request per kind, and each result is posted separately under the same index. withIndex
        // comes before filter so the index stays the item's place in the full list: for items [a,
        // b] where only b has a rent coordinate, the request carries index 1. The cast to LatLng
        // only ever sees non-null values because of the filter.
        roadmapItems
            .withIndex()
            .filter { it.value.bssRentRealTimeCoord != null }
            .map { Triple(it.index, RealTimeType.BSS_RENT, it.value.bssRentRealTimeCoord as LatLng) }
            .forEach {
                // Failures go to handleFailure; a successful POI is posted with the index and type
                // captured in the triple.
                fetchRealTimeAvailabilityUseCase(
                    FetchRealTimeAvailabilityUseCase.Params(it.second, it.third),
                    onResponse = { result ->
                        result.done(
                            ::handleFailure,
                            { poi -> postAvailability(it.first, it.second, poi) }
                        )
                    }
                )
            }
        roadmapItems
            .withIndex()
            .filter { it.value.bssPutBackRealTimeCoord != null }
            .map { Triple(it.index, RealTimeType.BSS_PUT_BACK, it.value.bssPutBackRealTimeCoord as LatLng) }
            .forEach {
                fetchRealTimeAvailabilityUseCase(
                    FetchRealTimeAvailabilityUseCase.Params(it.second, it.third),
                    onResponse = { result ->
                        result.done(
                            ::handleFailure,
                            { poi -> postAvailability(it.first, it.second, poi) }
                        )
                    }
                )
            }
        roadmapItems
            .withIndex()
            .filter { it.value.carRealTimeCoord != null }
            .map { Triple(it.index, RealTimeType.CAR_PARK, it.value.carRealTimeCoord as LatLng) }
            .forEach {
                fetchRealTimeAvailabilityUseCase(
                    FetchRealTimeAvailabilityUseCase.Params(it.second, it.third),
                    onResponse = { result ->
                        result.done(
                            ::handleFailure,
                            { poi -> postAvailability(it.first, it.second, poi) }
                        )
                    }
                )
            }
    }

    /**
     * For each public transport item with a non-empty originId, every public transport section
     * starting at that stop id triggers one schedule request built from the origin id, the id of
     * the section's first ROUTE link and the item's departure time.
     */
    private fun fetchStopSchedules(roadmapItems: List<RoadmapItemModel>, sections: List<SectionDomain>) {
        roadmapItems
            .withIndex()
            .filter {
                with(it.value) {
                    // The item's type is compared with the enum itself, while sections below are
                    // compared by its typeName string.
                    originId.isNotEmpty() && type == SectionType.PUBLIC_TRANSPORT
                }
            }
            .forEach {
                // If two matching sections share an origin id, the same index gets several
                // responses, and each later one overwrites stopSchedule's value. A matching
                // section must carry a ROUTE link, since first throws when none matches.
                sections
                    .filter { section ->
                        section.type == SectionType.PUBLIC_TRANSPORT.typeName &&
                            section.from.id == it.value.originId
                    }
                    .forEach { section ->
                        fetchStopSchedulesUseCase(
                            FetchStopSchedulesUseCase.Params(
                                it.value.originId,
                                section.links.first { it.type == LinkType.ROUTE.typeName }.id,
                                it.value.departureTime
                            ),
                            onResponse = { result ->
                                result.done(
                                    ::handleFailure,
                                    { scheduleDomain ->
                                        postStopSchedule(it.index, scheduleDomain)
                                    }
                                )
                            }
                        )
                    }
            }
    }

    /**
     * The real-time and schedule requests are started before the roadmap itself is published;
     * real-time requests are sent only when hasRealTime is true.
     */
    private fun onRoadmapLoaded(roadmapDomain: RoadmapDomain, hasRealTime: Boolean) {
        roadmapDomain
            .toRoadmapModel()
            .apply {
                if (hasRealTime) fetchRealTimeAvailabilities(items)
                fetchStopSchedules(items, roadmapDomain.sections)
                roadmap.value = this
            }
    }

    // Override methods
    override fun removeObservers(owner: LifecycleOwner) {
        super.removeObservers(owner)
        realTimeAvailability.removeObservers(owner)
        roadmap.removeObservers(owner)
        stopSchedule.removeObservers(owner)
        // Only real-time availability work is cancelled here; roadmap and stop schedule requests
        // started earlier are left to complete.
        cancelRealTimeAvailabilityUseCase()
    }

    // Public methods
    fun deleteJourneyBookmark(travelId: String) {
        deleteFavoriteJourneyUseCase(DeleteFavoriteJourneyUseCase.Params(travelId))
    }

    /**
     * The result is unwrapped with get inside the callback instead of being routed through
     * handleFailure like the other fetches.
     */
    fun fetchIsJourneyBookmarked(travelId: String, onComplete: (Boolean) -> Unit) {
        fetchIsJourneyBookmarkedUseCase(
            FetchIsJourneyBookmarkedUseCase.Params(travelId),
            onResponse = { onComplete(it.get()) }
        )
    }

    /**
     * Example: call A is started, then call B replaces currentCallId; when A's response arrives
     * its callId differs from B's, so it is dropped and only B reaches onRoadmapLoaded.
     */
    fun fetchRoadmap(journeyId: String, journeyType: JourneyType, ridesharingOfferIndex: Int, hasRealTime: Boolean) {
        currentCallId = generateCallId()
        fetchRoadmapUseCase(
            FetchRoadmapUseCase.Params(journeyId, journeyType, ridesharingOfferIndex),
            currentCallId,
            onResponse = {
                if (it.callId == currentCallId) it.done(
                    ::handleFailure,
                    { onRoadmapLoaded(it, hasRealTime) }
                )
            }
        )
    }

    /**
     * This overload looks a journey up by travelId alone and always skips real-time availability.
     */
    fun fetchRoadmap(travelId: String) {
        currentCallId = generateCallId()
        fetchRoadmapUseCase(
            FetchRoadmapUseCase.Params(travelId = travelId),
            currentCallId,
            onResponse = {
                if (it.callId == currentCallId) it.done(
                    ::handleFailure,
                    { onRoadmapLoaded(it, false) }
                )
            }
        )
    }

    fun saveJourneyBookmark(
        travelId: String,
        from: Pair<String, String>,
        to: Pair<String, String>,
        isBikeSpecific: Boolean
    ) {
        // Precondition: a roadmap must already have been published, since casting a null sections
        // value to a non-null List throws.
        saveFavoriteJourneyUseCase(
            SaveFavoriteJourneyUseCase.Params(
                travelId,
                from,
                to,
                (roadmap.value?.sections as List<SectionModel>).toSectionBookmarks(),
                isBikeSpecific
            )
        )
    }


    // Internal methods
    internal fun postAvailability(index: Int, type: RealTimeType, poiDomain: PoiDomain) {
        // LiveData.setValue must run on the main thread, so the use case callbacks that reach
        // these two methods must also arrive on it.
        realTimeAvailability.value = Pair(index, poiDomain.toAvailabilityModel(type))
    }

    internal fun postStopSchedule(index: Int, scheduleDomain: ScheduleDomain) {
        // Each call replaces the previous value, so an observer only sees the latest index and
        // schedule pair.
        stopSchedule.value = Pair(index, scheduleDomain.toStopScheduleModel())
    }
}
