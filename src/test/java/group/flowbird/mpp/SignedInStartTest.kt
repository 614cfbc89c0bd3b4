package group.flowbird.mpp

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.AccountSetupActivity
import group.flowbird.mpp.activities.GASWarningActivity
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.model.TrademarkSingleton
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Program B from its start (the host) at Times Square, signed in with one of the stand-in's accounts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class SignedInStartTest {

    private var host: Host? = null

    @After
    fun stop() {
        host?.close()
        TrademarkSingleton.trademark = null
        System.clearProperty("location")
    }

    /** Signs in from the first slides and parks at W 44th St. */
    private fun parkAtW44thSt(login: String, password: String): Host {
        System.setProperty("location", "40.758,-73.9855")
        val host = Host.start("B", null).also { host = it }
        return host.swipe("view_pager", "left").click("tutorial_slide_button").type("login_input", login).type("password_input", password)
            .click("login_button").until({ host.front() is MainActivity }, 10_000).settle(3000)
            .click("overlay_tutorial_ok").marker("W 44th St").click("pos_details_park_button")
    }

    @Test
    fun parkingAsksForTheFirstVehicleThenGoesOnToTheSummaryWithIt() {
        // the account has no vehicle yet
        val host = parkAtW44thSt("+12125550177", "Meter5577").settle(2000)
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
        host.click("selectBankCardTextInput").row("select_dialog_listview", 1).click("button1").click("btnRetrieveInfo").click("button1").settle(3000)
        val page = shadowOf((host.front() as AbstractActivity).supportFragmentManager.findFragmentById(R.id.fragment_container)!!.view as WebView).lastLoadedUrl
        assertTrue(page, page.contains("bank/ideal/?account="))
    }
}
