/*
 * The contracts that the bookmark use cases call, split by source: stored favourites, live transit
 * data, and address search. Each method returns its result directly, and the use cases call them
 * inside run.
 */
package com.garlato.navitia.sdk.ui.bookmark.domain.repository

import com.garlato.navitia.sdk.ui.bookmark.domain.AddressDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.DeparturesDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.DisruptionDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteAddressDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteJourneyDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoritePoiDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteStationDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.PoiAvailabilityDomain

interface FavoriteRepository {
    fun fetchAddresses(): List<FavoriteAddressDomain>
    fun fetchJourneys(): List<FavoriteJourneyDomain>
    fun fetchPois(): List<FavoritePoiDomain>
    fun fetchStations(): List<FavoriteStationDomain>
    /**
     * databaseId picks the stored entry to replace; AutoCompletionFragment passes -1 when adding.
     */
    fun saveAddress(address: AddressDomain, name: String, type: String, databaseId: Long)
    fun deleteAddress(id: String)
    fun deleteJourney(travelId: String)
    fun deletePoi(id: String)
    fun deleteStation(stopAreaId: String, lineId: String)
}

interface LiveDataRepository {
    /**
     * Takes the same (lineId, stopAreaId) pair as fetchDisruptions, which
     * FetchFavoriteTransportsUseCase calls once per favourite station.
     */
    fun fetchDepartures(lineId: String, stopAreaId: String): DeparturesDomain
    fun fetchDisruptions(lineId: String, stopAreaId: String): List<DisruptionDomain>
    fun fetchPoiAvailability(poiId: String): PoiAvailabilityDomain
}

interface AutoCompletionRepository {
    fun fetchAddresses(query: String): List<AddressDomain>
}
