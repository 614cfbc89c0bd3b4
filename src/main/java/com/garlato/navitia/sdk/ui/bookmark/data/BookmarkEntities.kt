/*
 * Row classes for the bookmark tables, read and written column by column in BookmarkDao_Impl.
 * journey_section ties a journey's travelId to section uids and station_line ties a stop area to
 * line ids, each with a coverage; JourneyWithSections and StationWithLines are filled in by the
 * DAO from those links.
 */
package com.garlato.navitia.sdk.ui.bookmark.data

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

// Every row carries the coverage it was saved under; BookmarkUI reads and deletes per coverage.

@Entity(tableName = "address")
data class AddressEntity(
    @PrimaryKey(autoGenerate = true) val uid: Long? = null,
    val id: String,
    val name: String,
    val houseNumber: String,
    val roadName: String,
    val postalCode: String,
    val city: String,
    val type: String,
    val coverage: String
)

/**
 * Keyed on (travelId, coverage): saving the same travel again replaces the row.
 */
@Entity(tableName = "journey", primaryKeys = ["travelId", "coverage"])
data class JourneyEntity(
    val travelId: String,
    val from: String,
    val fromId: String,
    val to: String,
    val toId: String,
    val isBikeSpecific: Boolean,
    val coverage: String
)

/**
 * A null uid on insert lets SQLite assign the next uid.
 */
@Entity(tableName = "section")
data class SectionEntity(
    @PrimaryKey(autoGenerate = true) val uid: Long? = null,
    val code: String,
    val color: String,
    val textColor: String,
    val lineId: String,
    val commercialMode: String,
    val mode: String,
    val type: String,
    val duration: Int,
    val coverage: String
)

/**
 * sectionId holds a section's uid.
 */
@Entity(tableName = "journey_section", primaryKeys = ["journeyId", "sectionId", "coverage"])
data class JourneySectionsCrossRefEntity(
    val journeyId: String,
    val sectionId: Long,
    val coverage: String
)

@Entity(tableName = "line", primaryKeys = ["id", "coverage"])
data class LineEntity(
    val id: String,
    val code: String,
    val commercialMode: String,
    val physicalMode: String,
    val color: String,
    val textColor: String,
    val coverage: String
)

@Entity(tableName = "poi", primaryKeys = ["id", "coverage"])
data class PoiEntity(
    val id: String,
    val lat: Double,
    val lon: Double,
    val name: String,
    val addressId: String,
    val address: String,
    val houseNumber: String,
    val postalCode: String,
    val city: String,
    val type: String,
    val typeId: String,
    val providerId: String,
    val coverage: String
)

/**
 * direction and routeId default to an empty string since their columns are NOT NULL.
 */
@Entity(tableName = "station", primaryKeys = ["stopAreaId", "coverage"])
data class StationEntity(
    val stopAreaId: String,
    val lat: Double,
    val lon: Double,
    val name: String,
    val direction: String = "",
    val routeId: String = "",
    val coverage: String
)

@Entity(tableName = "station_line", primaryKeys = ["stopAreaId", "lineId", "coverage"])
data class StationLinesCrossRefEntity(
    val stopAreaId: String,
    val lineId: String,
    val coverage: String
)

/**
 * sections come in the order they were linked to the journey.
 */
data class JourneyWithSections(
    @Embedded val journey: JourneyEntity,
    val sections: List<SectionEntity>
)

data class StationWithLines(
    @Embedded val stationEntity: StationEntity,
    val lines: List<LineEntity>
)
