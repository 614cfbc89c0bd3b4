package group.flowbird.mpp

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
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
        host.click("tutorial_slide_button").type("login_input", login).type("password_input", password)
            .click("login_button").until({ host.front() is MainActivity }, 10_000).settle(3000)
            .click("overlay_tutorial_ok")
        // the map's first hint shows below its top fields (vehicle, period, banners), not over them
        val hint = host.front().window.decorView.findViewWithTag<View>("map_info_message")
        val top = host.find("map_top")
        assertTrue(hint.isShown && hint.windowTop() >= top.windowTop() + top.height)
        return host.marker("W 44th St").click("pos_details_park_button")
    }

    private fun View.windowTop() = IntArray(2).also { getLocationInWindow(it) }[1]

    @Test
    fun parkingAsksForTheFirstVehicleThenGoesOnToTheSummaryWithIt() {
        // the account has no vehicle yet
        val host = parkAtW44thSt("+12125550177", "Meter5577").settle(2000)
        (host.find("plateInput") as TextInputLayout).editText!!.setText("ABC1234")
        host.click("button").until({ (host.front().findViewById<TextView>(R.id.vehicleTextView))?.isShown == true }, 10_000)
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
        for ((id, text) in listOf(R.id.ti_house to "12", R.id.ti_address to "Damrak", R.id.ti_city to "Amsterdam", R.id.ti_zip_code to "1012LG")) {
            host.front().findViewById<TextInputLayout>(id).editText!!.setText(text)
        }
        host.settle(500).click("button").until({ host.front() is MainActivity }, 10_000)

        // now the point of sale parks: the summary's payment is a bank account validated at the chosen bank
        host.marker("W 44th St").click("pos_details_park_button").settle(3000)
        (host.find("paymentContainer") as ViewGroup).getChildAt(0).performClick()
        host.settle(2000).click("floatingButton").click("directDebitButton")
        host.until({ host.front().findViewById<View>(R.id.selectBankCardTextInput).visibility == View.VISIBLE }, 10_000)
        host.click("grantPaymentCheckbox").click("savePaymentCheckbox")
        assertFalse(host.find("btnRetrieveInfo").isEnabled)
        (host.find("selectBankCardTextInput") as TextInputLayout).editText!!.performClick()
        val banks = (host.dialog() as AlertDialog).listView
        assertEquals("ING", (banks.adapter.getView(1, null, banks) as TextView).text.toString())
        banks.performItemClick(null, 1, 1)
        host.click("button1").click("btnRetrieveInfo").click("button1").settle(3000)
        val page = shadowOf((host.front() as AbstractActivity).supportFragmentManager.findFragmentById(R.id.fragment_container)!!.view as WebView).lastLoadedUrl
        assertTrue(page, page.contains("bank/ideal/?account="))
    }
}
