/*
 * Tests the parking-ticket details screen against an MppServer. Before each test the repository
 * signs in on the main looper, fetching a token and then logging in by e-mail. runningTicket
 * creates and confirms an order through Rest.api so the server holds a running ticket. openTicket
 * opens ParkingDetailsTicketFragment with a product JSON that names that order as its
 * ticketNumber. Extending is checked through the order confirmation the repository holds
 * afterwards. Stopping is checked through the order status the server reports and the alerts the
 * screen shows.
 */
package group.flowbird.transit

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.runOnMainLooper
import group.flowbird.transit.fragment.details.ParkingDetailsTicketFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.mpp.MppServer
import group.flowbird.mpp.startMppServer

/** A parking ticket bought through the parking service: its details, extend and stop against program B's orders. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class ParkingTicketDetailsTest {
    private lateinit var server: MppServer
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationParkeon
    /**
     * Read through a getter, so each access goes through the root component, and it throws if
     * rootComponent is null.
     */
    private val repository get() = ApplicationParkeon.rootComponent!!.flowbirdRepository()

    @Before
    fun signIn() {
        server = startMppServer()
        runOnMainLooper {
            // The token is fetched before the e-mail login, and both calls run on the main looper.
            repository.getJwt("driver@example.com", "Parking2024")
            repository.loginWithEmail("driver@example.com", "Parking2024")
        }
    }

    @After
    fun stop() = server.close()

    /** A paid parking order of the van, as the parking service's ticket names it. */
    private fun runningTicket(): String = runOnMainLooper {
        // The order is created from an XML body for the plate HNV8831 with class arrive, then
        // confirmed, so the server holds it as a running ticket. Its id is returned.
        val order = Rest.api.orderCreate("arrive", null, null,
            "<order><parkingTicket><class>arrive</class><vehicle><plate>HNV8831</plate></vehicle></parkingTicket></order>").body()!!
        Rest.api.confirmOrder(order.orderId, "PA-1001", "")
        order.orderId
    }

    private fun openTicket(ticketNumber: String): MainActivity {
        // Only ticketNumber varies. The order, ticket and extension blocks are fixed JSON from
        // which the screen takes plate, place, prices and whether extend and stop apply.
        val options = """{"ticketNumber":"$ticketNumber",
            "parkingOrder":{"vehicle":{"plate":"HNV8831","label":"Van"},"startTime":"2026-12-15T09:00:00.000Z","endTime":"2026-12-15T10:00:00.000Z","formattedPrice":"$5.25"},
            "parkingTicket":{"posLabel":"Main St","city":"New York","usertype":"resident","vehiclePlate":"HNV8831","startTime":"2026-12-15T09:00:00.000Z",
              "duration":"120","parkingAmount":"10.50","endTime":"2026-12-15T11:00:00.000Z","ticketType":"HOURLY","isExtendable":"true","isStoppable":"true"},
            "extensionOrders":{"endTime":"2026-12-15T11:00:00.000Z","formattedPrice":"$5.25"}}"""
        val data = """{"thirdPartyAdapterId":"ext-parking-mpp","operatorId":"MPP","formattedPrice":"$10.50",
            "startDate":"2026-12-15T09:00:00.000Z","endDate":"2026-12-15T11:00:00.000Z","options":$options}"""
        // The data above is nested under dataBlock.json.datablockData, beside the operatorId and
        // label.
        val product = """{"dataBlock":{"id":"DB-1","operatorId":"MPP","json":{"label":"Hourly parking","datablockData":$data}},
            "dataBlockInfo":{"label":"Hourly parking"}}"""
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.goToFragment(ParkingDetailsTicketFragment::class.java.canonicalName, Bundle().apply { putString("product", product) })
        shadowOf(Looper.getMainLooper()).idle()
        return host
    }

    private fun shownMessage(): String {
        // Waits past any ProgressDialog for a shown alert. Dismissing the alert after reading it
        // makes the next call wait for a new one, since a dismissed dialog no longer passes
        // isShowing.
        TransitTestHost.waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !is ProgressDialog && it.isShowing } }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        return shadowOf(dialog).message.toString().also { dialog.dismiss() }
    }

    @Test
    fun extendMakesAnExtensionOrderOfTheRunningTicketToPay() {
        val ticket = runningTicket()
        val host = openTicket(ticket)
        // The plate and the vehicle label are joined with a hyphen; the place and the city are
        // joined with a comma and a space.
        assertEquals("HNV8831-Van", host.findViewById<TextView>(R.id.transit_parking_ticket_plate).text.toString())
        assertEquals("Main St, New York", host.findViewById<TextView>(R.id.transit_parking_ticket_location).text.toString())
        // One extension row matches the single extensionOrders entry in the options.
        assertEquals(1, host.findViewById<ViewGroup>(R.id.extension_container).childCount)
        assertEquals(View.GONE, host.findViewById<View>(R.id.stopped_ticket_value).visibility)

        val extend = host.findViewById<TextView>(R.id.transit_parking_ticket_extend_btn)
        assertEquals(View.VISIBLE, extend.visibility)
        extend.performClick()
        // Waits until the repository holds a confirmation for an order other than the running
        // ticket, which is the new extension order.
        TransitTestHost.waitFor { (repository.accountRepository.orderConfirmation as? OrderConfirmationJson)?.orderId.let { it != null && it != ticket } }
        val extension = repository.accountRepository.orderConfirmation as OrderConfirmationJson
        // The extension order is only created and not yet paid.
        assertEquals("created", server.orderStatus(extension.orderId))
        // The van's hour from the tariff (3.50 × 1.5).
        assertEquals(5.25f, extension.getAmount(null, null))
    }

    @Test
    fun stopEndsTheTicketOnceAndAStoppedTicketIsNotExtended() {
        val ticket = runningTicket()
        val host = openTicket(ticket)
        val stop = host.findViewById<TextView>(R.id.transit_parking_ticket_stop_btn)
        // After stopping, the screen shows the stopped message, the server marks the order
        // stopped, and the stop button is hidden.
        stop.performClick()
        assertEquals(app.getString(R.string.transit_parking_stopped), shownMessage())
        assertEquals("stopped", server.orderStatus(ticket))
        assertEquals(View.GONE, stop.visibility)

        // The same ticket, opened again from its old data, is refused by the server.
        val again = openTicket(ticket)
        // The reopened screen comes from the same JSON, which still marks the ticket as stoppable
        // and extendable. Both buttons can therefore be pressed, and the server's refusals appear
        // as alerts.
        again.findViewById<View>(R.id.transit_parking_ticket_stop_btn).performClick()
        assertEquals("This ticket is not running", shownMessage())
        again.findViewById<View>(R.id.transit_parking_ticket_extend_btn).performClick()
        assertEquals("This ticket cannot be extended", shownMessage())
        // The refused extension leaves no order confirmation in the repository.
        assertNull(repository.accountRepository.orderConfirmation)
    }
}
