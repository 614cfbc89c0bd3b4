package group.flowbird.transit

import android.os.Bundle
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.fragments.vehicles.ViewModeVehicleListFragment
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.runOnMainLooper
import group.flowbird.mpp.startMppServer
import group.flowbird.transit.TransitTestHost.waitFor
import group.flowbird.transit.fragment.services.ParkingAccountDetailsFragment
import group.flowbird.transit.viewmodel.ServicesViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The parking service's account menu: its header and rows; a view-only account's vehicles open read-only. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class ParkingAccountDetailsTest {

    @Test
    fun menuOpensTheReadOnlyVehicleListOfAViewOnlyAccount() {
        val mpp = startMppServer()
        val ticketing = TransitTestHost.startServer()
        try {
            val repository = ApplicationParkeon.rootComponent!!.flowbirdRepository()
            assertTrue(runOnMainLooper { repository.loginWithEmail("+12125550177", "Meter5577") } is HttpResult.Success)
            val services = ServicesViewModel().apply { services() }
            waitFor { services.allServices != null }
            val parking = services.allServices!!.first { it.code == "PARKING" }

            val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            host.goToFragment(ParkingAccountDetailsFragment::class.java.canonicalName,
                Bundle().apply { putString("product", parking.jsonDataAsString) })
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("Parking", host.findViewById<TextView>(R.id.transit_third_party_label).text.toString())
            val rows = host.findViewById<LinearLayout>(R.id.static_list)
            assertEquals(listOf("Vehicles", "Bookmarks", "Notifications"),
                (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() })

            rows.getChildAt(0).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(host.supportFragmentManager.findFragmentById(R.id.fragment_container) is ViewModeVehicleListFragment)
        } finally {
            TransitTestHost.stopServer(ticketing)
            mpp.close()
        }
    }
}
