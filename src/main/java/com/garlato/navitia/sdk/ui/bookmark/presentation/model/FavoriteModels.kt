/*
 * UI-side rows for the favourites pages. Each FavoriteModel subtype becomes one row in
 * FavoritePagerViewHolder, which picks its text and click view type by subtype. Colours here are
 * resolved Ints, unlike the string colours of the domain types, and AddressType replaces the
 * domain's type string.
 */
package com.garlato.navitia.sdk.ui.bookmark.presentation.model

import androidx.annotation.StringRes
import com.garlato.navitia.sdk.engine.toolbox.model.SectionMode
import com.garlato.navitia.sdk.engine.toolbox.model.SectionType
import org.joda.time.DateTime

/** A row of a favourites page. */
sealed class FavoriteModel

/**
 * title is a string resource id that the pager resolves when it builds the row.
 */
data class HeaderModel(@StringRes val title: Int) : FavoriteModel()

/**
 * value is the string saved with an address and passed as AutoCompletionFragment's type argument.
 */
enum class AddressType(val value: String) { HOME("home"), WORK("work"), OTHER("other") }

/**
 * The defaults describe an unfilled slot: a blank id makes the pager show the add-address prompt,
 * and databaseId -1 is the same value AutoCompletionFragment passes when adding.
 */
data class FavoriteAddressModel(
    val databaseId: Long = -1,
    val id: String = "",
    val name: String = "",
    val houseNumber: String = "",
    val roadName: String = "",
    val postalCode: String = "",
    val city: String = "",
    val type: AddressType
) : FavoriteModel()

/**
 * filling is the figure the pager prints next to bike-share stations and parkings.
 */
data class PoiAvailabilityModel(val filling: Int, val availablePlaces: Int, val availablePlacesPrm: Int, val availableBikes: Int)

data class FavoriteBssStationModel(
    val id: String,
    val name: String,
    val providerId: String,
    val availability: PoiAvailabilityModel?
) : FavoriteModel()

data class FavoriteParkingModel(val id: String, val name: String, val availability: PoiAvailabilityModel?) : FavoriteModel()

data class FavoritePlaceModel(
    val id: String,
    val name: String,
    val addressId: String,
    val roadName: String,
    val houseNumber: String,
    val postalCode: String,
    val city: String,
    val typeId: String
) : FavoriteModel()

data class LineModel(
    val id: String,
    val code: String,
    val color: Int,
    val textColor: Int,
    val commercialModeId: String,
    val physicalModeId: String
)

data class NextDeparturesModel(
    val transportCode: String,
    val destination: String,
    val responseDate: DateTime,
    val nextDepartures: List<DateTime>,
    val isRealTime: Boolean
)

/**
 * id is joined with line.id as "lineId:id" to find this station's departures in the pager.
 */
data class FavoriteStationModel(
    val id: String,
    val name: String,
    val line: LineModel,
    val isDisrupted: Boolean,
    val availabilityModel: PoiAvailabilityModel?,
    val nextDepartures: List<NextDeparturesModel> = emptyList()
) : FavoriteModel()

data class SectionModel(
    val code: String,
    val color: Int,
    val textColor: Int,
    val commercialMode: String,
    val duration: Int,
    val lineId: String,
    val mode: SectionMode,
    val type: SectionType
)

data class FavoriteJourneyModel(
    val travelId: String,
    val from: String,
    val fromId: String,
    val to: String,
    val toId: String,
    val sections: List<SectionModel>,
    val isBikeSpecific: Boolean
) : FavoriteModel()
