/*
 * Forwards live-data and autocompletion requests to BookmarkUI's expert SDK under the configured
 * coverage, reading BookmarkUI through getInstance on each call, and maps the answers into domain
 * objects.
 */
package com.garlato.navitia.sdk.ui.bookmark.data.repository

import android.content.Context
import com.garlato.navitia.sdk.data.expert.Place
import com.garlato.navitia.sdk.data.expert.Places
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI
import com.garlato.navitia.sdk.ui.bookmark.data.toAddressDomains
import com.garlato.navitia.sdk.ui.bookmark.data.toDeparturesDomain
import com.garlato.navitia.sdk.ui.bookmark.data.toDisruptionDomains
import com.garlato.navitia.sdk.ui.bookmark.data.toPoiAvailabilityDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.repository.AutoCompletionRepository
import com.garlato.navitia.sdk.ui.bookmark.domain.repository.LiveDataRepository
import javax.inject.Inject

/** Departures, disruptions and availability asked of the planner in the configured coverage. */
class ExpertLiveDataRepository @Inject constructor(private val context: Context) : LiveDataRepository {

    private val bookmarkUI get() = BookmarkUI.getInstance()

    /**
     * departures takes stopAreaId before lineId, the reverse of this method's parameters.
     */
    override fun fetchDepartures(lineId: String, stopAreaId: String) =
        bookmarkUI.expertSdk.departures(context, bookmarkUI.config.coverage, stopAreaId, lineId).toDeparturesDomain()

    /**
     * lineReports is asked by line only; stopAreaId is used only by the mapping.
     */
    override fun fetchDisruptions(lineId: String, stopAreaId: String) =
        bookmarkUI.expertSdk.lineReports(context, bookmarkUI.config.coverage, lineId).toDisruptionDomains(lineId, stopAreaId)

    override fun fetchPoiAvailability(poiId: String) =
        bookmarkUI.expertSdk.pois(context, bookmarkUI.config.coverage, poiId).toPoiAvailabilityDomain()
}

/** Addresses whose name matches a query, asked of the planner. */
class ExpertAutoCompletionRepository @Inject constructor(private val context: Context) : AutoCompletionRepository {

    private val bookmarkUI get() = BookmarkUI.getInstance()

    /**
     * Keeps only places of embedded type ADDRESS, rewrapping them in Places so the mapper can take
     * them; a query matching no address gives an empty wrapper.
     */
    override fun fetchAddresses(query: String) =
        Places(bookmarkUI.expertSdk.places(context, bookmarkUI.config.coverage, query).places
            .filter { it.embeddedType == Place.EmbeddedType.ADDRESS }).toAddressDomains()
}
