/*
 * Drives the bookmark screens end to end inside a NavitiaHostActivity under Robolectric. Each test
 * starts the host with a fragment through startHost, clicks views found by their text, and waits
 * with waitUntil and waitForText for the store and view model to catch up. Store calls run on a
 * worker thread through a single-thread executor. The tests cover adding and deleting a home
 * address, listing stations with departures and bike-share availability, counting live polling
 * threads, and saving a journey from its roadmap and reopening it.
 */
package com.garlato.navitia.sdk

import android.app.Application
import android.widget.EditText
import android.widget.ImageButton
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.garlato.navitia.sdk.ui.bookmark.R
import com.garlato.navitia.sdk.ui.bookmark.core.AddressBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkNavigation
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI
import com.garlato.navitia.sdk.ui.bookmark.core.LineBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.PoiBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.StationBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.util.PoiType
import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.FavoriteFragment
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.RoadmapFragment
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * RecyclerView lays out only visible rows, so a 1400dp tall screen keeps more rows laid out where
 * text lookups can find them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h1400dp")
class FavoritesTest {

    /**
     * Returns the fragment now shown in the host's container, which tells which screen navigation
     * reached.
     */
    private fun NavitiaHostActivity.current() = supportFragmentManager.findFragmentById(NavitiaHostActivity.CONTAINER)

    @Test
    fun addsAndRemovesAHomeAddress() {
        // Collects every navigation event the host reports, in order.
        val navigations = mutableListOf<BookmarkNavigation>()
        // Starts on the addresses tab, index 2, with a back button shown.
        val host = startHost(FavoriteFragment.newInstance(showBack = true, tabPosition = 2), onNavigate = { navigations.add(it) })
        val tabs = host.findViewById<TabLayout>(R.id.tab_layout_favorite)
        // Reads the three tab titles, in order, from each tab's custom view.
        assertEquals(listOf("Transports", "Journeys", "Addresses"), (0 until tabs.tabCount).map {
            tabs.getTabAt(it)!!.customView!!.findViewById<android.widget.TextView>(R.id.text_view_tab_favorite).text.toString()
        })

        // The empty home slot opens the address search; the picked address fills it.
        host.waitForText("Home\nAdd an address").performClick()
        // Any fragment other than FavoriteFragment counts as having reached the search screen.
        waitUntil("address search") { host.current() !is FavoriteFragment }
        host.findViewById<EditText>(R.id.edit_text_autocompletion).setText("college")
        // Each suggestion shows house number, road, postal code and city.
        host.waitForText("18 College Avenue, 10200 Port Lumen").performClick()
        waitUntil("favourites") { host.current() is FavoriteFragment }
        // The filled slot shows the address without its postal code.
        host.waitForText("Home\n18 College Avenue, Port Lumen")

        // Its menu deletes it, and the slot is empty again.
        host.findText("Home\n18 College Avenue")!!.performClick()
        // Delete is an item of the menu that the previous click opened.
        host.waitForText("Delete").performClick()
        host.waitForText("Home\nAdd an address")
        // Polls the store from a worker thread until it holds no address, so the deletion is
        // checked in storage and not only on screen.
        waitUntil("address deleted") { Executors.newSingleThreadExecutor().submit<Boolean> { BookmarkUI.getInstance().fetchAddresses().isEmpty() }.get() }

        // The back button tells the host and, with nothing stacked under the screen, ends the activity.
        host.findViewById<ImageButton>(R.id.image_button_favorite_back).performClick()
        // Three events in order: opening the search, coming back from it, and leaving the
        // favourites.
        assertEquals(listOf(BookmarkNavigation.FAVORITES_TO_ADD_ADDRESS, BookmarkNavigation.ADD_ADDRESS_BACK_TO_FAVORITES,
            BookmarkNavigation.FAVORITES_BACK_TO_EXTERNAL), navigations)
        // isFinishing is true once the activity has been asked to finish.
        assertTrue(host.isFinishing)
    }

    /**
     * Replaces the container's fragment with a new favourites page, and commitNow applies it at
     * once so current() sees it straight away.
     */
    private fun NavitiaHostActivity.showFavorites(tabPosition: Int = 0) = supportFragmentManager.beginTransaction()
        .replace(NavitiaHostActivity.CONTAINER, FavoriteFragment.newInstance(tabPosition = tabPosition)).commitNow()

    /**
     * Runs the work on a new single-thread executor and blocks until it ends; get rethrows any
     * failure wrapped in an ExecutionException.
     */
    private fun inBackground(work: () -> Unit) = Executors.newSingleThreadExecutor().submit(work).get()

    @Test
    fun listsTransportsWithDeparturesAndAvailability() {
        // Starts the host on the journeys screen; showFavorites later swaps the favourites page
        // in.
        val host = startHost(JourneysFragment.newInstance())
        // Saves one station with line B before the page opens, so the first list includes it.
        inBackground {
            BookmarkUI.getInstance().saveStation(StationBookmark(
                "stop_area:MKT", LatLng(45.006, 5.0), "Hillside", "route:line:B:forward", "Market Square",
                listOf(LineBookmark("line:B", "B", "Tramway", "Tramway", "0064B0", "FFFFFF"))
            ))
        }
        // With no argument, opens the first tab, index 0.
        host.showFavorites()
        host.waitForText("Stations")
        // Live updates reach the page as payloads, and the adapter applies only the first payload
        // of a frame: with the stand-in's instant answers they can share a frame with the list, so
        // they are checked where the view model hands them to the page.
        // Line B is disrupted by works at the time of the test; its next departures go both ways.
        host.waitForText("B · Market Square · disrupted")
        val stations = host.current() as FavoriteFragment
        // Waits for the first departures the view model publishes.
        waitUntil("departures") { stations.favoriteViewModel.departures.value != null }
        val (key, departures) = stations.favoriteViewModel.departures.value!!
        // The key joins the line id and the stop area id: line:B and stop_area:MKT give
        // line:B:stop_area:MKT.
        assertEquals("line:B:stop_area:MKT", key)
        // Each destination keeps three times eight minutes apart, formatted as HH:mm.
        assertEquals(listOf("Hillside" to listOf("08:05", "08:13", "08:21"), "Central Station" to listOf("08:00", "08:08", "08:16")),
            departures.map { next -> next.destination to next.nextDepartures.map { it.toString("HH:mm") } })

        inBackground {
            // Removes the only saved station, so the next list holds only the two places added
            // below.
            BookmarkUI.getInstance().deleteStation("stop_area:MKT", "line:B")
            // A bike-share point whose address fields are all empty.
            BookmarkUI.getInstance().savePoi(PoiBookmark(
                "poi:bss:central", LatLng(45.0003, 5.0004), "Bike share Central",
                AddressBookmark(id = "", name = "", houseNumber = "", roadName = "", postalCode = "", city = "", type = ""),
                "BSS", "bss", "demo"
            ))
            // A place of another type that has an address, so its row can show one.
            BookmarkUI.getInstance().savePoi(PoiBookmark(
                "poi:library", LatLng(45.0062, 5.0008), "City Library",
                AddressBookmark(id = "address:lib", name = "", houseNumber = "2", roadName = "Market Square", postalCode = "10100", city = "Port Lumen", type = ""),
                "OTHER", "library", "demo"
            ))
        }
        // A new page instance loads the favourites from the store again.
        host.showFavorites()
        host.waitForText("Bike-share stations")
        host.waitForText("Bike share Central")
        val favorites = host.current() as FavoriteFragment
        // Waits for the availability the view model publishes for the bike-share point.
        waitUntil("availability") { favorites.favoriteViewModel.poiAvailability.value != null }
        // The published value destructures into the point's id, its availability and its type.
        val (poiId, availability, type) = favorites.favoriteViewModel.poiAvailability.value!!
        assertEquals("poi:bss:central", poiId)
        assertEquals(PoiType.BSS, type)
        assertEquals(35, availability.filling)
        host.waitForText("Places")
        // A place's row shows its name above the house number, road and city.
        host.waitForText("City Library\n2 Market Square, Port Lumen")
        // With the station deleted, no station row remains.
        assertNull(host.findText("Market Square ·"))

        // A place's sheet plans a journey from it.
        host.findText("City Library")!!.performClick()
        // Choosing this action navigates back to the journeys screen.
        host.waitForText("Plan a journey from here").performClick()
        waitUntil("journeys") { host.current() is JourneysFragment }
        // The journeys screen takes the place's name as its origin.
        assertEquals("City Library", host.findViewById<android.widget.TextView>(R.id.text_view_journeys_origin).text)
    }

    /** Live polling timers: the view model names each after a generated call id. */
    private fun pollers(): Int {
        // Climbs to the root thread group so that enumerate sees threads from every group.
        var root = Thread.currentThread().threadGroup
        while (root.parent != null) root = root.parent
        // activeCount is only an estimate and enumerate drops threads that do not fit, so the
        // array gets twice the estimated size.
        val threads = arrayOfNulls<Thread>(root.activeCount() * 2)
        // Counts only the slots enumerate filled, keeping live threads whose names match a UUID:
        // 8, 4, 4, 4 and 12 lowercase hex digits.
        return threads.take(root.enumerate(threads)).count {
            it!!.isAlive && it.name.matches(Regex("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"))
        }
    }

    @Test
    fun refreshingTheTransportsKeepsOnePollerPerStationAndLeavingStopsThem() {
        val host = startHost(JourneysFragment.newInstance())
        inBackground {
            BookmarkUI.getInstance().saveStation(StationBookmark(
                "stop_area:MKT", LatLng(45.006, 5.0), "Hillside", "route:line:B:forward", "Market Square",
                listOf(LineBookmark("line:B", "B", "Tramway", "Tramway", "0064B0", "FFFFFF"))
            ))
        }
        // Counts the pollers before the page opens, so threads left by earlier work cancel out.
        val before = pollers()
        host.showFavorites()
        val favorites = host.current() as FavoriteFragment
        // Waits until the first list is published before refreshing.
        waitUntil("first list") { favorites.favoriteViewModel.transportFavorites.value != null }
        // Refreshes twice more, and any of these loads could start another poller.
        repeat(2) {
            // Keeps the list shown now, to detect by identity when a new one is published.
            val shown = favorites.favoriteViewModel.transportFavorites.value
            favorites.favoriteViewModel.fetchTransportFavorites()
            // !== compares references, so even an equal list counts as refreshed once it is a new
            // object.
            waitUntil("refreshed list") { favorites.favoriteViewModel.transportFavorites.value !== shown }
        }
        // After three loads there is still exactly one poller more than before, for the one saved
        // station.
        waitUntil("one poller") { pollers() == before + 1 }

        // Replacing the page ends the favourites fragment.
        host.supportFragmentManager.beginTransaction()
            .replace(NavitiaHostActivity.CONTAINER, JourneysFragment.newInstance()).commitNow()
        // The poller count falls back to the starting count once the page is gone.
        waitUntil("pollers stopped") { pollers() == before }
    }

    @Test
    fun savesAJourneyFromItsRoadmapAndOpensItFromTheFavourites() {
        // Starts a journey search from Harbour to University, given as stop area ids with their
        // names.
        val host = startHost(JourneysFragment.newInstance("stop_area:HAR" to "Harbour", "stop_area:UNI" to "University"))
        // Opens the journey whose sections read A › B.
        host.waitForText("A › B").performClick()
        waitUntil("roadmap") { host.current() is RoadmapFragment }
        host.waitForText("Harbour → University")
        // The star button saves the journey shown.
        host.findViewById<ImageButton>(R.id.image_button_roadmap_bookmark).performClick()
        // Polls the store until exactly one journey is saved with sections coded A and B;
        // singleOrNull gives null, and so a false comparison, for no journey or for several.
        waitUntil("journey saved") {
            Executors.newSingleThreadExecutor().submit<Boolean> {
                BookmarkUI.getInstance().fetchJourneys().singleOrNull()?.sections?.map { it.code } == listOf("A", "B")
            }.get()
        }

        // Tab 1 is the journeys page.
        host.showFavorites(tabPosition = 1)
        // The row shows the journey's two ends above its section codes.
        host.waitForText("Harbour → University\nA › B").performClick()
        host.waitForText("Show the roadmap").performClick()
        waitUntil("roadmap of the travel") { host.current() is RoadmapFragment }
        host.waitForText("Metro A → Stadium")

        // Removing it from the roadmap (once it shows as saved) empties the journeys page.
        waitUntil("saved star") {
            // Compares the resource id that Robolectric's shadow records for the drawable with the
            // platform's filled star.
            shadowOf(host.findViewById<ImageButton>(R.id.image_button_roadmap_bookmark).drawable).createdFromResId ==
                android.R.drawable.star_big_on
        }
        // A second click on the star removes the saved journey.
        host.findViewById<ImageButton>(R.id.image_button_roadmap_bookmark).performClick()
        waitUntil("journey removed") {
            // Polls the store from a worker thread until no journey is left.
            Executors.newSingleThreadExecutor().submit<Boolean> { BookmarkUI.getInstance().fetchJourneys().isEmpty() }.get()
        }
        host.showFavorites(tabPosition = 1)
        // The empty page shows its placeholder text.
        host.waitForText("No favourite yet")
        assertNull(host.findText("Harbour → University"))
        // The pager stays on the journeys tab it was opened on.
        assertEquals(1, host.findViewById<ViewPager2>(R.id.view_pager2_favorite).currentItem)
    }
}
