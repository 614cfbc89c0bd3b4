/*
 * Each class wraps repository calls as a UseCase that screens run by invoking the instance, with a
 * Params data class carrying the arguments. Deletes, saves and single reads forward straight to
 * FavoriteRepository, LiveDataRepository or AutoCompletionRepository. The two page loaders combine
 * several calls into one domain grouping. Each run calls its repositories directly and returns
 * their value, and UseCase handles the threading.
 */
package com.garlato.navitia.sdk.ui.bookmark.domain.interactor

import com.garlato.navitia.sdk.engine.toolbox.io.Failure
import com.garlato.navitia.sdk.ui.bookmark.core.util.FetchDeparturesFailure
import com.garlato.navitia.sdk.ui.bookmark.domain.AddressDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.DeparturesDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteJourneyDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoritePlacesDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteTransportsDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.PoiAvailabilityDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.repository.AutoCompletionRepository
import com.garlato.navitia.sdk.ui.bookmark.domain.repository.FavoriteRepository
import com.garlato.navitia.sdk.ui.bookmark.domain.repository.LiveDataRepository
import javax.inject.Inject

class DeleteFavoriteAddressUseCase @Inject constructor(private val repository: FavoriteRepository) :
    UseCase<Unit, DeleteFavoriteAddressUseCase.Params>() {
    data class Params(val addressId: String)
    override fun run(params: Params) = repository.deleteAddress(params.addressId)
}

class DeleteFavoriteJourneyUseCase @Inject constructor(private val repository: FavoriteRepository) :
    UseCase<Unit, DeleteFavoriteJourneyUseCase.Params>() {
    data class Params(val travelId: String)
    override fun run(params: Params) = repository.deleteJourney(params.travelId)
}

class DeleteFavoritePoiUseCase @Inject constructor(private val repository: FavoriteRepository) :
    UseCase<Unit, DeleteFavoritePoiUseCase.Params>() {
    data class Params(val poiId: String)
    override fun run(params: Params) = repository.deletePoi(params.poiId)
}

class DeleteFavoriteStationUseCase @Inject constructor(private val repository: FavoriteRepository) :
    UseCase<Unit, DeleteFavoriteStationUseCase.Params>() {
    data class Params(val stopAreaId: String, val lineId: String)
    /**
     * Note the argument order: stopAreaId comes first, then lineId, the reverse of
     * FetchDeparturesUseCase.Params.
     */
    override fun run(params: Params) = repository.deleteStation(params.stopAreaId, params.lineId)
}

/** Next departures of a line at a stop area, keyed by "lineId:stopAreaId" for the screen to match. */
class FetchDeparturesUseCase @Inject constructor(private val repository: LiveDataRepository) :
    UseCase<Pair<String, DeparturesDomain>, FetchDeparturesUseCase.Params>() {
    data class Params(val lineId: String, val stopAreaId: String)
    /**
     * The key is built from the params, not from the response, so it exists even when no passage
     * comes back; lineId "L1" and stopAreaId "S9" give the pair ("L1:S9", departures).
     */
    override fun run(params: Params) =
        "${params.lineId}:${params.stopAreaId}" to repository.fetchDepartures(params.lineId, params.stopAreaId)
    /**
     * Replaces the default server-error mapping so a departures failure can be told apart, and
     * keeps only the exception message.
     */
    override fun failure(exception: Exception): Failure = FetchDeparturesFailure(exception.message)
}

class FetchFavoriteAddressesUseCase @Inject constructor(private val repository: FavoriteRepository) :
    NoParamsUseCase<FavoritePlacesDomain>() {
    /**
     * Addresses are read before POIs, and both go into one result, so the page receives them
     * together.
     */
    override fun run(params: Unit) = FavoritePlacesDomain(repository.fetchAddresses(), repository.fetchPois())
}

class FetchFavoriteJourneysUseCase @Inject constructor(private val repository: FavoriteRepository) :
    NoParamsUseCase<List<FavoriteJourneyDomain>>() {
    override fun run(params: Unit) = repository.fetchJourneys()
}

/** Stations and POIs, with the disruptions of each station's line at that station. */
class FetchFavoriteTransportsUseCase @Inject constructor(
    private val repository: FavoriteRepository,
    private val liveDataRepository: LiveDataRepository
) : NoParamsUseCase<FavoriteTransportsDomain>() {
    override fun run(params: Unit): FavoriteTransportsDomain {
        // Stations are read once and reused for both the result and the disruption lookups, so the
        // two match within a run.
        val stations = repository.fetchStations()
        // Disruptions cost one fetchDisruptions call per station, in station order: three stations
        // mean three calls whose lists are concatenated, and no stations means no call and an
        // empty list.
        return FavoriteTransportsDomain(
            stations,
            repository.fetchPois(),
            stations.flatMap { liveDataRepository.fetchDisruptions(it.line.id, it.stopAreaId) }
        )
    }
}

class FetchPoiAvailabilityUseCase @Inject constructor(private val repository: LiveDataRepository) :
    UseCase<PoiAvailabilityDomain, FetchPoiAvailabilityUseCase.Params>() {
    data class Params(val poiId: String)
    override fun run(params: Params) = repository.fetchPoiAvailability(params.poiId)
}

class FetchAutoCompletionUseCase @Inject constructor(private val repository: AutoCompletionRepository) :
    UseCase<List<AddressDomain>, FetchAutoCompletionUseCase.Params>() {
    data class Params(val query: String)
    /**
     * The query is passed on as given; AutoCompletionFragment only sends non-blank ones.
     */
    override fun run(params: Params) = repository.fetchAddresses(params.query)
}

/** Saves a picked address as a favourite of [Params.type], or replaces the one of [Params.databaseId]. */
class SaveFavoriteAddressUseCase @Inject constructor(private val repository: FavoriteRepository) :
    UseCase<Unit, SaveFavoriteAddressUseCase.Params>() {
    data class Params(val address: AddressDomain, val name: String, val type: String, val databaseId: Long)
    /**
     * databaseId is forwarded untouched; AutoCompletionFragment sends -1 when no stored entry is
     * being replaced.
     */
    override fun run(params: Params) = repository.saveAddress(params.address, params.name, params.type, params.databaseId)
}
