/*
 * Declares the reads, writes and deletes on the bookmark tables, carried out with SQL by
 * BookmarkDao_Impl. Every find and delete takes a coverage beside its id, so one id saved under
 * two coverages stays two rows.
 */
package com.garlato.navitia.sdk.ui.bookmark.data

import androidx.room.Dao

/** Bookmark store queries; implemented by BookmarkDao_Impl (written as Room's compiler would). */
@Dao
interface BookmarkDao {
    /**
     * Insert-or-replace keyed on uid: a null uid always adds a new row.
     */
    fun insert(address: AddressEntity): Long
    fun update(address: AddressEntity)
    fun insert(journey: JourneyEntity): Long
    fun insert(section: SectionEntity): Long
    fun insert(crossRef: JourneySectionsCrossRefEntity): Long
    fun insert(poi: PoiEntity): Long
    fun insert(station: StationEntity): Long
    fun insert(crossRef: StationLinesCrossRefEntity): Long
    fun insertLines(lines: List<LineEntity>)

    /**
     * Matches on every column except uid, returning the first match or null.
     */
    fun findSection(
        coverage: String, code: String, color: String, textColor: String, lineId: String,
        commercialMode: String, mode: String, type: String, duration: Int
    ): SectionEntity?

    fun findAddresses(coverage: String): List<AddressEntity>
    fun findAddressById(coverage: String, id: String): AddressEntity?
    fun findJourneys(coverage: String): List<JourneyWithSections>
    fun findJourneyById(coverage: String, travelId: String): JourneyWithSections?
    fun findPois(coverage: String): List<PoiEntity>
    fun findPoiById(coverage: String, id: String): PoiEntity?
    fun findStations(coverage: String): List<StationWithLines>
    fun findStationById(coverage: String, stopAreaId: String): StationWithLines?

    fun deleteAddressById(coverage: String, addressId: String)
    /**
     * Removes only the links of one journey; the section rows and the journey row stay.
     */
    fun deleteJourneySection(coverage: String, travelId: String)
    fun deleteJourneyById(coverage: String, travelId: String)
    fun deletePoiById(coverage: String, poiId: String)
    fun deleteStationLine(coverage: String, stopAreaId: String, lineId: String)
}
