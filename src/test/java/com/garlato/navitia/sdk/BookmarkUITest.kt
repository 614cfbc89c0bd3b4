/*
 * Tests the BookmarkUI singleton under Robolectric. Each test gets the instance, initialises it
 * from a configuration file with a token, then saves, fetches and deletes bookmarks through its
 * store on a worker thread. The @After hook erases the singleton, so the next test starts with an
 * uninitialised instance. The tests check the errors init raises, how stations are keyed by stop
 * and line, how journeys keep shared sections, and how the configured coverage separates stored
 * bookmarks.
 */
package com.garlato.navitia.sdk

import android.app.Application
import android.graphics.Color
import com.google.android.gms.maps.model.LatLng
import com.garlato.navitia.sdk.engine.toolbox.util.IllegalConfigurationFileException
import com.garlato.navitia.sdk.engine.toolbox.util.NoConfigurationException
import com.garlato.navitia.sdk.engine.toolbox.util.NoTokenException
import com.garlato.navitia.sdk.ui.bookmark.core.AddressBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI
import com.garlato.navitia.sdk.ui.bookmark.core.JourneyBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.LineBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.SectionBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.StationBookmark
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** BookmarkUI as a host calls it: init from the configuration file, the delegate, the store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookmarkUITest {

    /**
     * JUnit creates a new test-class instance for each test method, so each test builds and starts
     * its own host activity.
     */
    private val activity = Robolectric.buildActivity(NavitiaHostActivity::class.java).setup().get()

    // The store refuses the main thread, as a host's calls from a worker would run.
    private fun <T> inBackground(work: () -> T): T = Executors.newSingleThreadExecutor().submit(work).get()

    /**
     * Attaching the activity first lets getDelegate return it afterwards, as the first test
     * checks. The same singleton is returned, now initialised.
     */
    private fun initFromFile(): BookmarkUI = BookmarkUI.getInstance().attachActivity(activity).apply {
        init(activity, "token", configurationJsonFile = "navitia/configuration.json")
    }

    /**
     * Erases the singleton after every test, so each test begins by getting a fresh, uninitialised
     * instance.
     */
    @After
    fun erase() = BookmarkUI.eraseInstance()

    @Test
    fun initReadsTheConfigurationFileAndChecksItsInput() {
        val bookmarkUI = BookmarkUI.getInstance()
        // Before init there is no delegate, so getDelegate throws.
        assertThrows(RuntimeException::class.java) { bookmarkUI.getDelegate() }
        // A token of one space counts as no token, even with a valid file.
        assertThrows(NoTokenException::class.java) { bookmarkUI.init(activity, " ", configurationJsonFile = "navitia/configuration.json") }
        // A token given with neither a configuration object nor a file fails as missing
        // configuration.
        assertThrows(NoConfigurationException::class.java) { bookmarkUI.init(activity, "token") }
        assertThrows(IllegalConfigurationFileException::class.java) {
            // A file name that cannot be read fails as an illegal configuration file.
            bookmarkUI.init(activity, "token", configurationJsonFile = "navitia/missing.json")
        }
        // None of the failed calls leaves the instance initialised.
        assertFalse(bookmarkUI.isInit())

        initFromFile()
        assertTrue(bookmarkUI.isInit())
        assertEquals(activity, bookmarkUI.getDelegate().getActivity())
        // The primary colour comes from the file and is compared as an Android colour int, here
        // parsed from #0064B0.
        assertEquals(Color.parseColor("#0064B0"), bookmarkUI.config.colors.primary.value)
    }

    @Test
    fun stationsKeepTheirDirectionAndAreKeyedByLine() {
        val bookmarkUI = initFromFile()
        // Two lines served by the same stop.
        val lineB = LineBookmark("line:B", "B", "Tramway", "Tramway", "0064B0", "FFFFFF")
        val line12 = LineBookmark("line:12", "12", "Bus", "Bus", "FFCD00", "000000")
        inBackground {
            bookmarkUI.saveStation(StationBookmark("stop_area:UNI", LatLng(45.012, 5.0), "Hillside", "route:line:B:forward", "University", listOf(lineB, line12)))
        }

        // Fetching by stop and line returns the saved station with its direction and route
        // unchanged.
        val station = inBackground { bookmarkUI.fetchStation("stop_area:UNI", "line:B") }!!
        assertEquals("Hillside", station.direction)
        assertEquals("route:line:B:forward", station.routeId)
        // The record still lists both lines, in the order they were saved.
        assertEquals(listOf("line:B", "line:12"), station.lines.map { it.id })
        // A line the station does not serve finds nothing, so the lookup depends on the line as
        // well as the stop.
        assertNull(inBackground { bookmarkUI.fetchStation("stop_area:UNI", "line:A") })

        inBackground { bookmarkUI.deleteStation("stop_area:UNI", "line:B") }
        assertNull(inBackground { bookmarkUI.fetchStation("stop_area:UNI", "line:B") })
        // single() also proves that exactly one station remains.
        assertEquals(listOf("line:12"), inBackground { bookmarkUI.fetchStations() }.single().lines.map { it.id })
    }

    @Test
    fun journeysShareEqualSectionsAndBookmarksStayInTheirCoverage() {
        val bookmarkUI = initFromFile()
        // The section that both journeys share.
        val rideA = SectionBookmark("A", "E2001A", "FFFFFF", "Metro", "line:A", "public_transport", "public_transport", 240)
        val walk = SectionBookmark("", "", "", "", "", "walking", "street_network", 300)
        inBackground {
            bookmarkUI.saveJourney(JourneyBookmark("travel:HAR:CEN", "Harbour", "stop_area:HAR", "Central Station", "stop_area:CEN", listOf(rideA), false))
            bookmarkUI.saveJourney(JourneyBookmark("travel:HAR:address:3", "Harbour", "stop_area:HAR", "7 Arena Road", "address:3", listOf(rideA, walk), false))
            bookmarkUI.saveAddress(AddressBookmark(id = "address:2", name = "", houseNumber = "18", roadName = "College Avenue", postalCode = "10200", city = "Port Lumen", type = "work"))
        }
        // Deleting one journey leaves the section it shared with the other.
        inBackground { bookmarkUI.deleteJourney("travel:HAR:CEN") }
        assertNull(inBackground { bookmarkUI.fetchJourney("travel:HAR:CEN") })
        // The remaining journey returns its sections equal to those saved and in the saved order.
        assertEquals(listOf(rideA, walk), inBackground { bookmarkUI.fetchJourney("travel:HAR:address:3") }!!.sections)

        // Another coverage sees none of them.
        BookmarkUI.eraseInstance()
        // Initialises with a configuration object that names the coverage elsewhere, instead of
        // reading the file.
        BookmarkUI.getInstance().init(activity, "token", com.garlato.navitia.sdk.ui.bookmark.core.BookmarkConfiguration(
            "elsewhere", com.garlato.navitia.sdk.ui.bookmark.core.BookmarkEnvironment.PROD,
            com.garlato.navitia.sdk.ui.bookmark.core.BookmarkColors("#000000", "#000000", "#000000")
        ))
        // Concatenates both lists, so one isEmpty check covers journeys and addresses.
        assertTrue(inBackground { BookmarkUI.getInstance().fetchJourneys() + BookmarkUI.getInstance().fetchAddresses() }.isEmpty())
        // Reinitialising from the file brings back the first coverage's store: the saved work
        // address is still there, so switching coverage did not erase it.
        initFromFile()
        assertEquals("work", inBackground { BookmarkUI.getInstance().fetchAddresses() }.single().type)
    }
}
