/*
 * Exercises the account's vehicle screens inside MainActivity under Robolectric, against an
 * MppServer started before each test. Each test signs in through signIn, then opens either the
 * paged vehicle list or AddVehicleFragment through goToFragment and drives it by clicks and typed
 * text. Vehicles are created or read directly through the root component's vehicleRepository on
 * the main looper, so the screens can be checked against what the server holds. RecyclerView rows
 * exist only after a forced measure and layout, which rows performs before it collects the plate
 * texts.
 */
package group.flowbird.mpp.vehicles

import group.flowbird.mpp.waitFor
import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.fragments.account.vehicle.AddVehicleFragment
import group.flowbird.mpp.fragments.vehicles.ViewModeVehicleListFragment
import group.flowbird.mpp.model.pojo.vehicle.NotIdentifiedVehicle
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.runOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import group.flowbird.mpp.signInToStandIn
import group.flowbird.mpp.startMppServer

/** The account's vehicles: the paged list with its search, and adding a vehicle, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class VehicleListTest {

    private lateinit var server: MppServer
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationParkeon
    /**
     * Throws if rootComponent is still null when it is read.
     */
    private val component get() = ApplicationParkeon.rootComponent!!

    @Before
    fun startServer() {
        server = startMppServer()
    }

    @After
    fun stop() = server.close()

    private fun signIn(login: String, password: String) {
        signInToStandIn(login, password)
    }

    private fun openList(): MainActivity {
        // visible() attaches the window, so views hanging off the decor view, such as the
        // toolbar's search view, can be found later.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        activity.goToFragment(ViewModeVehicleListFragment::class.java.name)
        // Idling lets the fragment transaction commit before the caller looks up views.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun MainActivity.rows(): List<String> {
        val list = findViewById<RecyclerView>(R.id.rvVehicles)
        // Without a parent layout pass the RecyclerView has no children. An exact 20000 px height
        // gives room for every row of both pages at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // Rows of vehicles only, not the pagination's loading row.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.vehicle_plate)?.text?.toString() }
    }

    @Test
    fun listsTheVehiclesPageByPageAndSearchesThem() {
        signIn("+12125550177", "Meter5577")
        val login = component.flowbirdRepository().accountRepository.currentCustomer!!.login
        var activity = openList()
        // The empty-state container showing first confirms the account starts with no vehicles.
        waitFor { activity.findViewById<View>(R.id.noVehiclesContainer).visibility == View.VISIBLE }
        for (i in 1..12) {
            // The format yields plates NY001 through NY012: i=1 gives "NY001" and i=12 gives
            // "NY012".
            val added = runOnMainLooper { component.vehicleRepository().createVehicle(login, NotIdentifiedVehicle("NY%03d".format(i), "US", "car", null)) }
            assertTrue(added is HttpResult.Success)
        }

        // A fresh activity makes the list load again, now with twelve vehicles on the server.
        activity = openList()
        // The first page holds ten; the list's pagination asks for the second near its end.
        waitFor { activity.rows().size == 12 }
        assertEquals("NY001", activity.rows().first())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.noVehiclesContainer).visibility)

        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        assertTrue(toolbar.menu.findItem(R.id.menu_vehicle_list_toolbar_search).isVisible)
        toolbar.menu.performIdentifierAction(R.id.menu_vehicle_list_toolbar_search, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The search view is looked up across the whole decor view tree, and single() fails if
        // there is none or more than one.
        val search = activity.window.decorView.searchViews().single()
        // The lower-case "ny01" still matches NY010 to NY012, so the filter ignores case. NY001 to
        // NY009 drop out because none of them contains NY01.
        search.setQuery("ny01", false)
        waitFor { activity.rows() == listOf("NY010", "NY011", "NY012") }
    }

    @Test
    fun addsAVehicleAndRefusesAnEmptyOrKnownPlate() {
        signIn("driver@example.com", "Parking2024")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.goToFragment(AddVehicleFragment::class.java.name, AddVehicleFragment.createArgument(2))
        shadowOf(Looper.getMainLooper()).idle()
        val plate = activity.findViewById<TextInputLayout>(R.id.plateInput)
        val add = activity.findViewById<View>(R.id.addVehicleButton).findViewById<Button>(R.id.button)

        // With the plate empty, the error is set on the field at once with no server round trip,
        // so it is read without waiting.
        add.performClick()
        assertEquals(activity.getString(R.string.add_vehicle_validation_license_plate_empty_error), plate.error.toString())

        plate.editText!!.setText("kxt4120")
        add.performClick()
        // Waits past the progress dialog until the refusal alert is the latest dialog.
        waitFor { ShadowAlertDialog.getLatestDialog().let { it != null && it !is ProgressDialog } }
        assertEquals("This vehicle is already in the account",
            shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog).message.toString())

        plate.editText!!.setText("jfk2026")
        activity.findViewById<TextInputLayout>(R.id.labelInput).editText!!.setText("Rental")
        add.performClick()
        // Leaving AddVehicleFragment is the sign that the vehicle was accepted.
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) !is AddVehicleFragment }
        val vehicles = runOnMainLooper { component.vehicleRepository().getVehicles("driver@example.com", "rental", 1, 10) }
        // The plate typed as jfk2026 comes back upper-cased. The call with "rental", 1 and 10
        // returns exactly this one vehicle, although its label was typed as Rental.
        assertEquals("JFK2026", (vehicles as HttpResult.Success).data!!.single().plate)
    }

    /**
     * Depth-first walk that collects every SearchView at or under this view.
     */
    private fun View.searchViews(): List<SearchView> =
        if (this is SearchView) listOf(this) else if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).searchViews() } else emptyList()
}
