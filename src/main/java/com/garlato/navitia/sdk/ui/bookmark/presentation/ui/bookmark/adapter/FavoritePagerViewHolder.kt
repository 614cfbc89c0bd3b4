/*
 * Renders one favourites page as generic rows and rebuilds the whole row list whenever the
 * favourites or any live data change. fillView sets the list and the click handler.
 * updateNextDepartures and updateAvailability store results in maps keyed by id, which refresh
 * reads as it turns each model into text. fillView does not clear the maps, so live data already
 * received still shows after the page is refilled.
 */
package com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlato.navitia.sdk.engine.design.component.Row
import com.garlato.navitia.sdk.engine.design.component.RowAdapter
import com.garlato.navitia.sdk.ui.bookmark.R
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

/**
 * One favourites page: its list of favourites, with the live departures and availability patched
 * in. A tap reports the favourite with its view type (1 station, 2 bike-share station, 3 parking,
 * 4 place, 5 journey, 6 address).
 */
internal class FavoritePagerViewHolder(private val binding: NavitiaBookmarkPagerFavoriteBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private val adapter = RowAdapter()
    private val context get() = binding.root.context

    private var favorites: List<FavoriteModel> = emptyList()
    private var showEmpty = false
    private var onFavoriteClick: (FavoriteModel, Int) -> Unit = { _, _ -> }
    /**
     * Keyed by "lineId:stopAreaId", the form that FetchDeparturesUseCase produces.
     */
    private val departures = mutableMapOf<String, List<NextDeparturesModel>>()
    /**
     * Keyed by POI id; a later update for the same id overwrites the earlier one.
     */
    private val availabilities = mutableMapOf<String, PoiAvailabilityModel>()

    init {
        binding.recyclerViewPagerFavorite.layoutManager = LinearLayoutManager(context)
        binding.recyclerViewPagerFavorite.adapter = adapter
    }

    /** [pagerPosition] is true on the pages that say so when they hold no favourite. */
    fun fillView(favorites: List<FavoriteModel>?, pagerPosition: Boolean, onFavoriteClick: (FavoriteModel, Int) -> Unit) {
        this.favorites = favorites.orEmpty()
        // A null list shows nothing at all, while an empty list on a page flagged by pagerPosition
        // shows the no-favorite row.
        this.showEmpty = pagerPosition && favorites != null
        this.onFavoriteClick = onFavoriteClick
        refresh()
    }

    fun updateAvailability(availability: Triple<String, PoiAvailabilityModel, PoiType>) {
        // Each update redraws every row, not just the affected one.
        availabilities[availability.first] = availability.second
        refresh()
    }

    fun updateNextDepartures(nextDepartures: Pair<String, List<NextDeparturesModel>>) {
        departures[nextDepartures.first] = nextDepartures.second
        refresh()
    }

    private fun row(model: FavoriteModel, viewType: Int, text: String) =
        Row(text, onClick = { onFavoriteClick(model, viewType) })

    private fun availability(id: String) =
        availabilities[id]?.let { " · " + context.getString(R.string.navitia_availability, it.filling) }.orEmpty()

    private fun refresh() {
        val rows = favorites.map { model ->
            when (model) {
                is HeaderModel -> Row(context.getString(model.title), isHeader = true)
                is FavoriteStationModel -> row(model, 1, buildString {
                    append(model.line.code).append(" · ").append(model.name)
                    if (model.isDisrupted) append(" · ").append(context.getString(R.string.navitia_disrupted))
                    // Matches only when the station's id is the stop area id used for the
                    // departures request. Each destination adds a line of HH:mm times separated by
                    // commas.
                    departures["${model.line.id}:${model.id}"]?.forEach { next ->
                        append('\n').append(context.getString(
                            R.string.navitia_next_departures, next.destination,
                            next.nextDepartures.joinToString { it.toString("HH:mm") }
                        ))
                    }
                })
                is FavoriteBssStationModel -> row(model, 2, model.name + availability(model.id))
                is FavoriteParkingModel -> row(model, 3, model.name + availability(model.id))
                is FavoritePlaceModel -> row(model, 4, "${model.name}\n${model.houseNumber} ${model.roadName}, ${model.city}")
                is FavoriteJourneyModel -> row(model, 5, "${model.from} → ${model.to}\n" +
                    model.sections.filter { it.code.isNotBlank() }.joinToString(" › ") { it.code })
                is FavoriteAddressModel -> row(model, 6, buildString {
                    // A custom name comes first; without one, home and work show their label and
                    // OTHER shows nothing.
                    append(model.name.ifBlank {
                        when (model.type) {
                            AddressType.HOME -> context.getString(R.string.home)
                            AddressType.WORK -> context.getString(R.string.work)
                            AddressType.OTHER -> ""
                        }
                    })
                    append('\n').append(
                        if (model.id.isBlank()) context.getString(R.string.navitia_add_address)
                        else "${model.houseNumber} ${model.roadName}, ${model.city}"
                    )
                })
            }
        }
        // The empty row is added only when showEmpty holds, and headers count as rows, so a page
        // holding only headers shows no message.
        adapter.rows = if (rows.isEmpty() && showEmpty) listOf(Row(context.getString(R.string.navitia_no_favorite))) else rows
    }
}
