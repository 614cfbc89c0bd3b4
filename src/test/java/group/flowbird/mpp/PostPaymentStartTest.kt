package group.flowbird.mpp

import android.widget.TextView
import group.flowbird.mpp.activities.AccountSetupActivity
import group.flowbird.mpp.activities.GASWarningActivity
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.model.TrademarkSingleton
import host.Host
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Program B from its start (the host), signed in with the stand-in's account of a country that pays parking afterwards. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class PostPaymentStartTest {

    private var host: Host? = null

    @After
    fun stop() {
        host?.close()
        TrademarkSingleton.trademark = null
        System.clearProperty("location")
    }

    @Test
    fun aPointOfSaleAsksForTheAccountSetupFirst() {
        System.setProperty("location", "40.758,-73.9855")
        val host = Host.start("B", null).also { host = it }
        host.click("tutorial_slide_button").type("login_input", "bestuurder@example.com").type("password_input", "Parkeren2025")
            .click("login_button").until({ host.front() is MainActivity }, 10_000).settle(3000)
            .click("overlay_tutorial_ok").marker("W 44th St").click("pos_details_park_button")
        assertTrue(host.front() is GASWarningActivity)

        host.click("btnOpenGAS")
        assertTrue(host.front() is AccountSetupActivity)
        // its first step: the rate plans, with the registration fee and a promo code field
        host.until({ (host.find("ratePlanRegistrationFeeTextView") as TextView).text.isNotEmpty() }, 10_000).find("ratePlanPromoCodeEditText")
    }
}
