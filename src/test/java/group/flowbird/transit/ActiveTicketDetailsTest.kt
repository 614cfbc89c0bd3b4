/*
 * Checks two detail screens of an active bought product. Each screen is opened in MainActivity
 * through goToFragment, with the product's JSON under the "product" key. The product comes from
 * TransitTestHost.boughtBikeRide, and a TicketingServer from TransitTestHost runs for each test.
 * The first test toggles the enlarged code and opens the account-info dialog from it. The second
 * checks that starting a new ride launches the QR scanner for a result, carrying the same product.
 */
package group.flowbird.transit

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.transit.TransitTestHost.waitFor
import group.flowbird.transit.fragment.details.TransfolioActiveDetailsTicketFragment
import group.flowbird.transit.fragment.details.UnlockActiveDetailsTicketFragment
import group.flowbird.transit.fragment.scanner.TransitQrScannerActivity
import group.flowbird.transit.fragment.dialog.AccountInfoDialog
import lordeno.response.model.datablock.BoughtProduct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.ticketing.TicketingServer

/** Active third-party tickets: the code with the holder's details while enlarged; a new ride from an unlock ticket. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class ActiveTicketDetailsTest {
    private lateinit var server: TicketingServer

    @Before
    fun start() {
        server = TransitTestHost.startServer()
    }

    @After
    fun stop() = TransitTestHost.stopServer(server)

    @Test
    fun enlargedCodeOffersTheHoldersDetails() {
        val ride = TransitTestHost.boughtBikeRide()
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The fragment is named by canonicalName, and the product travels as its JSON string for
        // the fragment to read back.
        host.goToFragment(TransfolioActiveDetailsTicketFragment::class.java.canonicalName, Bundle().apply {
            putString("product", ride.jsonDataAsString)
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Bike ride", host.findViewById<TextView>(R.id.active_ticket_label).text.toString())
        val personalInfo = host.findViewById<View>(R.id.show_personal_info_layout)
        // The holder's details stay hidden until the code is enlarged.
        assertEquals(View.GONE, personalInfo.visibility)

        val code = host.findViewById<ImageView>(R.id.active_ticket_qr)
        // Each click on the code toggles the enlarged state, so the first click shows the details
        // and the second hides them.
        code.performClick()
        assertEquals(View.VISIBLE, personalInfo.visibility)
        code.performClick()
        assertEquals(View.GONE, personalInfo.visibility)

        // A third click enlarges the code again, so the details link is visible before it is
        // clicked.
        code.performClick()
        host.findViewById<TextView>(R.id.show_personal_info).performClick()
        // The dialog is added under its class-name tag after the click. waitFor polls until the
        // fragment manager holds it, and idling then lets its view be created.
        waitFor { host.supportFragmentManager.findFragmentByTag(AccountInfoDialog::class.java.name) != null }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = host.supportFragmentManager.findFragmentByTag(AccountInfoDialog::class.java.name) as AccountInfoDialog
        assertEquals("Robin Rider", dialog.requireView().findViewById<TextView>(R.id.name_account).text.toString())
        // The dialog's button dismisses it, after which no fragment holds its tag.
        dialog.requireView().findViewById<View>(R.id.button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, host.supportFragmentManager.findFragmentByTag(AccountInfoDialog::class.java.name))
    }

    @Test
    fun anUnlockTicketStartsANewRideWithTheScanner() {
        val ride = TransitTestHost.boughtBikeRide()
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.goToFragment(UnlockActiveDetailsTicketFragment::class.java.canonicalName, Bundle().apply {
            putString("product", ride.jsonDataAsString)
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Bike ride", host.findViewById<TextView>(R.id.active_ticket_label).text.toString())
        host.findViewById<View>(R.id.start_new_ride_btn).performClick()
        // The scanner is started for a result, so it is read from nextStartedActivityForResult,
        // not nextStartedActivity.
        val scanner = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(TransitQrScannerActivity::class.java.name, scanner.component!!.className)
        // The product extra is parsed back into a BoughtProduct, and only its data block id is
        // compared with the ride's.
        assertEquals(ride.dataBlock!!.dataBlockContent!!.id, BoughtProduct(scanner.getStringExtra("product")).dataBlock!!.dataBlockContent!!.id)
    }
}
