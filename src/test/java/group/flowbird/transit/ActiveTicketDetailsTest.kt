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
import group.flowbird.transit.viewmodel.AuthorizationServiceViewModel
import group.flowbird.transit.viewmodel.PurchaseCategoryViewModel
import lordeno.response.model.Basket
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

    /** Signs in to the bike service and buys a ride with a card, as the screens do. */
    private fun boughtBikeRide(): BoughtProduct {
        val model = PurchaseCategoryViewModel()
        model.checkCreateBasketFeature()
        waitFor { model.getProducts.value != null }
        val ride = model.getProducts.value!!.first { it.code == "BIKE_RIDE" }
        model.productIsPicked(ride)
        waitFor { model.proceedServicesAction.value != null }
        val service = model.proceedServicesAction.value!!.second.single()
        val auth = AuthorizationServiceViewModel()
        auth.proceedAuthorizationService(service, lordeno.response.model.Product(null), ride)
        auth.updateProduct(service.apply { setValue("login", "rider@example.com"); setValue("password", "pedal42") })
        var signedIn = false
        auth.loginSuccessData.observeForever { signedIn = true }
        auth.login()
        waitFor { signedIn }

        var basket: Basket? = null
        model.getBasketFromDB { model.operations.addProductToBasket(it, ride, null, { b -> basket = b }, {}, {}) }
        waitFor { basket != null }
        var media: String? = null
        model.getMediaId { media = it }
        waitFor { media != null }
        var paid = false
        model.operations.finalizeAddingThirdPartyCreditCard("/ticketing/finalizeCard", media!!, "4111111111111111", "success", basket!!, { paid = it }, {})
        waitFor { paid }
        var bought: BoughtProduct? = null
        model.operations.getAllBoughtProducts(media!!, null, model.customerId, { bought = it.boughtProducts.single() }, {})
        waitFor { bought != null }
        return bought!!
    }

    @Test
    fun enlargedCodeOffersTheHoldersDetails() {
        val ride = boughtBikeRide()
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.goToFragment(TransfolioActiveDetailsTicketFragment::class.java.canonicalName, Bundle().apply {
            putString("product", ride.jsonDataAsString)
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Bike ride", host.findViewById<TextView>(R.id.active_ticket_label).text.toString())
        val personalInfo = host.findViewById<View>(R.id.show_personal_info_layout)
        assertEquals(View.GONE, personalInfo.visibility)

        val code = host.findViewById<ImageView>(R.id.active_ticket_qr)
        code.performClick()
        assertEquals(View.VISIBLE, personalInfo.visibility)
        code.performClick()
        assertEquals(View.GONE, personalInfo.visibility)

        code.performClick()
        host.findViewById<TextView>(R.id.show_personal_info).performClick()
        waitFor { host.supportFragmentManager.findFragmentByTag(AccountInfoDialog::class.java.name) != null }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = host.supportFragmentManager.findFragmentByTag(AccountInfoDialog::class.java.name) as AccountInfoDialog
        assertEquals("Robin Rider", dialog.requireView().findViewById<TextView>(R.id.name_account).text.toString())
        dialog.requireView().findViewById<View>(R.id.button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, host.supportFragmentManager.findFragmentByTag(AccountInfoDialog::class.java.name))
    }

    @Test
    fun anUnlockTicketStartsANewRideWithTheScanner() {
        val ride = boughtBikeRide()
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.goToFragment(UnlockActiveDetailsTicketFragment::class.java.canonicalName, Bundle().apply {
            putString("product", ride.jsonDataAsString)
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Bike ride", host.findViewById<TextView>(R.id.active_ticket_label).text.toString())
        host.findViewById<View>(R.id.start_new_ride_btn).performClick()
        val scanner = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(TransitQrScannerActivity::class.java.name, scanner.component!!.className)
        assertEquals(ride.dataBlock!!.dataBlockContent!!.id, BoughtProduct(scanner.getStringExtra("product")).dataBlock!!.dataBlockContent!!.id)
    }
}
