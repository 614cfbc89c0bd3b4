/*
 * Plain value types the bookmark screens exchange with the host and the favourites store:
 * navigation events, the planner environment, and saved addresses, journeys, points of interest,
 * lines and stations.
 */
package com.garlato.navitia.sdk.ui.bookmark.core

import com.google.android.gms.maps.model.LatLng

/** Screens the bookmark SDK reports to the host's onNavigate / onBack. */
enum class BookmarkNavigation {
    FAVORITES_BACK_TO_EXTERNAL,
    FAVORITES_TO_ADD_ADDRESS,
    FAVORITES_TO_ROADMAP,
    ADD_ADDRESS_BACK_TO_FAVORITES
}

enum class BookmarkEnvironment { DEV, INTERNAL, CUSTOMER, PROD }

data class AddressBookmark(
    val databaseId: Long = -1,
    val id: String,
    val name: String,
    val houseNumber: String,
    val roadName: String,
    val postalCode: String,
    val city: String,
    val type: String
)

/**
 * mode and type are kept as raw strings; SectionMode.fromName and SectionType.fromName map such
 * strings to constants, giving UNKNOWN for ones they do not know.
 */
data class SectionBookmark(
    val code: String,
    val color: String,
    val textColor: String,
    val commercialMode: String,
    val lineId: String,
    val mode: String,
    val type: String,
    val duration: Int
)

data class JourneyBookmark(
    val travelId: String,
    val from: String,
    val fromId: String,
    val to: String,
    val toId: String,
    val sections: List<SectionBookmark>,
    val isBikeSpecific: Boolean
)

data class PoiBookmark(
    val id: String,
    val coords: LatLng,
    val name: String,
    val address: AddressBookmark,
    val type: String,
    val typeId: String,
    val providerId: String
)

data class LineBookmark(
    val id: String,
    val code: String,
    val commercialMode: String,
    val physicalMode: String,
    val color: String,
    val textColor: String
)

/**
 * Equality, as for every data class here, compares all fields, so two stations that differ only in
 * direction are distinct.
 */
data class StationBookmark(
    val stopAreaId: String,
    val coords: LatLng,
    val direction: String,
    val routeId: String,
    val name: String,
    val lines: List<LineBookmark>
)
