/*
 * Tests the rules behind the favourites pages by calling the SDK's extension mappers on hand-built
 * domain objects and checking the models they produce. Each test covers one rule: the order of
 * address slots, how a bike-share rental changes the mode of later bike sections, how departures
 * are grouped and capped, when a station counts as disrupted, and which administrative region
 * labels an address.
 */
package com.garlato.navitia.sdk

import android.app.Application
import com.google.android.gms.maps.model.LatLng
import com.garlato.navitia.sdk.data.expert.Address
import com.garlato.navitia.sdk.data.expert.AdministrativeRegion
import com.garlato.navitia.sdk.data.expert.Coord
import com.garlato.navitia.sdk.data.expert.Place
import com.garlato.navitia.sdk.data.expert.Places
import com.garlato.navitia.sdk.engine.toolbox.model.SectionMode
import com.garlato.navitia.sdk.ui.bookmark.data.toAddressDomains
import com.garlato.navitia.sdk.ui.bookmark.domain.DeparturesDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.DisruptionDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteAddressDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteStationDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.LineDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.PassageDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.PeriodDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.SectionDomain
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.AddressType
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoriteAddressModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.toDeparturesModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.toFavoriteAddressModels
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.toFavoriteStationModels
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.toSectionModels
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules the favourites pages rest on, through the SDK's own mappers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoriteMappingRulesTest {

    /**
     * Builds an address domain from fixed values, passing the given id in both the second and
     * third positions and the given type last.
     */
    private fun address(id: String, type: String) = FavoriteAddressDomain(1, id, id, "1", "Road", "City", "100", type)

    @Test
    fun addressesListHomeAndWorkSlotsFirst() {
        // Passes only an other address and a work address, in that order.
        val models = listOf(address("gym", "other"), address("office", "work")).toFavoriteAddressModels()
        // Three models come back: a home slot is added although no home was saved, and work moves
        // ahead of other.
        assertEquals(listOf(AddressType.HOME, AddressType.WORK, AddressType.OTHER), models.map { (it as FavoriteAddressModel).type })
        // The added home slot has an empty id, while the saved addresses keep their own ids.
        assertEquals(listOf("", "office", "gym"), models.map { (it as FavoriteAddressModel).id })
    }

    @Test
    fun aBikeRideAfterABikeShareRentalIsShownAsBikeShare() {
        // Builds a section with blank text fields, varying only its last two arguments, mode and
        // type.
        fun section(type: String, mode: String) = SectionDomain("", "", 60, "", "", "", mode, type)
        val modes = listOf(
            section("street_network", "bike"), section("bss_rent", "walking"), section("street_network", "bike")
        ).toSectionModels().map { it.mode }
        // The bike ride before the rental stays BIKE, while the rental and the bike ride after it
        // both map to BSS, so the mapping depends on section order.
        assertEquals(listOf(SectionMode.BIKE, SectionMode.BSS, SectionMode.BSS), modes)
    }

    @Test
    fun departuresAreGroupedByLineAndDestinationThreeAtMost() {
        // A fixed clock, so every passage time is a known minute past 08:00.
        val now = DateTime(2026, 12, 14, 8, 0)
        fun passage(destination: String, minute: Int, realTime: Boolean = false) =
            PassageDomain(destination, realTime, now.plusMinutes(minute), "line:B", "route:B")
        // Five passages of one line: four towards Hillside at minutes 1, 9, 17 and 25, and one
        // towards Central at minute 2.
        val groups = DeparturesDomain(now, listOf(
            passage("Hillside", 1), passage("Central", 2), passage("Hillside", 9, realTime = true), passage("Hillside", 17), passage("Hillside", 25)
        )).toDeparturesModel()
        // Groups follow the order in which destinations first appear: Hillside at minute 1, then
        // Central at minute 2.
        assertEquals(listOf("Hillside", "Central"), groups.map { it.destination })
        // Hillside keeps only its first three departures, 1, 9 and 17; the one at minute 25 is
        // dropped.
        assertEquals(listOf(1, 9, 17), groups[0].nextDepartures.map { it.minuteOfHour })
        // Hillside, which holds the real-time passage at minute 9, is real time; Central, with
        // none, is not.
        assertEquals(listOf(true, false), groups.map { it.isRealTime })
    }

    @Test
    fun aStationIsDisruptedOnlyWhileADisruptionOfItsLineApplies() {
        val line = LineDomain("line:B", "B", "0064B0", "FFFFFF", null, "Tramway", "Tramway", null)
        val station = FavoriteStationDomain("Market Square", line, "stop_area:MKT", LatLng(45.0, 5.0), "Hillside", "route:B")
        fun disruption(lineId: String, begin: DateTime, end: DateTime) =
            DisruptionDomain("d", lineId, "stop_area:MKT", listOf(PeriodDomain(begin, end)))
        // Uses the real clock, so each period is set in whole days relative to now.
        val now = DateTime.now()
        // A period that spans now on the station's own line marks the station disrupted.
        assertEquals(true, listOf(station).toFavoriteStationModels(listOf(disruption("line:B", now.minusDays(1), now.plusDays(1)))).single().isDisrupted)
        // A period that starts tomorrow does not mark it yet.
        assertEquals(false, listOf(station).toFavoriteStationModels(listOf(disruption("line:B", now.plusDays(1), now.plusDays(2)))).single().isDisrupted)
        // A current disruption of another line leaves the station undisrupted, even at the same
        // stop area.
        assertEquals(false, listOf(station).toFavoriteStationModels(listOf(disruption("line:A", now.minusDays(1), now.plusDays(1)))).single().isDisrupted)
    }

    @Test
    fun anAddressTakesItsCityRegionBeforeItsDepartment() {
        // The county region is listed first and the city region second.
        val address = Address("address:9", "Quay Street", "4", listOf(
            AdministrativeRegion(8, "10000", "Lumen County"), AdministrativeRegion(9, "10100", "Port Lumen")
        ), Coord(45.0, 5.0))
        val domain = Places(listOf(Place("address:9", "4 Quay Street", Place.EmbeddedType.ADDRESS, Coord(45.0, 5.0), address = address)))
            .toAddressDomains().single()
        // Both the zip code and the label come from the second region, Port Lumen, even though it
        // is listed after the county.
        assertEquals("10100" to "Port Lumen", domain.zipCode to domain.label)
    }
}
