/*
 * Bridges FavoriteRepository to BookmarkUI: reads convert BookmarkUI's stored bookmarks into
 * domain lists, address saves build an AddressBookmark from the domain address, and deletes pass
 * ids straight through.
 */
package com.garlato.navitia.sdk.ui.bookmark.data.repository

import com.garlato.navitia.sdk.ui.bookmark.core.AddressBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI
import com.garlato.navitia.sdk.ui.bookmark.data.toFavoriteAddressDomains
import com.garlato.navitia.sdk.ui.bookmark.data.toFavoriteJourneyDomains
import com.garlato.navitia.sdk.ui.bookmark.data.toFavoritePoiDomains
import com.garlato.navitia.sdk.ui.bookmark.data.toFavoriteStationDomains
import com.garlato.navitia.sdk.ui.bookmark.domain.AddressDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.repository.FavoriteRepository
import javax.inject.Inject

/** Favourites kept in BookmarkUI's Room store. */
class DatabaseFavoriteRepository @Inject constructor() : FavoriteRepository {

    /**
     * A getter, so BookmarkUI.getInstance() runs on every use and nothing is cached here.
     */
    private val bookmarkUI get() = BookmarkUI.getInstance()

    override fun fetchAddresses() = bookmarkUI.fetchAddresses().toFavoriteAddressDomains()

    override fun fetchJourneys() = bookmarkUI.fetchJourneys().toFavoriteJourneyDomains()

    override fun fetchPois() = bookmarkUI.fetchPois().toFavoritePoiDomains()

    override fun fetchStations() = bookmarkUI.fetchStations().toFavoriteStationDomains()

    override fun saveAddress(address: AddressDomain, name: String, type: String, databaseId: Long) {
        // Fields are renamed on the way: roadName takes the domain name, postalCode the zipCode
        // and city the label, while name and type come from the caller.
        val bookmark = AddressBookmark(
            databaseId = databaseId,
            id = address.id,
            name = name,
            houseNumber = address.houseNumber,
            roadName = address.name,
            postalCode = address.zipCode,
            city = address.label,
            type = type
        )
        // A non-negative databaseId updates an existing bookmark and a negative one saves a new
        // one, e.g. -1 saves while 0 or 12 updates.
        if (databaseId >= 0) bookmarkUI.updateAddress(bookmark) else bookmarkUI.saveAddress(bookmark)
    }

    override fun deleteAddress(id: String) = bookmarkUI.deleteAddress(id)

    override fun deleteJourney(travelId: String) = bookmarkUI.deleteJourney(travelId)

    override fun deletePoi(id: String) = bookmarkUI.deletePoi(id)

    override fun deleteStation(stopAreaId: String, lineId: String) = bookmarkUI.deleteStation(stopAreaId, lineId)
}
