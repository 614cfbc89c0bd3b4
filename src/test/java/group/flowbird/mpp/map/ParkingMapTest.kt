package group.flowbird.mpp.map

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment
import com.google.android.gms.maps.internal.CreatorImpl
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.databinding.FragmentMapBinding
import group.flowbird.mpp.enumeration.FilterStyle
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.ParkingMapFragment
import group.flowbird.mpp.fragments.PaymentSummaryFragment
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.pojo.trademark.DeploymentCountry
import group.flowbird.mpp.model.pojo.trademark.Trademark
import group.flowbird.mpp.navitia.NavitiaJourneyPlanner
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.runOnMainLooper
import group.flowbird.mpp.translation.SharedPreferencesManager
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.utils.getParkeonSharedPreference
import group.flowbird.mpp.viewModel.filter.MapFilter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.mpp.MppServer
import group.flowbird.mpp.startMppServer

/** Program B's parking map, signed in, at Times Square, against the stand-in server and the maps engine stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class ParkingMapTest {

    private lateinit var server: MppServer
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationParkeon

    @Before
    fun signInAtTimesSquare() {
        CreatorImpl.install()
        server = startMppServer()
        val repository = ApplicationParkeon.rootComponent!!.flowbirdRepository()
        assertTrue(runOnMainLooper { repository.loginWithEmail("driver@example.com", "Parking2024") } is HttpResult.Success)
        assertTrue(runOnMainLooper { repository.getJwt("driver@example.com", "Parking2024") } is HttpResult.Success)
        // the map's tutorial was seen before
        app.getParkeonSharedPreference().edit()
            .putBoolean("driver@example.comgroup.flowbird.mpp.flowbird.is_tutorial_shown", true).commit()
        shadowOf(app as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 40.7580
            longitude = -73.9855
            time = System.currentTimeMillis()
        })
    }

    @After
    fun stop() {
        TrademarkSingleton.trademark = null
        server.close()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** This test's map (the engine keeps the maps of earlier tests too). */
    private lateinit var engine: CreatorImpl.MapEngine

    private fun openMap(): Pair<MainActivity, ParkingMapFragment> {
        val mapsBefore = CreatorImpl.maps().size
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val map = main.supportFragmentManager.findFragmentById(R.id.fragment_container) as ParkingMapFragment
        waitFor { CreatorImpl.maps().size > mapsBefore }
        engine = CreatorImpl.lastMap()
        waitFor { engine.markers().any { it.title == "W 44th St" } }
        // the account's first vehicle is the favourite one
        waitFor { main.findViewById<TextView>(R.id.number_plate_text_view).text == "KXT4120" }
        return main to map
    }

    private fun markerTitles(visible: Boolean? = null) =
        engine.markers().filter { visible == null || it.isVisible == visible }.map { it.title }

    @Test
    fun pointsOfSaleAroundThePositionAreMarkersWithTheVehicleAndPeriodFields() {
        val (main, _) = openMap()
        val titles = markerTitles()
        assertTrue(titles.containsAll(listOf("W 44th St", "W 45th St", "Times Square Garage", "Loading zone W 47th St")))
        assertFalse("Wall St" in titles)
        // the camera is on the location, at the brand's initial radius
        val camera = engine.cameraPosition().target
        assertEquals(40.7580, camera.latitude, 0.001)
        assertEquals(-73.9855, camera.longitude, 0.001)
        // the period runs from now for the brand's default duration
        assertTrue(main.findViewById<TextView>(R.id.start_time_text).text.isNotEmpty())
        assertTrue(main.findViewById<TextView>(R.id.end_time_text).text.isNotEmpty())
    }

    @Test
    fun filtersHideTheCategoriesTurnedOffAndTheFiltersButtonShowsWithTheCountrysStyle() {
        TrademarkSingleton.trademark = Trademark(listOf(DeploymentCountry("US", filterStyle = FilterStyle.STANDARD)))
        val (_, fragment) = openMap()
        val binding = fragment.binding as FragmentMapBinding
        assertEquals(View.VISIBLE, binding.buttonsLayout.filtersButton.visibility)
        // the brand's default filters: street and off-street on, garages off; a car: no delivery zones
        val visible = markerTitles(visible = true)
        assertTrue("W 44th St" in visible && "Port Authority Parking" in visible)
        assertFalse("Times Square Garage" in visible || "Loading zone W 47th St" in visible)

        SharedPreferencesManager.getInstance().mAppPrefs.edit().putBoolean(MapFilter.OFF_STREET.toString(), false).commit()
        NotificationCenter.notify(8, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("Port Authority Parking" in markerTitles(visible = true))
        assertTrue("W 44th St" in markerTitles(visible = true))
    }

    @Test
    fun parkingPressureButtonDrawsTheStreetsPressureLines() {
        val (_, fragment) = openMap()
        val binding = fragment.binding as FragmentMapBinding
        assertEquals(View.VISIBLE, binding.buttonsLayout.parkingPressureButton.visibility)
        binding.buttonsLayout.parkingPressureButton.performClick()
        waitFor { engine.polylines().isNotEmpty() }
        val lines = engine.polylines()
        assertEquals(2, lines.size)
        val uiParams = fragment.uiParams
        val colours = setOf(uiParams.parkingLowPressureColor, uiParams.parkingMediumPressureColor, uiParams.parkingHighPressureColor)
        assertTrue(lines.all { it.color in colours })
        assertTrue(MapFilter.PARKING_PRESSURE in group.flowbird.mpp.viewModel.filter.MapFiltersViewModel.enabledFilters)
    }

    @Test
    fun journeysButtonHandsOnToTheJourneyPlanner() {
        val (main, fragment) = openMap()
        BookmarkUI.eraseInstance()
        main.getSharedPreferences(NavitiaJourneyPlanner.SETTINGS, Context.MODE_PRIVATE).edit()
            .putString(NavitiaJourneyPlanner.KEY_TOKEN, "journey-token").commit()
        val journeys = (fragment.binding as FragmentMapBinding).bottomButtons.journeysButton
        assertEquals(View.VISIBLE, journeys.visibility)
        journeys.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_container) is JourneysFragment)
    }

    @Test
    fun pressureIsUnavailableOnceTheMapShowsMoreThanTwoKilometres() {
        val (main, fragment) = openMap()
        val binding = fragment.binding as FragmentMapBinding
        binding.buttonsLayout.parkingPressureButton.performClick()
        waitFor { engine.polylines().isNotEmpty() }
        // the city's park facility picked: the map shows 20 km, the lines go and the button is off
        NotificationCenter.notify(42, group.flowbird.mpp.model.pojo.map.ParkFacility("14", "New York City", 40.758, -73.9855, 20.0))
        waitFor { engine.cameraPosition().zoom < 12f }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(engine.polylines().isEmpty())
        assertFalse(binding.buttonsLayout.parkingPressureButton.isEnabled)
        binding.buttonsLayout.parkingPressureButton.performClick()
        assertEquals(main.getString(R.string.parking_map_unavailable_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aBookmarkIsOrderedAgainOnlyWhenTheCustomerConfirmsTheDuplicate() {
        val (main, fragment) = openMap()
        fun office(fragment: ParkingMapFragment): View {
            val binding = fragment.binding as FragmentMapBinding
            waitFor { binding.bookmarksButton.visibility == View.VISIBLE }
            binding.bookmarksButton.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            return (0 until binding.root.childCount).map { binding.root.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.text)?.text == "Office" }
        }
        assertTrue(office(fragment).isClickable)
        office(fragment).performClick()
        waitFor { server.bookmarkOrderCount() == 1 }
        // its order's payment summary opens; the map again from the bottom navigation
        waitFor { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is PaymentSummaryFragment }
        NotificationCenter.notify(MainActivity.NOTIFICATION_BOTTOM_NAV, NoTitleActivity.BottomNavData(R.id.page_map, null))
        shadowOf(Looper.getMainLooper()).idle()

        // the same bookmark while its order runs: the server refuses, the map asks before forcing
        office(main.supportFragmentManager.findFragmentById(R.id.fragment_container) as ParkingMapFragment).performClick()
        waitFor { org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(main.getString(R.string.error_antiduplicate), shadowOf(dialog).message.toString())
        assertEquals(1, server.bookmarkOrderCount())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { server.bookmarkOrderCount() == 2 }
    }

    @Test
    fun aStartBeforeNowIsRefusedWithTheNoParkingMessage() {
        val (main, _) = openMap()
        val startText = main.findViewById<TextView>(R.id.start_time_text)
        val startBefore = startText.text.toString()
        startText.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // midnight of the start's day: already past
        val picker = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.TimePickerDialog
        picker.updateTime(0, 0)
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(main.getString(R.string.MSG_NO_PARKING_AVAILABLE), shadowOf(alert).message.toString())
        assertEquals(startBefore, startText.text.toString())
    }
}
