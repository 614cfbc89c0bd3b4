/*
 * Feeds a three-page pager in which every page uses the same favorite-list view holder: page 0
 * holds transport favorites, page 1 journeys and page 2 addresses. Each page's list is kept as a
 * private mutable copy; update methods replace a copy and remove methods edit it in place, and
 * both then call notifyItemChanged for that page so it is rebound with the current list. Live
 * availability and next-departure data are not stored here but sent as change payloads to page 0,
 * which the payload overload of onBindViewHolder hands to the holder for a partial update instead
 * of a full rebind.
 */
package com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlato.navitia.sdk.engine.toolbox.extension.containsWhere
import com.garlato.navitia.sdk.engine.toolbox.extension.removeWhere
import com.garlato.navitia.sdk.ui.bookmark.core.util.PoiType
import com.garlato.navitia.sdk.ui.bookmark.databinding.NavitiaBookmarkPagerFavoriteBinding
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.AddressType
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoriteAddressModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoriteBssStationModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoriteJourneyModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoriteModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoriteParkingModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoritePlaceModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoriteStationModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.HeaderModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.NextDeparturesModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.PoiAvailabilityModel

internal class FavoritePagerAdapter(private val onFavoriteClick: (FavoriteModel, Int) -> Unit) : RecyclerView.Adapter<FavoritePagerViewHolder>() {

    /**
     * Each list stays null until its update method first runs; a removal on a null list changes
     * nothing, but the page is still rebound.
     */
    private var favoriteTransports: MutableList<FavoriteModel>? = null
    private var favoriteJourneys: MutableList<FavoriteModel>? = null
    private var favoriteAddresses: MutableList<FavoriteModel>? = null

    /**
     * Sends the triple as a payload to page 0 only; its Triple type is what the payload overload
     * uses to route it to the holder's availability update.
     */
    fun updateAvailability(availability: Triple<String, PoiAvailabilityModel, PoiType>) {
        notifyItemChanged(0, availability)
    }

    fun updateNextDepartures(nextDepartures: Pair<String, List<NextDeparturesModel>>) {
        notifyItemChanged(0, nextDepartures)
    }

    fun updateFavoriteTransports(favorites: List<FavoriteModel>) {
        // toMutableList copies the input, so later removals change only this adapter's list and
        // not the caller's.
        favoriteTransports = favorites.toMutableList()
        notifyItemChanged(0)
    }

    fun updateFavoriteJourneys(favorites: List<FavoriteModel>) {
        favoriteJourneys = favorites.toMutableList()
        notifyItemChanged(1)
    }

    fun updateFavoriteAddresses(favorites: List<FavoriteModel>) {
        favoriteAddresses = favorites.toMutableList()
        notifyItemChanged(2)
    }

    fun removeFavoriteBssStation(id: String) {
        // The safe cast skips entries of other types, so only a BSS station with the matching id
        // is removed, even though parkings and stations share this list.
        favoriteTransports?.run { this.removeWhere { (it as? FavoriteBssStationModel)?.id == id } }
        notifyItemChanged(0)
    }

    fun removeFavoriteParking(id: String) {
        favoriteTransports?.run { this.removeWhere { (it as? FavoriteParkingModel)?.id == id } }
        notifyItemChanged(0)
    }

    fun removeFavoriteStation(id: String) {
        favoriteTransports?.run { this.removeWhere { (it as? FavoriteStationModel)?.id == id } }
        notifyItemChanged(0)
    }

    fun removeFavoriteJourney(travelId: String) {
        favoriteJourneys?.run { this.removeWhere { (it as FavoriteJourneyModel).travelId == travelId } }
        notifyItemChanged(1)
    }

    fun removeFavoritePlace(id: String) {
        favoriteAddresses?.run {
            this.removeWhere { (it as? FavoritePlaceModel)?.id == id }
            // Once the last place is gone, header entries are dropped too; for example [header,
            // place A] minus A leaves an empty list.
            if (!this.containsWhere { it is FavoritePlaceModel }) {
                this.removeWhere { it is HeaderModel }
            }
        }
        notifyItemChanged(2)
    }

    fun removeFavoriteHomeWork(id: String, isHome: Boolean) {
        favoriteAddresses?.run {
            val favoriteAddress = this.firstOrNull { (it as? FavoriteAddressModel)?.id == id } as FavoriteAddressModel
            val index: Int = this.indexOf(favoriteAddress)
            // Inserting at index pushes the found entry to index + 1, so it is then removed by
            // identity, leaving a blank HOME or WORK entry in its old slot: [header, X] becomes
            // [header, blank].
            this.add(
                index, FavoriteAddressModel(
                    type = if (isHome) AddressType.HOME else AddressType.WORK
                )
            )
            this.remove(favoriteAddress)
        }
        notifyItemChanged(2)
    }

    fun removeFavoriteAddress(id: String) {
        favoriteAddresses?.removeWhere { (it as? FavoriteAddressModel)?.id == id }
        notifyItemChanged(2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritePagerViewHolder {
        return FavoritePagerViewHolder(
            NavitiaBookmarkPagerFavoriteBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // Fixed at three, matching the three lists chosen by position in onBindViewHolder.
        return 3
    }

    /**
     * Passes the stored list, which may still be null, and a pagerPosition flag that is true for
     * pages 0 and 1 and false for page 2.
     */
    override fun onBindViewHolder(holder: FavoritePagerViewHolder, position: Int) {
        // Page 0 shows transports, page 1 journeys, page 2 addresses
        holder.fillView(
            favorites = when (position) {
                0 -> favoriteTransports
                1 -> favoriteJourneys
                2 -> favoriteAddresses
                else -> listOf()
            },
            pagerPosition = position != 2,
            onFavoriteClick = onFavoriteClick
        )
    }

    override fun onBindViewHolder(
        holder: FavoritePagerViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isNotEmpty()) {
            // Only the first payload is read, and its type picks the holder method: a Triple goes
            // to availability, a Pair to next departures, and any other type does nothing.
            when (payloads[0]) {
                is Triple<*, *, *> -> holder.updateAvailability(payloads[0] as Triple<String, PoiAvailabilityModel, PoiType>)
                is Pair<*, *> -> holder.updateNextDepartures(payloads[0] as Pair<String, List<NextDeparturesModel>>)
            }
        } else {
            // With no payload, the base class falls back to the two-argument onBindViewHolder for
            // a full rebind with the page's list.
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
