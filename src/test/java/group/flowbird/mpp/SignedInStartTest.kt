package group.flowbird.mpp

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.android.gms.maps.internal.CreatorImpl
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.AccountSetupActivity
import group.flowbird.mpp.activities.GASWarningActivity
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.activities.OverlayTutorialActivity
import group.flowbird.mpp.activities.PaymentMethodsActivity
import group.flowbird.mpp.activities.ThankYouPrivateActivity
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.transit.fragment.services.ServicesFragment
import host.Host
import host.MppServers
import host.PlayServicesDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Program B from its start (the host) at Times Square, signed in with one of the stand-in's accounts
 * (or a new one), each step a finger's tap; the device's geocoder is the host's (program B's device).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class, shadows = [PlayServicesDevice.GazetteerGeocoder::class])
class SignedInStartTest {

    private var host: Host? = null

    @After
    fun stop() {
        host?.close()
        TrademarkSingleton.trademark = null
        System.clearProperty("location")
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** A view showing that text (fails when none shows). */
    private fun Host.shows(text: String): Host = also { find("\"$text\"") }

    /** Pays on the summary: its Pay button is below a small screen, so the summary is scrolled up first. */
    private fun Host.pay(): Host = swipe("paymentContainer", "up").click("btnPurchase").settle(2000)

    /** Signs in from the first slides, to the map. */
    private fun signIn(login: String, password: String): Host {
        System.setProperty("location", "40.758,-73.9855")
        val host = Host.start("B", null).also { host = it }.signInFromSlides(login, password)
        // the map's first hint shows below its top fields (vehicle, period, banners), not over them
        val hint = host.front().window.decorView.findViewWithTag<View>("map_info_message")
        val top = host.find("map_top")
        assertTrue(hint.isShown && hint.windowTop() >= top.windowTop() + top.height)
        return host
    }

    private fun View.windowTop() = IntArray(2).also { getLocationInWindow(it) }[1]

    /** Signs in and parks at W 44th St. */
    private fun parkAtW44thSt(login: String, password: String): Host =
        signIn(login, password).marker("W 44th St").click("pos_details_park_button")

    @Test
    fun parkingAsksForTheFirstVehicleThenGoesOnToTheSummaryWithIt() {
        // the account has no vehicle yet; a plate is needed
        val host = parkAtW44thSt("+12125550177", "Meter5577").settle(2000)
        assertTrue((host.click("button").find("plateInput") as TextInputLayout).error != null)
        host.type("plateInput", "ABC1234").click("button").until({ (host.front().findViewById<TextView>(R.id.vehicleTextView))?.isShown == true }, 10_000)
        assertEquals("ABC1234", (host.find("vehicleTextView") as TextView).text.toString())
    }

    @Test
    fun aPointOfSaleAsksForTheAccountSetupFirstThenPaysByBankAccount() {
        // the account's country pays parking afterwards
        val host = parkAtW44thSt("bestuurder@example.com", "Parkeren2025")
        assertTrue(host.front() is GASWarningActivity)

        host.click("btnOpenGAS")
        assertTrue(host.front() is AccountSetupActivity)
        // its first step: the rate plans, with the registration fee and a promo code field
        host.until({ (host.find("ratePlanRegistrationFeeTextView") as TextView).text.isNotEmpty() }, 10_000).find("ratePlanPromoCodeEditText")
        // the country's plans are in euros
        assertTrue((host.find("ratePlanAmount") as TextView).text.startsWith("€"))
        assertEquals("EUR 25.00", (host.find("ratePlanRegistrationFeeTextView") as TextView).text.toString())

        // choosing a plan subscribes; the billing address that follows completes the setup
        host.row("recycler_view", 0).until({ host.front().findViewById<View>(R.id.ti_house) != null }, 10_000)
        host.type("ti_house", "12").type("ti_address", "Damrak").swipe("ti_house", "up")
            .type("ti_zip_code", "1012LG").type("ti_city", "Amsterdam").click("button").until({ host.front() is MainActivity }, 10_000)

        // now the point of sale parks: the summary's payment is a bank account validated at the chosen bank
        host.marker("W 44th St").click("pos_details_park_button").settle(3000)
        host.click("paymentContainer").settle(2000).click("floatingButton").click("directDebitButton")
        host.until({ host.front().findViewById<View>(R.id.selectBankCardTextInput).visibility == View.VISIBLE }, 10_000)
        host.click("grantPaymentCheckbox").click("savePaymentCheckbox")
        assertFalse(host.find("btnRetrieveInfo").isEnabled)
        host.click("selectBankCardTextInput").shows("ING").row("select_dialog_listview", 1).click("button1").click("btnRetrieveInfo").click("button1").settle(3000)
        val page = shadowOf((host.front() as AbstractActivity).supportFragmentManager.findFragmentById(R.id.fragment_container)!!.view as WebView).lastLoadedUrl
        assertTrue(page, page.contains("bank/ideal/?account="))
    }

    @Test
    fun theSummarysPaymentLinePicksTheCardAndASecondTicketForThePlateIsBoughtOnlyWhenAsked() {
        val host = parkAtW44thSt("driver@example.com", "Parking2024").settle(3000)
        // the payment line opens the payment methods; the expired card picked is refused on paying
        host.click("paymentContainer").until({ host.front() is PaymentMethodsActivity }, 10_000).settle(1000)
            .row("recycler_view", 1).until({ host.front() is MainActivity }, 10_000).settle(1000)
        host.shows("•••• 5454 - Mastercard 5454")
        host.pay().shows(app.getString(R.string.modal_expired_card_message))
        // its OK opens the payment methods again
        host.click("button1").until({ host.front() is PaymentMethodsActivity }, 10_000).settle(1000)
            .row("recycler_view", 0).until({ host.front() is MainActivity }, 10_000).settle(1000).pay().shows(app.getString(R.string.purchase_confirmed))

        // the plate's ticket runs: a second one only once the customer says so
        host.click("button1").marker("W 44th St").click("pos_details_park_button").settle(2000)
            .shows(app.getString(R.string.error_antiduplicate))
        host.click("button1").until({ host.front().findViewById<View>(R.id.btnPurchase)?.isShown == true }, 10_000)
            .pay().shows(app.getString(R.string.purchase_confirmed))
    }

    @Test
    fun backClosesAPointOfSalesSheetAndThePinchedOutMapOpensAnother() {
        // a marker's tap zooms the map right in on its point of sale: the others are out of sight
        val host = signIn("driver@example.com", "Parking2024").marker("W 44th St")
        assertEquals("W 44th St", (host.find("pos_details_title") as TextView).text.toString())
        host.back()
        assertFalse(host.front().findViewById<View>(R.id.bottom_sheet).isShown)
        host.pinch(-5f).click("\"${app.getString(R.string.map_info_message)}\"").marker("W 46th St Hotel Garage")
        assertEquals("W 46th St Hotel Garage", (host.find("pos_details_title") as TextView).text.toString())
    }

    @Test
    fun theAddressSearchMovesTheMapToTheAddressPickedAndSaysWhenItFindsNone() {
        val host = signIn("driver@example.com", "Parking2024").click("search_button")
        host.type("address_search_input", "Tims Squar").submit("address_search_input").shows(app.getString(R.string.map_search_no_address))
        host.type("address_search_input", "W 44th St").submit("address_search_input").row("address_search_results", 0).settle(2000)
        val target = CreatorImpl.lastMap().cameraPosition().target
        assertEquals(40.7572, target.latitude, 0.001)
        assertEquals(-73.9858, target.longitude, 0.001)
    }

    @Test
    fun aBookmarkChipOrdersItsPointOfSaleAndAsksBeforeASecondTicket() {
        val host = signIn("driver@example.com", "Parking2024").click("bookmarks_button").click("\"Office\"").settle(2000)
        // the bookmark's point of sale and plate, priced for its hour
        host.shows("W 44th St").shows("KXT4120").shows("$3.50")
        host.pay().click("button1")
        host.click("\"Office\"").settle(2000).shows(app.getString(R.string.error_antiduplicate))
        host.click("button1").until({ host.front().findViewById<View>(R.id.btnPurchase)?.isShown == true }, 10_000).shows("W 44th St")
    }

    @Test
    fun aNewCustomersExpiredCardIsRefusedAndAValidOneRegisters() {
        val host = Host.start("B", null).also { host = it }
        host.swipe("view_pager", "left").click("tutorial_slide_button").click("sign_up_button")
            .type("mailInput", "new.person@example.com").type("phoneInput", "2125550166").type("passwordInput", "Curb2025")
            .click("eulaCheckbox").click("btnFinish").settle(2000).click("button1")
        val code = MppServers.lastCodeSentTo("+12125550166")
        assertEquals(app.getString(R.string.android_registration_verification_code_description) + " +12125550166",
            (host.find("verificationDescription") as TextView).text.toString())
        host.type("verificationEditText", ((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0')).click("verificationButton").settle(2000)
        assertEquals(app.getString(R.string.verification_code_wrong), (host.find("verificationEditText") as TextView).error.toString())
        host.type("verificationEditText", code).click("verificationButton").until({ host.front() is ThankYouPrivateActivity }, 10_000)

        host.click("addCardButton").type("card_number_input", "4242 4242 4242 4242").type("card_expiry_input", "01/20")
            .type("card_holder_input", "New Person").click("card_save_button").settle(2000).shows("The card has expired")
        host.click("button1").type("card_expiry_input", "12/29").click("card_save_button")
            .until({ host.front() is ThankYouPrivateActivity }, 10_000).settle(1000).shows(app.getString(R.string.credit_card_registered_msg))
        // asked whether to open the transit services too: yes lands on the services page over the map (its first-run tutorial first)
        host.click("button1").click("button1").until({ host.front() is OverlayTutorialActivity }, 10_000).click("overlay_tutorial_ok")
        assertTrue((host.front() as MainActivity).supportFragmentManager.findFragmentById(R.id.fragment_container) is ServicesFragment)
    }
}

/** Signs in from program B's first slides, to the map (its tutorial closed). */
internal fun Host.signInFromSlides(login: String, password: String): Host =
    swipe("view_pager", "left").click("tutorial_slide_button").type("login_input", login).type("password_input", password)
        .click("login_button").until({ front() is MainActivity }, 10_000).settle(3000)
        .click("overlay_tutorial_ok")
