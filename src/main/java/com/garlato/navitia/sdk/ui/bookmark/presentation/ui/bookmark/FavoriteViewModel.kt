package com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.garlato.navitia.sdk.engine.design.base.BaseViewModel
import com.garlato.navitia.sdk.engine.toolbox.extension.and
import com.garlato.navitia.sdk.ui.bookmark.core.util.PoiType
import com.garlato.navitia.sdk.ui.bookmark.domain.DeparturesDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteJourneyDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoritePlacesDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteTransportsDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.PoiAvailabilityDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.DeleteFavoriteAddressUseCase
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.DeleteFavoriteJourneyUseCase
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.DeleteFavoritePoiUseCase
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.DeleteFavoriteStationUseCase
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.FetchDeparturesUseCase
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.FetchFavoriteAddressesUseCase
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.FetchFavoriteJourneysUseCase
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.FetchFavoriteTransportsUseCase
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.FetchPoiAvailabilityUseCase
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoriteModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.NextDeparturesModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.PoiAvailabilityModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.toDeparturesModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.toFavoriteJourneyModels
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.toFavoritePlaceModels
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.toFavoriteTransportModels
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.toPoiAvailabilityModel
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

/**
 * ViewModel for the favorites screen
 *
 * @property deleteFavoriteAddressUseCase Delete one address from favorites
 * @property deleteFavoriteJourneyUseCase Delete one journey from favorites
 * @property deleteFavoritePoiUseCase Delete one point of interest from favorites
 * @property deleteFavoriteStationUseCase Delete one station from favorites
 * @property fetchDeparturesUseCase Use case used get next departure of a station for a line
 * @property fetchFavoriteAddressesUseCase Use case used to get all favorite addresses
 * @property fetchFavoriteJourneysUseCase Use case used to get all favorite journeys
 * @property fetchFavoriteTransportsUseCase Use case used to get all favorite transports (stations and pois)
 * @property fetchPoiAvailabilityUseCase Use case used get availability of a point of interest
 */
class FavoriteViewModel @Inject constructor(
    private val deleteFavoriteAddressUseCase: DeleteFavoriteAddressUseCase,
    private val deleteFavoriteJourneyUseCase: DeleteFavoriteJourneyUseCase,
    private val deleteFavoritePoiUseCase: DeleteFavoritePoiUseCase,
    private val deleteFavoriteStationUseCase: DeleteFavoriteStationUseCase,
    private val fetchDeparturesUseCase: FetchDeparturesUseCase,
    private val fetchFavoriteAddressesUseCase: FetchFavoriteAddressesUseCase,
    private val fetchFavoriteJourneysUseCase: FetchFavoriteJourneysUseCase,
    private val fetchFavoriteTransportsUseCase: FetchFavoriteTransportsUseCase,
    private val fetchPoiAvailabilityUseCase: FetchPoiAvailabilityUseCase
) : BaseViewModel() {

    private val nextDeparturesTimerTasks = mutableListOf<Timer>()
    private val poiAvailabilityTimerTasks = mutableListOf<Timer>()

    internal val departures = MutableLiveData<Pair<String, List<NextDeparturesModel>>>()
    internal val placeFavorites = MutableLiveData<List<FavoriteModel>>()
    internal val journeyFavorites = MutableLiveData<List<FavoriteModel>>()
    internal val transportFavorites = MutableLiveData<List<FavoriteModel>>()
    internal val poiAvailability = MutableLiveData<Triple<String, PoiAvailabilityModel, PoiType>>()

    /**
     * Stop the timer to fetch transports next departures
     */
    fun cancelNextDeparturesTimer() {
        nextDeparturesTimerTasks.apply {
            // Cancelling a timer drops its task and ends its thread. Clearing drops them, since a
            // cancelled Timer can't be scheduled again.
            forEach { it.cancel() }
            clear()
        }
    }

    /**
     * Stop the timer to fetch poi availability
     */
    fun cancelPoiAvailabilityTimer() {
        poiAvailabilityTimerTasks.apply {
            // Cancelling a timer drops its task and ends its thread. Clearing drops them, since a
            // cancelled Timer can't be scheduled again.
            forEach { it.cancel() }
            clear()
        }
    }

    /**
     * Delete one address from favorites
     *
     * @param addressId Id of the adress to delete from favorites
     */
    fun deleteFavoriteAddress(addressId: String) {
        // The delete isn't followed by a refetch here, so the lists stay as they were until a
        // fetch method is called.
        deleteFavoriteAddressUseCase(DeleteFavoriteAddressUseCase.Params(addressId))
    }

    /**
     * Delete one station from favorites
     *
     * @param poiId Id of the station to delete from favorites
     */
    fun deleteFavoriteBssStation(poiId: String) {
        // Bike-share stations, parkings and places all go through the same poi delete use case.
        deleteFavoritePoiUseCase(DeleteFavoritePoiUseCase.Params(poiId))
    }

    /**
     * Delete one journey from favorites
     *
     * @param travelId Id of the journey to delete from favorites
     */
    fun deleteFavoriteJourney(travelId: String) {
        deleteFavoriteJourneyUseCase(DeleteFavoriteJourneyUseCase.Params(travelId))
    }

    /**
     * Delete one parking from favorites
     *
     * @param poiId Id of the parking to delete from favorites
     */
    fun deleteFavoriteParking(poiId: String) {
        deleteFavoritePoiUseCase(DeleteFavoritePoiUseCase.Params(poiId))
    }

    /**
     * Delete one place from favorites
     *
     * @param poiId Id of the place to delete from favorites
     */
    fun deleteFavoritePlace(poiId: String) {
        deleteFavoritePoiUseCase(DeleteFavoritePoiUseCase.Params(poiId))
    }

    /**
     * Delete one station from favorites
     *
     * @param lineId Id of the line of the station to delete from favorites
     * @param stopAreaId Id of the stop area of the station
     */
    fun deleteFavoriteStation(stopAreaId: String, lineId: String) {
        // Takes stopAreaId first, then lineId, the reverse of the polling timer's order.
        deleteFavoriteStationUseCase(DeleteFavoriteStationUseCase.Params(stopAreaId, lineId))
    }

    /**
     * Every LiveData this ViewModel exposes must be detached here, or the owner stays subscribed
     * to it.
     */
    override fun removeObservers(owner: LifecycleOwner) {
        super.removeObservers(owner)
        departures.removeObservers(owner)
        placeFavorites.removeObservers(owner)
        journeyFavorites.removeObservers(owner)
        transportFavorites.removeObservers(owner)
        poiAvailability.removeObservers(owner)
    }

    // Polls the availability of the poi every 30 seconds
    private fun startPoiAvailabilityTimer(poiId: String, poiType: PoiType) {
        poiAvailabilityTimerTasks.apply {
            val availabilityTimer = Timer(generateCallId(), false)
            val availabilityTask = object : TimerTask() {
                override fun run() {
                    fetchPoiAvailabilityUseCase(
                        FetchPoiAvailabilityUseCase.Params(poiId),
                        onResult = { result ->
                            result.done(
                                { handleFailure(it) },
                                { handlePoiAvailabilityResult(poiId, it, poiType) }
                            )
                        }
                    )
                }
            }
            // A delay of 0 makes the first fetch run at once, then every 30 000 ms. At a fixed
            // rate, a late run is followed by quicker ones to keep the average period. The timer
            // is kept, so cancelling it stops this work and its thread.
            availabilityTimer.scheduleAtFixedRate(availabilityTask, 0L, 30_000L)
            add(availabilityTimer)
        }
    }

    // Polls the next departures of the line at the stop area every 30 seconds
    private fun startNextDeparturesTimer(lineId: String, stopAreaId: String) {
        nextDeparturesTimerTasks.apply {
            val departuresTimer = Timer(generateCallId(), false)
            val departuresTask = object : TimerTask() {
                override fun run() {
                    // Arguments go as lineId then stopAreaId, the reverse of
                    // deleteFavoriteStation's order.
                    fetchDeparturesUseCase(
                        FetchDeparturesUseCase.Params(lineId, stopAreaId),
                        onResult = { result ->
                            result.done(
                                { handleFailure(it) },
                                { handleNextDeparturesResult(it) }
                            )
                        }
                    )
                }
            }
            // A delay of 0 fetches at once, then every 30 000 ms. At a fixed rate, late runs are
            // caught up. The timer is kept, so cancelling it stops this work and its thread.
            departuresTimer.scheduleAtFixedRate(departuresTask, 0L, 30_000L)
            add(departuresTimer)
        }
    }

    private fun handleFavoriteAddressesResult(favoritePlacesDomain: FavoritePlacesDomain) {
        // LiveData only allows setValue on the main thread.
        placeFavorites.value = favoritePlacesDomain.toFavoritePlaceModels()
    }

    private fun handleFavoriteJourneysResult(favoriteJourneyDomains: List<FavoriteJourneyDomain>) {
        journeyFavorites.value = favoriteJourneyDomains.toFavoriteJourneyModels()
    }

    private fun handleFavoriteTransportsResult(favoriteTransportsDomain: FavoriteTransportsDomain) {
        // The pollers of an earlier result are stopped first, so each station and poi has one.
        cancelNextDeparturesTimer()
        cancelPoiAvailabilityTimer()
        favoriteTransportsDomain.stations.forEach { startNextDeparturesTimer(it.line.id, it.stopAreaId) }
        // Pois of type OTHER get no availability polling. Every other type is polled on its own
        // timer.
        favoriteTransportsDomain.pois.filter { it.type != PoiType.OTHER }.forEach {
            startPoiAvailabilityTimer(it.id, it.type)
        }

        transportFavorites.value = favoriteTransportsDomain.toFavoriteTransportModels()
    }

    private fun handleNextDeparturesResult(departuresDomain: Pair<String, DeparturesDomain>) {
        // One LiveData serves every polled station, so the first element is kept as the key
        // observers use to tell results apart.
        departures.value = departuresDomain.first to departuresDomain.second.toDeparturesModel()
    }

    private fun handlePoiAvailabilityResult(
        poiId: String,
        poiAvailabilityDomain: PoiAvailabilityDomain,
        poiType: PoiType
    ) {
        // Infix calls apply left to right, so this is (poiId to model) and poiType, giving the
        // Triple. One LiveData serves every poi, so the id and type travel with each value for
        // observers to match it.
        poiAvailability.value =
            poiId to poiAvailabilityDomain.toPoiAvailabilityModel(isBike = poiType == PoiType.BSS) and poiType
    }

    /**
     * Fetch all favorite addresses
     */
    fun fetchFavoriteAddresses() {
        fetchFavoriteAddressesUseCase(
            onResult = { result ->
                result.done(
                    { handleFailure(it) },
                    { handleFavoriteAddressesResult(it) }
                )
            }
        )
    }

    /**
     * Fetch all favorite journeys
     */
    fun fetchFavoriteJourneys() {
        fetchFavoriteJourneysUseCase(
            onResult = { result ->
                result.done(
                    { handleFailure(it) },
                    { handleFavoriteJourneysResult(it) }
                )
            }
        )
    }

    /**
     * Fetch all favorite transports (stations and pois)
     */
    fun fetchTransportFavorites() {
        fetchFavoriteTransportsUseCase(
            onResult = { result ->
                result.done(
                    { handleFailure(it) },
                    { handleFavoriteTransportsResult(it) }
                )
            }
        )
    }
}
