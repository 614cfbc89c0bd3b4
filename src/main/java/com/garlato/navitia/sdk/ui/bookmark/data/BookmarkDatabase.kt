/*
 * Declares the bookmark database over its eight entity tables at schema version 1, without an
 * exported schema file, with bookmarkDao as its one way to reach them.
 */
package com.garlato.navitia.sdk.ui.bookmark.data

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [
        AddressEntity::class, JourneyEntity::class, SectionEntity::class, JourneySectionsCrossRefEntity::class,
        LineEntity::class, PoiEntity::class, StationEntity::class, StationLinesCrossRefEntity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class BookmarkDatabase : RoomDatabase() {
    abstract fun bookmarkDao(): BookmarkDao
}
