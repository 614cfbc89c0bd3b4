package com.garlato.navitia.sdk

import android.app.Application
import android.widget.EditText
import android.widget.ImageButton
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.garlato.navitia.sdk.ui.bookmark.R
import com.garlato.navitia.sdk.ui.bookmark.core.AddressBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI
import com.garlato.navitia.sdk.ui.bookmark.core.LineBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.PoiBookmark
import com.garlato.navitia.sdk.ui.bookmark.core.StationBookmark
import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.FavoriteFragment
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.RoadmapFragment
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoritesTest {

    private fun NavitiaHostActivity.current() = supportFragmentManager.findFragmentById(NavitiaHostActivity.CONTAINER)

    @Test
    fun addsAndRemovesAHomeAddress() {
        val host = startHost(FavoriteFragment.newInstance(showBack = true, tabPosition = 2))
        val tabs = host.findViewById<TabLayout>(R.id.tab_layout_favorite)
        assertEquals(listOf("Transports", "Journeys", "Addresses"), (0 until tabs.tabCount).map {
            tabs.getTabAt(it)!!.customView!!.findViewById<android.widget.TextView>(R.id.text_view_tab_favorite).text.toString()
        })

        // The empty home slot opens the address search; the picked address fills it.
        host.waitForText("Home\nAdd an address").performClick()
        waitUntil("address search") { host.current() !is FavoriteFragment }
        host.findViewById<EditText>(R.id.edit_text_autocompletion).setText("college")
        host.waitForText("18 College Avenue, 10200 Port Lumen").performClick()
        waitUntil("favourites") { host.current() is FavoriteFragment }
        host.waitForText("Home\n18 College Avenue, Port Lumen")

        // Its menu deletes it, and the slot is empty again.
        host.findText("Home\n18 College Avenue")!!.performClick()
        host.waitForText("Delete").performClick()
        host.waitForText("Home\nAdd an address")
        waitUntil("address deleted") { Executors.newSingleThreadExecutor().submit<Boolean> { BookmarkUI.getInstance().fetchAddresses().isEmpty() }.get() }
    }

    private fun NavitiaHostActivity.showFavorites(tabPosition: Int = 0) = supportFragmentManager.beginTransaction()
        .replace(NavitiaHostActivity.CONTAINER, FavoriteFragment.newInstance(tabPosition = tabPosition)).commitNow()

    private fun inBackground(work: () -> Unit) = Executors.newSingleThreadExecutor().submit(work).get()

    @Test
    fun listsTransportsWithDeparturesAndAvailability() {
        val host = startHost(JourneysFragment.newInstance())
        inBackground {
            BookmarkUI.getInstance().saveStation(StationBookmark(
                "stop_area:MKT", LatLng(45.006, 5.0), "Hillside", "route:line:B:forward", "Market Square",
                listOf(LineBookmark("line:B", "B", "Tramway", "Tramway", "0064B0", "FFFFFF"))
            ))
        }
        host.showFavorites()
        host.waitForText("Stations")
        // Line B is disrupted by works at the time of the test; its next departures both ways.
        host.waitForText("B · Market Square · disrupted")
        host.waitForText("Hillside: 08:05, 08:13, 08:21")
        host.waitForText("Central Station: 08:00, 08:08, 08:16")

        // Live updates reach the page one at a time (the adapter applies the first payload of a
        // frame), so the bike-share station is looked at on its own.
        inBackground {
            BookmarkUI.getInstance().deleteStation("stop_area:MKT", "line:B")
            BookmarkUI.getInstance().savePoi(PoiBookmark(
                "poi:bss:central", LatLng(45.0003, 5.0004), "Bike share Central",
                AddressBookmark(id = "", name = "", houseNumber = "", roadName = "", postalCode = "", city = "", type = ""),
                "BSS", "bss", "demo"
            ))
        }
        host.showFavorites()
        host.waitForText("Bike-share stations")
        host.waitForText("Bike share Central · 35% available")
        assertNull(host.findText("Market Square"))
    }

    @Test
    fun savesAJourneyFromItsRoadmapAndOpensItFromTheFavourites() {
        val host = startHost(JourneysFragment.newInstance("stop_area:HAR" to "Harbour", "stop_area:UNI" to "University"))
        host.waitForText("A › B").performClick()
        waitUntil("roadmap") { host.current() is RoadmapFragment }
        host.waitForText("Harbour → University")
        host.findViewById<ImageButton>(R.id.image_button_roadmap_bookmark).performClick()
        waitUntil("journey saved") {
            Executors.newSingleThreadExecutor().submit<Boolean> { BookmarkUI.getInstance().fetchJourneys().size == 1 }.get()
        }

        host.showFavorites(tabPosition = 1)
        host.waitForText("Harbour → University\nA › B").performClick()
        host.waitForText("Show the roadmap").performClick()
        waitUntil("roadmap of the travel") { host.current() is RoadmapFragment }
        host.waitForText("Metro A → Stadium")

        // Removing it from the roadmap (once it shows as saved) empties the journeys page.
        waitUntil("saved star") {
            shadowOf(host.findViewById<ImageButton>(R.id.image_button_roadmap_bookmark).drawable).createdFromResId ==
                android.R.drawable.star_big_on
        }
        host.findViewById<ImageButton>(R.id.image_button_roadmap_bookmark).performClick()
        waitUntil("journey removed") {
            Executors.newSingleThreadExecutor().submit<Boolean> { BookmarkUI.getInstance().fetchJourneys().isEmpty() }.get()
        }
        host.showFavorites(tabPosition = 1)
        host.waitForText("No favourite yet")
        assertNull(host.findText("Harbour → University"))
        assertEquals(1, host.findViewById<ViewPager2>(R.id.view_pager2_favorite).currentItem)
    }
}
