/*
 * Each test starts a fresh host with startHost, drives the journeys screen the way a user does,
 * and polls with waitForText or waitUntil, because the screen fills itself from work done off the
 * main thread. startHost fixes the planner's clock at 08:00, so the times, departures and
 * occupancy asserted here repeat on every run. Favourites are saved through the BookmarkUI
 * singleton that startHost sets up. A search made in one host is listed as a recent journey in the
 * next host started within the same test.
 */
package com.garlato.navitia.sdk

import android.app.Application
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI
import com.garlato.navitia.sdk.ui.bookmark.core.JourneyBookmark
import com.garlato.navitia.sdk.ui.journey.R
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.OccupancyBottomSheetFragment
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.RoadmapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h1400dp")
class JourneysTest {

    /**
     * Typing the query starts a place lookup whose suggestions arrive later, so the suggestion is
     * waited for before it is clicked to fill the field.
     */
    private fun NavitiaHostActivity.choose(field: Int, query: String, suggestion: String) {
        findViewById<EditText>(field).setText(query)
        waitForText(suggestion).performClick()
    }

    @Test
    fun searchesAJourneyAndOpensItsRoadmap() {
        val host = startHost(JourneysFragment.newInstance())
        host.choose(R.id.clearable_edit_text_journeys_origin, "harb", "Harbour")
        host.choose(R.id.clearable_edit_text_journeys_destination, "univ", "University")

        // Harbour → University: metro A to Central Station, then tram B; the next departures follow.
        val result = host.waitForText("A › B")
        // The row starts with departure, arrival and duration: 08:00 to 08:16 is 16 min.
        // startsWith leaves the rest of the row's text unchecked.
        assertTrue(result.text.startsWith("08:00 – 08:16 (16 min)"))
        // The later departures follow at five-minute steps after the first.
        host.waitForText("→ 08:00, 08:05, 08:10")

        result.performClick()
        // Opening the roadmap replaces the journeys screen in the host container, and the test
        // polls for it rather than checking once.
        waitUntil("roadmap") { host.supportFragmentManager.findFragmentById(NavitiaHostActivity.CONTAINER) is RoadmapFragment }
        host.waitForText("Harbour → University")
        // Each section reads mode and line, direction, boarding and alighting stops, and ride
        // time. Here 4 plus 6 minutes of riding fall within the 16 minutes the row showed.
        host.waitForText("Metro A → Stadium: Harbour – Central Station (4 min)")
        host.waitForText("Tramway B → Hillside: Central Station – University (6 min)")

        // The search is kept among the recent journeys of the next visit.
        startHost(JourneysFragment.newInstance()).apply {
            waitForText("Recent journeys")
            waitForText("Harbour → University")
        }
    }

    @Test
    fun reportsAnUnknownPlace() {
        val host = startHost(JourneysFragment.newInstance())
        // A name the planner cannot match gets a message quoting the typed text.
        host.findViewById<EditText>(R.id.clearable_edit_text_journeys_destination).setText("Atlantis")
        host.waitForText("No place matches \"Atlantis\"")

        // An end the planner does not know, handed in by a caller, is reported too.
        val unknown = startHost(JourneysFragment.newInstance("stop_area:CEN" to "Central Station", "stop_area:NOWHERE" to "Nowhere"))
        // Places passed to newInstance as id-to-name pairs are planned at once, and the message
        // names the unknown id, not its name.
        unknown.waitForText("Unknown place stop_area:NOWHERE")
    }

    /** The journeys screen, shown again after a favourite journey from Harbour to the place is saved. */
    private fun startWithFavouriteFromHarbour(to: String, toId: String): NavitiaHostActivity {
        val host = startHost(JourneysFragment.newInstance())
        // The save runs on a separate single thread, and get() blocks until it has finished, so
        // the bookmark is stored before the screen is rebuilt.
        java.util.concurrent.Executors.newSingleThreadExecutor().submit {
            // The bookmark id joins "travel:", the origin id and the destination id, giving
            // "travel:stop_area:HAR:stop_area:UNI" for University.
            BookmarkUI.getInstance().saveJourney(JourneyBookmark(
                "travel:stop_area:HAR:$toId", "Harbour", "stop_area:HAR", to, toId, emptyList(), false
            ))
        }.get()
        // A new JourneysFragment replaces the first one, so the list is loaded again with the new
        // favourite. commitNow makes it show before returning.
        host.supportFragmentManager.beginTransaction()
            .replace(NavitiaHostActivity.CONTAINER, JourneysFragment.newInstance()).commitNow()
        return host
    }

    @Test
    fun offersAnotherSearchForAFavouriteThatCanNoLongerBePlannedAndDeletesIt() {
        val host = startWithFavouriteFromHarbour("Closed Pier", "stop_area:GONE")

        // Tapping a favourite has it checked with the planner. For stop_area:GONE no plan exists,
        // so a notice replaces the roadmap.
        host.waitForText("Harbour → Closed Pier").performClick()
        host.waitForText("This journey is not available any more.")
        host.waitForText("Search another journey").performClick()
        // Searching another journey keeps the favourite's origin and resets the destination label
        // to "To".
        waitUntil("origin kept") { host.findViewById<TextView>(R.id.text_view_journeys_origin).text == "Harbour" }
        assertEquals("To", host.findViewById<TextView>(R.id.text_view_journeys_destination).text)

        // A long press offers deletion. After Delete, no visible text, dialogs included, may still
        // mention the place.
        host.waitForText("Harbour → Closed Pier").performLongClick()
        host.waitForText("Delete").performClick()
        waitUntil("favourite deleted") { host.findText("Closed Pier") == null }
    }

    @Test
    fun showsLiveBikeShareAvailabilityOnABikeShareRoadmap() {
        // With two addresses as ends, the planner offers a bike-share journey, and its row lists
        // the sections by mode.
        val host = startHost(JourneysFragment.newInstance("address:1" to "4 Quay Street", "address:2" to "18 College Avenue"))
        host.waitForText("walking › bss › bike › bss › walking").performClick()
        waitUntil("roadmap") { host.supportFragmentManager.findFragmentById(NavitiaHostActivity.CONTAINER) is RoadmapFragment }
        // Bikes to rent at the first station, free stands at the last.
        host.waitForText("Bike share Harbour: 5/15")
        // Both stations of the ride show their own pair of counts on the roadmap.
        host.waitForText("Bike share University: 3/12")
    }

    @Test
    fun showsTheOccupancySheetOfARide() {
        val host = startHost(JourneysFragment.newInstance("stop_area:CEN" to "Central Station", "stop_area:UNI" to "University"))
        // The first text containing "(6 min)" is the row of the single tram B ride, and clicking
        // it opens its roadmap.
        host.waitForText("(6 min)").performClick()
        // 08:00 is a busy hour of line B.
        val ride = host.waitForText("Occupancy: FEW_SEATS_AVAILABLE")
        ride.performClick()
        // The roadmap shows the sheet through its own child fragment manager, so the sheet is
        // looked up there by its tag.
        waitUntil("occupancy sheet") {
            (host.supportFragmentManager.findFragmentById(NavitiaHostActivity.CONTAINER) as RoadmapFragment)
                .childFragmentManager.findFragmentByTag(OccupancyBottomSheetFragment.TAG) != null
        }
        val sheet = (host.supportFragmentManager.findFragmentById(NavitiaHostActivity.CONTAINER) as RoadmapFragment)
            .childFragmentManager.findFragmentByTag(OccupancyBottomSheetFragment.TAG) as DialogFragment
        // Back and outside taps do not cancel the sheet, so its close button is the way out.
        assertFalse(sheet.isCancelable)
        sheet.requireView().findViewById<android.view.View>(R.id.image_button_dialog_occupancy_close).performClick()
        // Closing counts as done once the dialog is gone or the fragment is removed.
        waitUntil("sheet closed") { sheet.dialog == null || !sheet.isAdded }
    }

    @Test
    fun leavingBeforeAFavouriteJourneyIsCheckedOpensNothing() {
        val host = startWithFavouriteFromHarbour("University", "stop_area:UNI")
        host.waitForText("Harbour → University").performClick()
        // The screen is left before the check answers; its answer then opens no roadmap.
        host.supportFragmentManager.beginTransaction()
            .replace(NavitiaHostActivity.CONTAINER, androidx.fragment.app.Fragment()).commitNow()
        // No condition can signal that nothing happened, so the looper is idled a hundred times
        // with 10 ms pauses, about one second, to let the late answer arrive.
        repeat(100) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // A plain Fragment holds the container, so a RoadmapFragment here would mean the late
        // answer still navigated.
        assertFalse(host.supportFragmentManager.findFragmentById(NavitiaHostActivity.CONTAINER) is RoadmapFragment)
    }
}
