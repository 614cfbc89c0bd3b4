/*
 * Starts the whole application through host.Host as program B and uses it as a user would, from
 * the sign-in slides to the transit page and its purchase, ticket and service screens. The device
 * location goes in as a system property. signIn sets it before starting, and stop clears it,
 * closes the host and resets TrademarkSingleton, so no state carries into the next test. The
 * helpers read the screen directly: the visible bottom-navigation items, the page in
 * fragment_container, the rows of a RecyclerView and form fields by hint. Each until step in a
 * chain waits up to 10 000 ms for its condition before the next click.
 */
package group.flowbird.transit

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.signInFromSlides
import group.flowbird.transit.fragment.viewpager.TransitFragment
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Program B from its start, signed in near a city of the ticketing stand-in's operator (Northville): its transit page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class TransitStartTest {

    /**
     * Set by signIn so that stop can close it; it stays null if a test fails before signing in.
     */
    private var host: Host? = null

    @After
    fun stop() {
        host?.close()
        // TrademarkSingleton is process-wide, so it is reset here; otherwise the next test would
        // start with this test's trademark.
        TrademarkSingleton.trademark = null
        System.clearProperty("location")
    }

    /** Signs in from the first slides at the location and opens the main screen. */
    private fun signIn(login: String, password: String, location: String = NORTHVILLE): Host {
        System.setProperty("location", location)
        // also stores the host before signInFromSlides runs, so stop still closes it if signing in
        // fails.
        return Host.start("B", null).also { host = it }.signInFromSlides(login, password)
    }

    /**
     * Only visible menu items count, so a page hidden for the current location is absent from the
     * result.
     */
    private fun Host.offeredPages(): List<Int> = (find("bottom_navigation") as BottomNavigationView).menu
        .let { menu -> (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.itemId } }

    private fun Host.page() = (front() as MainActivity).supportFragmentManager.findFragmentById(R.id.fragment_container)

    /** The rows (tickets, proposals, services: title and the line under it) the list with that id shows. */
    private fun Host.rows(listId: Int): List<Pair<String, String>> = front().findViewById<RecyclerView>(listId)?.takeIf { it.isShown }
        ?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.orEmpty()
        .mapNotNull { row -> row.findViewById<TextView>(R.id.ticket_title)?.let { it.text.toString() to row.findViewById<TextView>(R.id.ticket_date).text.toString() } }

    /**
     * Returns the titles from rows(), where a missing or hidden list gives an empty list and
     * laid-out children without a ticket_title are skipped.
     */
    private fun Host.titles(listId: Int): List<String> = rows(listId).map { it.first }

    /** Buys the proposal of that label and category from the transit page: the purchase page, the checkout, its summary. */
    private fun Host.buy(category: Int, label: String): Host = click("transit_buy_button")
        .until({ front().findViewById<View>(R.id.purchase_category) != null }, 10_000).click("purchase_category", category)
        .until({ label in titles(R.id.recycler_view) }, 10_000)
        .row("recycler_view", titles(R.id.recycler_view).indexOf(label))
        .until({ front().findViewById<View>(R.id.button_layout)?.isShown == true }, 10_000)
        .click("button_layout").until({ dialog() != null }, 10_000).click("button1")
        .until({ page() is TransitFragment }, 10_000)

    /** The parameter form's field with that hint (the form's fields have no ids). */
    private fun Host.field(hint: String): EditText = page()!!.childFragmentManager.findFragmentById(R.id.parameters_container)!!
        .requireView().let { it as LinearLayout }.let { form -> (0 until form.childCount).map { form.getChildAt(it) } }
        .filterIsInstance<EditText>().first { it.hint == hint }

    @Test
    fun noTransitPageWhereTheOperatorServesNoCity() {
        // In the TIMES_SQUARE location the operator serves no city, so the map is the only page
        // offered.
        val host = signIn("driver@example.com", "Parking2024", TIMES_SQUARE)
        assertEquals(listOf(R.id.page_map), host.offeredPages())
    }

    @Test
    fun aTicketBoughtOnTheTransitPageIsAmongTheActiveTicketsWithItsDetails() {
        val host = signIn("driver@example.com", "Parking2024")
        // Near NORTHVILLE the transit page joins the map, in that menu order.
        assertEquals(listOf(R.id.page_map, R.id.page_transit), host.offeredPages())
        // BUS is the position clicked in the purchase_category selector; the bought ticket must
        // then be the only active one before its row is opened.
        host.click("page_transit").buy(BUS, "Bus single ride")
            .until({ host.titles(R.id.tickets_list) == listOf("Bus single ride") }, 10_000)
        host.row("tickets_list", 0)
        assertEquals("Bus single ride", (host.find("active_ticket_label") as TextView).text.toString())
        host.find("active_ticket_qr")
    }

    @Test
    fun anEndedTicketIsListedAmongTheExpiredAndBoughtAgain() {
        val host = signIn("driver@example.com", "Parking2024")
        // The ended shuttle shows up only once the expired tab is selected, not among the active
        // tickets.
        host.click("page_transit").buy(SHUTTLE, "Night shuttle (ended)").click("transit_expired_tab")
            .until({ host.titles(R.id.tickets_list) == listOf("Night shuttle (ended)") }, 10_000)
        host.row("tickets_list", 0)
        assertEquals("Night shuttle (ended)", (host.find("ticket_title") as TextView).text.toString())

        // Buy again opens the checkout directly, with the same ticket label filled in.
        host.click("expired_buy_again_button").until({ host.front().findViewById<View>(R.id.button_layout)?.isShown == true }, 10_000)
        assertEquals("Night shuttle (ended)", (host.find("ticketLabel") as TextView).text.toString())
    }

    @Test
    fun aServiceSignsInAfterAWrongPasswordThenShowsItsAccount() {
        val host = signIn("driver@example.com", "Parking2024")
        // The services list must hold exactly these two rows in this order, so row 1 is the
        // bike-share account.
        host.click("page_transit").click("transit_services_button")
            .until({ host.titles(R.id.recycler_view) == listOf("Parking", "Bike share account") }, 10_000)
            .row("recycler_view", 1)
        host.field("E-mail").setText("rider@example.com")
        host.field("Password").setText("wrong")
        // The wrong password comes back as an alert with the server's message; button1 dismisses
        // it, and the e-mail field keeps its text for the retry.
        host.click("transit_third_party_login_button")
            .until({ (host.dialog() as? AlertDialog)?.let { shadowOf(it).message?.toString() } == "Wrong login or password" }, 10_000)
        host.click("button1")
        host.field("Password").setText("pedal42")
        // After sign-in each service row shows its status under its title; opening the bike row
        // loads the profile form, and runCatching covers the moment before that form exists, when
        // field throws.
        host.click("transit_third_party_login_button")
            .until({ host.rows(R.id.recycler_view) == listOf("Parking" to "Account", "Bike share account" to "Signed in") }, 10_000)
            .row("recycler_view", 1)
            .until({ runCatching { host.field("First name").text.toString() }.getOrNull() == "Robin" }, 10_000)
    }

    @Test
    fun theParkingServiceMenuListsTheAccountsVehicles() {
        // an account whose vehicles are managed for it: it sees them, read-only
        val host = signIn("commuter@example.com", "Transit2025")
        // The Parking row is opened as row 0; its label is checked on the screen that follows.
        host.click("page_transit").click("transit_services_button")
            .until({ "Parking" in host.titles(R.id.recycler_view) }, 10_000).row("recycler_view", 0)
        assertEquals("Parking", (host.find("transit_third_party_label") as TextView).text.toString())
        // static_list_item 0 opens the vehicle list, and the wait compares the plates of the rows
        // that are laid out.
        host.click("static_list_item", 0).until({
            host.front().findViewById<RecyclerView>(R.id.rvVehicles)?.let { list ->
                (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.vehicle_plate)?.text?.toString() }
            } == listOf("FLT7001")
        }, 10_000)
        assertTrue(host.page() is group.flowbird.mpp.fragments.vehicles.ViewModeVehicleListFragment)
    }

    private companion object {
        /**
         * Locations as "latitude,longitude" strings for the location property that signIn sets.
         */
        const val NORTHVILLE = "48.853,2.349"
        const val TIMES_SQUARE = "40.758,-73.9855"
        /**
         * Positions in the purchase_category selector, passed to click by buy.
         */
        const val BUS = 1
        const val SHUTTLE = 3
    }
}
