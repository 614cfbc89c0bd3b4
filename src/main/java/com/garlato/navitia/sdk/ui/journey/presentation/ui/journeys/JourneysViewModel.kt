/*
 * Backs the journeys screen with LiveData streams that views observe. Each fetch runs a use case,
 * maps the domain objects it returns into presentation models and sets the matching stream;
 * failures are passed to the base class's handleFailure. Autocompletion and journey searches share
 * one call id, so starting either one drops a pending answer of the other, or of an earlier call
 * of the same kind. A journey search also starts one stop-schedule request per planned journey,
 * and those answers count only while that search's results are still shown. Deleting a saved
 * journey or a history entry reloads the saved list.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.garlato.navitia.sdk.engine.design.base.BaseViewModel
import com.garlato.navitia.sdk.engine.toolbox.model.SectionType
import com.garlato.navitia.sdk.ui.journey.R
import com.garlato.navitia.sdk.ui.journey.core.JourneyUI
import com.garlato.navitia.sdk.ui.journey.core.util.JourneyType
import com.garlato.navitia.sdk.ui.journey.core.util.LinkType
import com.garlato.navitia.sdk.ui.journey.domain.HistoryDomain
import com.garlato.navitia.sdk.ui.journey.domain.JourneyDomain
import com.garlato.navitia.sdk.ui.journey.domain.PlaceDomain
import com.garlato.navitia.sdk.ui.journey.domain.PlaceKind
import com.garlato.navitia.sdk.ui.journey.domain.interactor.DeleteFavoriteJourneyUseCase
import com.garlato.navitia.sdk.ui.journey.domain.interactor.DeleteFavoritePlaceUseCase
import com.garlato.navitia.sdk.ui.journey.domain.interactor.DeleteHistoryUseCase
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchAutoCompletionUseCase
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchJourneysUseCase
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchRoadmapUseCase
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchSavedJourneysUseCase
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchStopSchedulesUseCase
import com.garlato.navitia.sdk.ui.journey.domain.interactor.NoJourneyFoundFailure
import com.garlato.navitia.sdk.ui.journey.domain.interactor.SaveFavoriteAddressUseCase
import com.garlato.navitia.sdk.ui.journey.domain.interactor.UnknownPlaceFailure
import com.garlato.navitia.sdk.ui.journey.presentation.model.AutoCompletionItemModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.DeparturesModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.FavoriteJourneyModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.HistoryJourneyModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.JourneyListHeaderModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.JourneyListItemModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.JourneyResultModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.toJourneyResultModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.toTime
import javax.inject.Inject

/** State of the journeys screen: suggestions, planned journeys, saved journeys and recent searches. */
class JourneysViewModel @Inject constructor(
    private val fetchAutoCompletionUseCase: FetchAutoCompletionUseCase,
    private val fetchJourneysUseCase: FetchJourneysUseCase,
    private val fetchSavedJourneysUseCase: FetchSavedJourneysUseCase,
    private val fetchRoadmapUseCase: FetchRoadmapUseCase,
    private val fetchStopSchedulesUseCase: FetchStopSchedulesUseCase,
    private val deleteFavoriteJourneyUseCase: DeleteFavoriteJourneyUseCase,
    private val deleteHistoryUseCase: DeleteHistoryUseCase,
    private val saveFavoriteAddressUseCase: SaveFavoriteAddressUseCase,
    private val deleteFavoritePlaceUseCase: DeleteFavoritePlaceUseCase
) : BaseViewModel() {

    /** The query and the places found for it. */
    internal val autoCompletion = MutableLiveData<Pair<String, List<AutoCompletionItemModel>>>()
    /**
     * Planned journeys other than ridesharing; the index carried by departures is an index into
     * this list.
     */
    internal val journeys = MutableLiveData<List<JourneyResultModel>>()
    /**
     * Ridesharing journeys, split off from the same search that fills journeys.
     */
    internal val ridesharingJourneys = MutableLiveData<List<JourneyResultModel>>()
    /**
     * Favourites, then history, each group after its header; the list is empty when both groups
     * are empty.
     */
    internal val savedJourneys = MutableLiveData<List<JourneyListItemModel>>()
    /** Next departures of the first ride of the result at the given index. */
    internal val departures = MutableLiveData<Triple<JourneyType, Int, DeparturesModel>>()
    /** A favourite journey the planner can no longer plan. */
    internal val noJourneyFound = MutableLiveData<FavoriteJourneyModel>()

    /**
     * Id of the latest autocompletion or journey call; answers carrying any other id are ignored.
     */
    private var currentCallId = ""

    /**
     * Detaches the owner from every stream declared here as well as from those of the base class,
     * so a destroyed view stops receiving values.
     */
    override fun removeObservers(owner: LifecycleOwner) {
        super.removeObservers(owner)
        autoCompletion.removeObservers(owner)
        journeys.removeObservers(owner)
        ridesharingJourneys.removeObservers(owner)
        savedJourneys.removeObservers(owner)
        departures.removeObservers(owner)
        noJourneyFound.removeObservers(owner)
    }

    /** Places for [query]; "my position" comes first when [proposeMyPosition] and the host gave one. */
    fun fetchAutoCompletion(query: String, proposeMyPosition: Boolean) {
        // The id is recorded before the call, so a quick answer to an older query cannot overwrite
        // the suggestions for a newer one.
        val callId = generateCallId().also { currentCallId = it }
        fetchAutoCompletionUseCase(FetchAutoCompletionUseCase.Params(query), callId) { response ->
            if (response.callId == currentCallId) response.done(::handleFailure) { places ->
                val position = JourneyUI.instance.myPosition
                    ?.takeIf { proposeMyPosition }
                    ?.let { listOf(AutoCompletionItemModel("${it.longitude};${it.latitude}", "", PlaceKind.STOP_AREA)) }
                    .orEmpty()
                // The position item, if any, comes before the found places; its id is longitude
                // and latitude joined by a semicolon, and its name is empty. For example,
                // longitude 2.35 and latitude 48.85 give the id 2.35;48.85.
                autoCompletion.value = query to position + places.map { AutoCompletionItemModel(it.id, it.name, it.kind) }
            }
        }
    }

    fun fetchJourneys(from: Pair<String, String>, to: Pair<String, String>) {
        // This shares currentCallId with fetchAutoCompletion, so an autocompletion started
        // afterwards also discards this search's answer.
        val callId = generateCallId().also { currentCallId = it }
        fetchJourneysUseCase(FetchJourneysUseCase.Params(from, to), callId) { response ->
            if (response.callId == currentCallId) response.done(::handleFailure) { handleJourneys(it) }
        }
    }

    /**
     * Splits the search result by type, publishes both lists, then asks for the next departures of
     * each non-ridesharing journey. For example, A (public transport), B (ridesharing) and C
     * (public transport) give journeys [A, C], ridesharingJourneys [B], and departure requests for
     * A at index 0 and C at index 1.
     */
    private fun handleJourneys(domains: List<JourneyDomain>) {
        val (rideshares, others) = domains.partition { it.type == JourneyType.RIDESHARING.typeName }
        val results = others.map { it.toJourneyResultModel() }
        journeys.value = results
        ridesharingJourneys.value = rideshares.map { it.toJourneyResultModel() }
        others.forEachIndexed { index, journey ->
            val ride = journey.sections.firstOrNull { it.type == SectionType.PUBLIC_TRANSPORT.typeName } ?: return@forEachIndexed
            val route = ride.links.firstOrNull { it.type == LinkType.ROUTE.typeName } ?: return@forEachIndexed
            // No call id is passed here. Instead, the current journeys value is compared by
            // identity with this call's results list, so once a newer search sets journeys,
            // schedule answers for older results are dropped.
            fetchStopSchedulesUseCase(FetchStopSchedulesUseCase.Params(ride.from.id, route.id, ride.departureDateTime)) { response ->
                if (journeys.value === results) response.done(::handleFailure) { schedule ->
                    departures.value = Triple(JourneyType.fromName(journey.type), index, DeparturesModel(schedule.dateTimes.map { it.toTime() }))
                }
            }
        }
    }

    /**
     * This call is not guarded by a call id, so every answer sets savedJourneys, even one that
     * arrives after a newer request.
     */
    fun fetchSavedJourneys() {
        fetchSavedJourneysUseCase { response ->
            response.done(::handleFailure) { (favorites, history) ->
                val items = mutableListOf<JourneyListItemModel>()
                // A header is added only for a non-empty group, so the list never shows a header
                // with nothing below it.
                if (favorites.isNotEmpty()) {
                    items.add(JourneyListHeaderModel(R.string.journeys))
                    favorites.forEach { items.add(FavoriteJourneyModel(it.travelId, it.fromId, it.from, it.toId, it.to, it.codes)) }
                }
                if (history.isNotEmpty()) {
                    items.add(JourneyListHeaderModel(R.string.navitia_history))
                    history.forEach { items.add(HistoryJourneyModel(it.fromId, it.from, it.toId, it.to)) }
                }
                savedJourneys.value = items
            }
        }
    }

    /** Calls [onFound] when the favourite can still be planned, else reports it on [noJourneyFound]. */
    fun checkFavoriteJourney(journey: FavoriteJourneyModel, onFound: () -> Unit) {
        // Success means the travel can still be planned. The two failures named below mean it
        // cannot, and any other failure goes to the usual handler without calling onFound.
        fetchRoadmapUseCase(FetchRoadmapUseCase.Params(travelId = journey.travelId)) { response ->
            response.done({ failure ->
                if (failure is NoJourneyFoundFailure || failure is UnknownPlaceFailure) noJourneyFound.value = journey
                else handleFailure(failure)
            }) { onFound() }
        }
    }

    /**
     * The response is ignored and the saved list is reloaded whatever the outcome.
     */
    fun deleteFavoriteJourney(travelId: String) =
        deleteFavoriteJourneyUseCase(DeleteFavoriteJourneyUseCase.Params(travelId)) { fetchSavedJourneys() }

    /**
     * The history entry is rebuilt from the model's four fields, and the saved list is reloaded
     * whatever the response.
     */
    fun deleteHistory(journey: HistoryJourneyModel) =
        deleteHistoryUseCase(DeleteHistoryUseCase.Params(HistoryDomain(journey.fromId, journey.from, journey.toId, journey.to))) {
            fetchSavedJourneys()
        }

    /**
     * Only a failure has an effect; success sets no stream and reloads nothing.
     */
    fun saveFavoriteAddress(item: AutoCompletionItemModel) =
        saveFavoriteAddressUseCase(SaveFavoriteAddressUseCase.Params(item.id, item.name)) { it.done(::handleFailure) {} }

    /**
     * As with saveFavoriteAddress, failures are reported and success changes no stream.
     */
    fun deleteFavoritePlace(item: AutoCompletionItemModel) =
        deleteFavoritePlaceUseCase(DeleteFavoritePlaceUseCase.Params(PlaceDomain(item.id, item.name, item.kind))) {
            it.done(::handleFailure) {}
        }
}
