/*
 * Drives the transit checkout fragment inside MainActivity against a TicketingServer. A
 * PurchaseCategoryViewModel serves both to build baskets and to read back what was bought.
 * basketOf loads the phone's stored basket, adds each product through the model's operations one
 * at a time while waiting on each callback, and saves the result before the checkout opens with
 * it. A listener registered in start and removed in stop records every NotificationCenter event in
 * notified, so tests can check which ids fired and with what payload. Tests click through rows,
 * dialogs and activation, then list the bought products for the phone's media id.
 */
package group.flowbird.transit

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.transit.TransitTestHost.waitFor
import group.flowbird.transit.fragment.TransitModifyFragment
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment
import group.flowbird.transit.fragment.dialog.BottomSheetActivationDialog
import group.flowbird.transit.fragment.dialog.ConfirmationDialog
import group.flowbird.transit.fragment.services.ThirdPartyCreditCardActivity
import group.flowbird.transit.viewmodel.PurchaseCategoryViewModel
import lordeno.response.model.Basket
import lordeno.response.model.Product
import lordeno.response.model.datablock.BoughtProduct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.ticketing.TicketingServer

/** The checkout: basket rows, total, removal, purchase, card form of a third party, activation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class CheckoutTest {
    private lateinit var server: TicketingServer
    private lateinit var model: PurchaseCategoryViewModel
    /**
     * Holds (id, payload) pairs in arrival order. JUnit builds a new instance per test, so each
     * test starts with it empty.
     */
    private val notified = mutableListOf<Pair<Int, Any?>>()
    private val listener = NotificationCenter.NotificationListener { id, obj -> notified += id to obj }

    @Before
    fun start() {
        server = TransitTestHost.startServer()
        // the location is allowed: the map under the checkout (with a maps stand-in an earlier test installed) opens no permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        model = PurchaseCategoryViewModel()
        // Registered after the model exists, and removed in stop so that it does not keep
        // collecting into a finished test's list.
        NotificationCenter.addListener(listener)
    }

    @After
    fun stop() {
        // The listener is removed before the server stops, so nothing is recorded while the test
        // is being torn down.
        NotificationCenter.removeListener(listener)
        TransitTestHost.stopServer(server)
    }

    /** The phone's basket with the products of these codes (values as given). */
    private fun basketOf(vararg lines: Pair<String, String>): Basket {
        // The stored basket arrives by callback, so it is captured in a local and polled for.
        var basket: Basket? = null
        model.getBasketFromDB { basket = it }
        waitFor { basket != null }
        lines.forEach { (code, values) ->
            var added: Basket? = null
            // The values text is inserted raw into the product JSON, so it must already be valid
            // JSON, such as {"passengers":"1"}. Each add starts from the basket the previous add
            // returned, so products accumulate in the order given.
            model.operations.addProductToBasket(basket!!, Product("""{"code":"$code","values":$values}"""), null, { added = it }, {}, {})
            waitFor { added != null }
            basket = added
        }
        model.saveBasket(basket)
        return basket!!
    }

    private fun openCheckout(basket: Basket?): MainActivity {
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.goToFragment(TransitTicketBuyPassCartFragment::class.java.canonicalName, Bundle().apply {
            // A null basket leaves out the "basket" key, which gives an empty checkout.
            basket?.let { putString("basket", it.jsonDataAsString) }
        })
        shadowOf(Looper.getMainLooper()).idle()
        return host
    }

    /**
     * Measures and lays out on every call so that view holders exist for
     * findViewHolderForAdapterPosition. A spec of 0 means unspecified with size 0 in both
     * directions.
     */
    private fun MainActivity.rows() = findViewById<RecyclerView>(R.id.recycler_view).also {
        it.measure(0, 0); it.layout(0, 0, 1080, 5000)
    }

    private fun MainActivity.total() = findViewById<TextView>(R.id.ticket_total_price).text.toString()

    /**
     * Returns the last AlertDialog Robolectric recorded as shown, and throws
     * NoSuchElementException if none was shown.
     */
    private fun latestAlert() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()

    /**
     * Returns null when no fragment holds the tag. The cast fails if the fragment there is not a
     * DialogFragment.
     */
    private fun MainActivity.dialogFragment(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun boughtTickets(): List<BoughtProduct> {
        // Bought products are listed per media id, so the id is fetched by callback first.
        var media: String? = null
        model.getMediaId { media = it }
        waitFor { media != null }
        var bought: List<BoughtProduct>? = null
        model.operations.getAllBoughtProducts(media!!, null, model.customerId, { bought = it.boughtProducts }, {})
        waitFor { bought != null }
        return bought!!
    }

    @Test
    fun aBasketIsEditedPaidAndItsTicketActivated() {
        // The basket has three rows in this order: a one-passenger bus ride, a tram ride and a bus
        // day pass.
        val host = openCheckout(basketOf("BUS_SINGLE" to """{"passengers":"1"}""", "TRAM_SINGLE" to "{}", "BUS_DAY" to "{}"))
        assertEquals(3, host.rows().adapter!!.itemCount)
        assertEquals("€11.50", host.total())

        // The tram ride is removed from its row.
        host.rows().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.deleteIcon).performClick()
        // Confirms, in the alert the delete icon opened, the removal of row 1, the tram ride.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { host.rows().adapter!!.itemCount == 2 }
        // €11.50 drops to €9.50, so the tram ride alone cost €2.00.
        assertEquals("€9.50", host.total())

        // The bus ride for two passengers, through the modify screen.
        val busRow = host.rows().findViewHolderForAdapterPosition(0)!!.itemView
        // Two clicks are needed: first the edit icon, then the row's edit button. After them the
        // container holds TransitModifyFragment.
        busRow.findViewById<View>(R.id.edit_icon).performClick()
        busRow.findViewById<View>(R.id.edit_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The passenger count is the first child of the single child fragment's root view, and it
        // is set as the text "2".
        val modify = host.supportFragmentManager.findFragmentById(R.id.fragment_container) as TransitModifyFragment
        (modify.childFragmentManager.fragments.single().requireView() as android.view.ViewGroup).getChildAt(0)
            .let { it as android.widget.EditText }.setText("2")
        // The third-party button applies the change. The wait requires both the return to the cart
        // and the new total: €9.50 becomes €12.00, so the second passenger adds €2.50.
        host.findViewById<View>(R.id.transit_third_party_button).performClick()
        waitFor { host.supportFragmentManager.findFragmentById(R.id.fragment_container) is TransitTicketBuyPassCartFragment &&
            host.findViewById<TextView>(R.id.ticket_total_price)?.text.toString() == "€12.00" }

        // button_layout starts the purchase, whose ConfirmationDialog is then accepted with its
        // positive button.
        host.findViewById<View>(R.id.button_layout).performClick()
        waitFor { host.dialogFragment(ConfirmationDialog::class.java.name) != null }
        shadowOf(Looper.getMainLooper()).idle()
        (host.dialogFragment(ConfirmationDialog::class.java.name)!!.dialog as androidx.appcompat.app.AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The day pass waits for its activation: one ticket is offered, then confirmed.
        val sheet = host.dialogFragment(BottomSheetActivationDialog::class.java.canonicalName!!)!!
        // The count picker is gone because a single ticket waits for activation, leaving no count
        // to choose.
        assertEquals(View.GONE, sheet.requireView().findViewById<View>(R.id.number_plus_minus_view).visibility)
        sheet.requireView().findViewById<View>(R.id.btn_activate).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After activation, the latest notification with id 202 carries 2 here. In the
        // single-ticket tests further down it carries 1.
        waitFor { notified.any { it.first == 202 } }
        assertEquals(202 to 2, notified.last { it.first == 202 })

        // With tickets keyed by product code, the removed tram ride is absent, the bus ride keeps
        // its two passengers, and the day pass has a start date from its activation.
        val tickets = boughtTickets().associateBy { it.dataBlock!!.dataBlockContent!!.dataBlockData!!.code }
        assertEquals(setOf("BUS_SINGLE", "BUS_DAY"), tickets.keys)
        assertEquals(2, tickets.getValue("BUS_SINGLE").dataBlock!!.dataBlockContent!!.dataBlockData!!.passengerNumber)
        assertNotNull(tickets.getValue("BUS_DAY").dataBlock!!.dataBlockContent!!.dataBlockData!!.startDate)
    }

    @Test
    fun aThirdPartyTicketIsPaidAfterItsCardForm() {
        val host = openCheckout(basketOf("BIKE_RIDE" to "{}"))
        // This basket's total is formatted as "3,00 €", unlike the "€11.50" form of the bus and
        // tram basket.
        assertEquals("3,00 €", host.total())
        host.findViewById<View>(R.id.button_layout).performClick()
        // Paying for a third-party product first opens the card form for a result.
        waitFor { shadowOf(host).peekNextStartedActivityForResult() != null }
        val form = shadowOf(host).nextStartedActivityForResult
        assertEquals(ThirdPartyCreditCardActivity::class.java.name, form.intent.component!!.className)

        // A refused card leaves the basket unpaid, with the error shown.
        shadowOf(host).receiveResult(form.intent, Activity.RESULT_OK, Intent().putExtra("is_success_update_credit_card", false))
        // The card form has just returned with is_success_update_credit_card false. After idling,
        // the generic error alert shows and nothing has been bought.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(host.getString(R.string.transit_error_generic), shadowOf(latestAlert()).message.toString())
        assertEquals(emptyList<BoughtProduct>(), boughtTickets())

        // The card the form registered pays the basket.
        var media: String? = null
        // The card is then registered directly through the model, without the form, so that the
        // next purchase attempt can pay.
        model.getMediaId { media = it }
        waitFor { media != null }
        var registered = false
        // finalizeAddingThirdPartyCreditCard reports its outcome as a Boolean to the callback, and
        // the test polls until that is true.
        model.operations.finalizeAddingThirdPartyCreditCard("/ticketing/finalizeCard", media!!, "4111111111111111", "success", { registered = it }, {})
        waitFor { registered }
        host.findViewById<View>(R.id.button_layout).performClick()
        waitFor { host.dialogFragment(ConfirmationDialog::class.java.name) != null }
        // Exactly one product, the bike ride, is bought.
        assertEquals(listOf("BIKE_RIDE"), boughtTickets().map { it.dataBlock!!.dataBlockContent!!.dataBlockData!!.code })
    }

    @Test
    fun thePurchaseSummaryOutlivesARotationAndItsOkGoesOnToTheTickets() {
        // The controller is kept so that recreate() can rebuild the activity. controller.get()
        // returns the new instance afterwards, so the activity is never held in a local.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val basket = basketOf("BUS_SINGLE" to """{"passengers":"1"}""")
        controller.get().goToFragment(TransitTicketBuyPassCartFragment::class.java.canonicalName, Bundle().apply {
            putString("basket", basket.jsonDataAsString)
        })
        shadowOf(Looper.getMainLooper()).idle()
        // The total is read before buying so the summary can be matched against it.
        val total = controller.get().total()
        controller.get().findViewById<View>(R.id.button_layout).performClick()
        waitFor { controller.get().dialogFragment(ConfirmationDialog::class.java.name) != null }
        shadowOf(Looper.getMainLooper()).idle()

        // the device is turned while the summary shows
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation the fragment manager restores the ConfirmationDialog, and its dialog
        // must be showing again.
        val summary = controller.get().dialogFragment(ConfirmationDialog::class.java.name)!!.dialog as androidx.appcompat.app.AlertDialog
        assertTrue(summary.isShowing)
        // its lines are still there: the total paid among them
        fun texts(view: View): List<String> = if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else listOfNotNull((view as? TextView)?.text?.toString())
        // texts collects the text of every TextView under a view, recursively. One of the
        // summary's lines must end with ": " followed by the total read before the rotation.
        assertTrue(texts(summary.window!!.decorView).any { it.endsWith(": $total") })
        summary.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { notified.any { it.first == 202 } }
        // The payload is 1 because this basket held a single ticket.
        assertEquals(202 to 1, notified.last { it.first == 202 })
    }

    @Test
    fun removingEveryTicketLeavesTheCheckout() {
        // With no basket the list is empty. That activity is finished before a filled checkout
        // opens.
        val host = openCheckout(null)
        assertEquals(0, host.rows().adapter!!.itemCount)
        host.finish()
        val filled = openCheckout(basketOf("BUS_SINGLE" to """{"passengers":"1"}"""))
        // The remove-all control shows once the basket has a ticket.
        assertEquals(View.VISIBLE, filled.findViewById<View>(R.id.remove_all_ticket).visibility)
        filled.findViewById<View>(R.id.remove_all_ticket).performClick()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { notified.any { it.first == 202 } }
        // Among ids 205 and 202, the last two events must be 205 carrying 0, then 202 carrying 1,
        // in that order.
        assertEquals(listOf(205 to 0, 202 to 1), notified.filter { it.first == 205 || it.first == 202 }.takeLast(2))
        // back on the page under the checkout: the map
        assertTrue(filled.supportFragmentManager.findFragmentById(R.id.fragment_container) is group.flowbird.mpp.fragments.ParkingMapFragment)
    }
}
