package group.flowbird.mpp

import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.model.TrademarkSingleton
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Program B from its start (the host), signed in with the stand-in's account that has no vehicle yet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class FirstVehicleStartTest {

    private var host: Host? = null

    @After
    fun stop() {
        host?.close()
        TrademarkSingleton.trademark = null
        System.clearProperty("location")
    }

    @Test
    fun parkingAsksForTheFirstVehicleThenGoesOnToTheSummaryWithIt() {
        System.setProperty("location", "40.758,-73.9855")
        val host = Host.start("B", null).also { host = it }
        host.click("tutorial_slide_button").type("login_input", "+12125550177").type("password_input", "Meter5577")
            .click("login_button").until({ host.front() is MainActivity }, 10_000).settle(3000)
            .click("overlay_tutorial_ok").marker("W 44th St").click("pos_details_park_button").settle(2000)
        (host.find("plateInput") as TextInputLayout).editText!!.setText("ABC1234")
        host.click("button").until({ (host.front().findViewById<TextView>(R.id.vehicleTextView))?.isShown == true }, 10_000)
        assertEquals("ABC1234", (host.find("vehicleTextView") as TextView).text.toString())
    }
}
