/*
 * Tests MainActivity's ParkingMapFragment with the user signed in, location permission granted and
 * a recent GPS fix, against an MppServer and the map engine that CreatorImpl.install puts in
 * place. openMap starts the activity and waits for a new engine map, its markers and the favourite
 * vehicle's plate, then keeps that map in engine. The other helpers read markers, camera and
 * pay-screen arguments from it. The tests cover markers and period fields, filters, parking
 * pressure lines and their zoom limit, the journeys button, time picking before and after
 * recreation, the sheet's reserve and park paths, user types, vehicle picking, and following a
 * newer fix. stop tears the activity down, clears TrademarkSingleton and closes the server.
 */
package group.flowbird.mpp.map

import group.flowbird.mpp.waitFor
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
import group.flowbird.mpp.fragments.ParkingMapFragment
import group.flowbird.mpp.fragments.PaymentSummaryFragment
import group.flowbird.mpp.fragments.account.vehicle.AddVehicleFragment
import group.flowbird.mpp.fragments.parking.StatusListFragment
import group.flowbird.mpp.fragments.vehicles.AddPickVehicleListFragment
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.utils.getCustomDateTypeFive
import group.flowbird.mpp.viewModel.parkingmap.ParkingMapViewModel
import group.flowbird.mpp.viewModel.parkingmap.StatusListViewModel
import group.flowbird.mpp.views.BottomSheetControlsView
import androidx.lifecycle.ViewModelProvider
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.pojo.trademark.DeploymentCountry
import group.flowbird.mpp.model.pojo.trademark.Trademark
import group.flowbird.mpp.navitia.NavitiaJourneyPlanner
import group.flowbird.mpp.runOnMainLooper
import group.flowbird.mpp.translation.SharedPreferencesManager
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.utils.getParkeonSharedPreference
import group.flowbird.mpp.viewModel.filter.MapFilter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import group.flowbird.mpp.repository.FlowbirdDBRepository
import stubs.server.mpp.MppServer
import group.flowbird.mpp.signInToStandIn
import group.flowbird.mpp.startMppServer

/** Program B's parking map, signed in, at Times Square, against the stand-in server and the maps engine stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class ParkingMapTest {

    private lateinit var server: MppServer
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationParkeon

    @Before
    fun signInAtTimesSquare() {
        // Installed before any map is created, so the fragment's maps come from this engine and
        // can be inspected.
        CreatorImpl.install()
        server = startMppServer()
        signInToStandIn("driver@example.com", "Parking2024")
        // the map's tutorial was seen before
        app.getParkeonSharedPreference().edit()
            .putBoolean("driver@example.comgroup.flowbird.mpp.flowbird.is_tutorial_shown", true).commit()
        // Both location permissions are granted, so the app's permission checks pass.
        shadowOf(app as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // GPS is enabled, and the fix's time is set to now so it carries a current timestamp.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 40.7580
            longitude = -73.9855
            time = System.currentTimeMillis()
        })
    }

    /**
     * Kept so stop can tear down the activity the test built, including a recreated one.
     */
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun stop() {
        // its screens leave the program's notifications with the activity
        controller?.pause()?.stop()?.destroy()
        // The trademark is static and some tests set it, so it is cleared to keep it out of the
        // next test.
        TrademarkSingleton.trademark = null
        server.close()
    }

    /** This test's map (the engine keeps the maps of earlier tests too). */
    private lateinit var engine: CreatorImpl.MapEngine

    /**
     * The map count is taken first because the engine keeps earlier tests' maps. Waiting for the
     * count to grow picks out this activity's map.
     */
    private fun openMap(): Pair<MainActivity, ParkingMapFragment> {
        val mapsBefore = CreatorImpl.maps().size
        val main = Robolectric.buildActivity(MainActivity::class.java).also { controller = it }.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails if the container shows anything other than the map.
        val map = main.supportFragmentManager.findFragmentById(R.id.fragment_container) as ParkingMapFragment
        waitFor(15_000) { CreatorImpl.maps().size > mapsBefore }
        engine = CreatorImpl.lastMap()
        // A marker with a known title shows that the points of sale have loaded.
        waitFor(15_000) { engine.markers().any { it.title == "W 44th St" } }
        // the account's first vehicle is the favourite one
        waitFor(15_000) { main.findViewById<TextView>(R.id.number_plate_text_view).text == "KXT4120" }
        return main to map
    }

    /**
     * With null every marker counts; true or false keeps only markers with that visibility.
     */
    private fun markerTitles(visible: Boolean? = null) =
        engine.markers().filter { visible == null || it.isVisible == visible }.map { it.title }

    @Test
    fun pointsOfSaleAroundThePositionAreMarkersWithTheVehicleAndPeriodFields() {
        val (main, _) = openMap()
        // Points of sale near the fix are markers, and a distant one is absent.
        val titles = markerTitles()
        assertTrue(titles.containsAll(listOf("W 44th St", "W 45th St", "Times Square Garage", "Loading zone W 47th St")))
        assertFalse("Wall St" in titles)
        // the camera is on the location, at the brand's initial radius
        val camera = engine.cameraPosition().target
        // Each coordinate is allowed a tolerance of 0.001 degrees.
        assertEquals(40.7580, camera.latitude, 0.001)
        assertEquals(-73.9855, camera.longitude, 0.001)
        // the period runs from now for the brand's default duration
        assertTrue(main.findViewById<TextView>(R.id.start_time_text).text.isNotEmpty())
        assertTrue(main.findViewById<TextView>(R.id.end_time_text).text.isNotEmpty())
    }

    @Test
    fun filtersHideTheCategoriesTurnedOffAndTheFiltersButtonShowsWithTheCountrysStyle() {
        // Set before openMap, so the map reads a STANDARD filter style for the country.
        TrademarkSingleton.trademark = Trademark(listOf(DeploymentCountry("US", filterStyle = FilterStyle.STANDARD)))
        val (_, fragment) = openMap()
        val binding = fragment.binding as FragmentMapBinding
        assertEquals(View.VISIBLE, binding.buttonsLayout.filtersButton.visibility)
        // the brand's default filters: street and off-street on, garages off; a car: no delivery zones
        val visible = markerTitles(visible = true)
        assertTrue("W 44th St" in visible && "Port Authority Parking" in visible)
        assertFalse("Times Square Garage" in visible || "Loading zone W 47th St" in visible)

        // OFF_STREET is turned off in preferences. The notification and idle that follow make the
        // map apply the change before its markers are read again.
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
        // The lines are drawn after a request, so the test waits for them.
        waitFor(15_000) { engine.polylines().isNotEmpty() }
        val lines = engine.polylines()
        // Two lines, each coloured with one of the three pressure colours from fragment.uiParams.
        assertEquals(2, lines.size)
        val uiParams = fragment.uiParams
        val colours = setOf(uiParams.parkingLowPressureColor, uiParams.parkingMediumPressureColor, uiParams.parkingHighPressureColor)
        assertTrue(lines.all { it.color in colours })
        // enabledFilters is static on MapFiltersViewModel, so the click's effect is read there
        // directly.
        assertTrue(MapFilter.PARKING_PRESSURE in group.flowbird.mpp.viewModel.filter.MapFiltersViewModel.enabledFilters)
    }

    @Test
    fun journeysButtonHandsOnToTheJourneyPlanner() {
        val (main, fragment) = openMap()
        // Resets BookmarkUI's shared instance before the journeys screen opens.
        BookmarkUI.eraseInstance()
        // A token is stored in the planner's settings before the button is pressed.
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
        waitFor(15_000) { engine.polylines().isNotEmpty() }
        // the city's park facility picked: the map shows 20 km, the lines go and the button is off
        NotificationCenter.notify(42, group.flowbird.mpp.model.pojo.map.ParkFacility("14", "New York City", 40.758, -73.9855, 20.0))
        // A zoom below 12 shows the camera has moved out to the wider view.
        waitFor(15_000) { engine.cameraPosition().zoom < 12f }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(engine.polylines().isEmpty())
        assertFalse(binding.buttonsLayout.parkingPressureButton.isEnabled)
        // The test expects a click on the disabled button to show the unavailable toast.
        binding.buttonsLayout.parkingPressureButton.performClick()
        assertEquals(main.getString(R.string.parking_map_unavailable_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aStartBeforeNowIsRefusedWithTheNoParkingMessage() {
        val (main, _) = openMap()
        val startText = main.findViewById<TextView>(R.id.start_time_text)
        // Kept so the test can check that a refused start leaves the field unchanged.
        val startBefore = startText.text.toString()
        startText.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // midnight of the start's day: already past
        val picker = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.TimePickerDialog
        // Hour 0, minute 0 on the start's day.
        picker.updateTime(0, 0)
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(main.getString(R.string.MSG_NO_PARKING_AVAILABLE), shadowOf(alert).message.toString())
        // The field keeps its earlier start.
        assertEquals(startBefore, startText.text.toString())
    }

    @Test
    fun aTimePickerOpenWhenTheDeviceTurnsClosesAndTheFieldPicksAgain() {
        val (main, _) = openMap()
        main.findViewById<TextView>(R.id.end_time_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The end field opens a picker fragment tagged "time_picker".
        assertTrue(main.supportFragmentManager.findFragmentByTag("time_picker") != null)

        val mapsBefore = CreatorImpl.maps().size
        // recreate destroys the activity and builds it again, as on a rotation. The new activity
        // creates a new engine map, hence the count comparison.
        controller!!.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreate, get returns the new instance.
        val turned = controller!!.get()
        waitFor(15_000) { CreatorImpl.maps().size > mapsBefore }
        // no picker is left open whose time would go nowhere
        assertTrue(turned.supportFragmentManager.findFragmentByTag("time_picker") == null)
        assertFalse(org.robolectric.shadows.ShadowDialog.getShownDialogs().any { it is android.app.TimePickerDialog && it.isShowing })

        // the field opens it again, and the time picked is the period's end
        val end = turned.findViewById<TextView>(R.id.end_time_text)
        pickEndHalfAnHourEarlier(turned, end)
    }

    /** Picks, in the time picker that the end field opens, half an hour before the period's end; the field shows it. */
    private fun pickEndHalfAnHourEarlier(main: MainActivity, end: TextView): java.time.OffsetDateTime {
        end.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.TimePickerDialog
        // The end is read from the activity's ParkingMapViewModel, so the pick is 30 minutes
        // before the period's current end.
        val picked = ViewModelProvider(main, ApplicationParkeon.rootComponent!!.viewModelFactory())[ParkingMapViewModel::class.java]
            .endTime.value!!.minusMinutes(30)
        picker.updateTime(picked.hour, picked.minute)
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // getCustomDateTypeFive gives the text the field is expected to show.
        assertEquals(picked.getCustomDateTypeFive(context = main), end.text.toString())
        return picked
    }

    /** The arguments the parking flow opened the pay screen with, once it shows. */
    private fun MainActivity.payScreenArguments(): () -> Bundle? =
        { (supportFragmentManager.findFragmentById(R.id.fragment_container) as? PaymentSummaryFragment)?.arguments }

    @Test
    fun aBookablePointOfSalesSheetReservesForThePeriodItsControlsPickAndParks() {
        val (main, _) = openMap()
        val payArguments = main.payScreenArguments()
        // Waits for the garage marker and clicks it through the engine, which opens its sheet.
        val openSheet = {
            waitFor(15_000) { engine.markers().any { it.title == "W 46th St Hotel Garage" } }
            engine.clickMarker(engine.markers().first { it.title == "W 46th St Hotel Garage" })
            shadowOf(Looper.getMainLooper()).idle()
        }
        openSheet()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btn_close_sticker).visibility)
        // the brand's button text stands out from the primary fill
        val park = main.findViewById<TextView>(R.id.btnPark)
        // The park button's text colour differs from its background tint.
        assertNotEquals(park.backgroundTintList!!.defaultColor, park.currentTextColor)

        // reservation mode: the period's end picked in the sheet goes with the reservation
        main.findViewById<View>(R.id.btnReservMode).performClick()
        // cvSurface's grandparent is the BottomSheetControlsView that holds the mode.
        assertTrue((main.findViewById<View>(R.id.cvSurface).parent.parent as BottomSheetControlsView).isReservationMode())
        val end = main.findViewById<TextView>(R.id.tvEndTimeValue)
        // The helper is used on the sheet's own end field.
        val picked = pickEndHalfAnHourEarlier(main, end)
        main.findViewById<View>(R.id.btnReserv).performClick()
        waitFor(15_000) { payArguments() != null }
        // ARG_END carries the picked end. Only hour and minute are compared, because the date was
        // not chosen.
        val reservedEnd = payArguments()!!.getSerializable(ParkingMapViewModel.ARG_END) as java.time.OffsetDateTime
        assertEquals(picked.hour to picked.minute, reservedEnd.hour to reservedEnd.minute)
        // ARG_POS carries the clicked point of sale.
        assertEquals("203", (payArguments()!!.getSerializable(ParkingMapViewModel.ARG_POS) as Pos).posNumber)

        // back on the map, the sheet's park action, with the van (the car's order is open: the server takes one a vehicle)
        val accounts = ApplicationParkeon.rootComponent!!.flowbirdRepository().accountRepository
        // The favourite is set by id. The vehicles are read from the database on the main looper,
        // and first fails if no vehicle has that plate.
        accounts.favoriteVehicleId = runOnMainLooper { FlowbirdDBRepository(accounts).vehicleDao.getAllVehicles() }
            .first { it.plate == "HNV8831" }.id
        val mapsBefore = CreatorImpl.maps().size
        // Going back to the map creates a new engine map, so engine is replaced with the newest
        // one.
        main.onBackPressed()
        waitFor(15_000) { CreatorImpl.maps().size > mapsBefore }
        engine = CreatorImpl.lastMap()
        waitFor(15_000) { main.findViewById<TextView>(R.id.number_plate_text_view).text == "HNV8831" }
        openSheet()
        main.findViewById<View>(R.id.btnPark).performClick()
        waitFor(15_000) { payArguments() != null }
        assertEquals("203", (payArguments()!!.getSerializable(ParkingMapViewModel.ARG_POS) as Pos).posNumber)
    }

    @Test
    fun aPointOfSaleWithSeveralUserTypesAsksWhichOneBeforeTheSummary() {
        val (main, _) = openMap()
        val payArguments = main.payScreenArguments()
        // This marker's point of sale offers several user types.
        engine.clickMarker(engine.markers().first { it.title == "Broadway & W 46th St" })
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.pos_details_park_button).performClick()
        waitFor(15_000) { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is StatusListFragment }
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        // The test waits for three user types.
        waitFor(15_000) { list.adapter!!.itemCount == 3 }
        // Laid out so the rows exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        // the account's resident permit: the type shows its expiry
        val resident = list.getChildAt(1)
        assertEquals("Resident", resident.findViewById<TextView>(R.id.statusLabelTextView).text.toString())
        assertTrue(resident.findViewById<TextView>(R.id.expirationDateTextView).text.contains("2027"))
        // no car share permit: the type only tells why it takes no order
        list.getChildAt(2).performClick()
        // idle lets the explanation dialog show.
        shadowOf(Looper.getMainLooper()).idle()
        val why = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(main.getString(R.string.permit_missing_message), shadowOf(why).message.toString())
        why.dismiss()
        // Closing the dialog leaves the list in front, since nothing was ordered.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_container) is StatusListFragment)

        list.getChildAt(0).performClick()
        waitFor(15_000) { payArguments() != null }
        // The chosen user type reaches the pay screen as ARG_USER_TYPE.
        assertEquals("Visitor", payArguments()!!.getString(StatusListViewModel.ARG_USER_TYPE))
        assertEquals("103", (payArguments()!!.getSerializable(ParkingMapViewModel.ARG_POS) as Pos).posNumber)
    }

    @Test
    fun theVehicleFieldPicksTheOrdersVehicleOrAddsOne() {
        val (main, _) = openMap()
        main.findViewById<View>(R.id.vehicle_field_container).performClick()
        waitFor(15_000) { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is AddPickVehicleListFragment }
        val list = main.findViewById<RecyclerView>(R.id.rvVehicles)
        // The account's two vehicles.
        waitFor(15_000) { list.adapter!!.itemCount == 2 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        val add = main.findViewById<View>(R.id.fabVehicleAction)
        assertEquals(View.VISIBLE, add.visibility)

        // the van picked: the map shows it, and it stays the favourite when the map comes back
        val mapsBefore = CreatorImpl.maps().size
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.vehicle_plate).text == "HNV8831" }.performClick()
        // Picking a vehicle returns to the map, which creates a new engine map.
        waitFor(15_000) { CreatorImpl.maps().size > mapsBefore }
        waitFor(15_000) { main.findViewById<TextView>(R.id.number_plate_text_view).text == "HNV8831" }

        main.findViewById<View>(R.id.vehicle_field_container).performClick()
        waitFor(15_000) { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is AddPickVehicleListFragment }
        // The add button replaces the list with AddVehicleFragment.
        main.findViewById<View>(R.id.fabVehicleAction).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_container) is AddVehicleFragment)
    }

    /**
     * True when the camera target lies within 0.001 degrees of both values.
     */
    private fun cameraNear(latitude: Double, longitude: Double) = engine.cameraPosition().target.let {
        Math.abs(it.latitude - latitude) < 0.001 && Math.abs(it.longitude - longitude) < 0.001
    }

    @Test
    fun aLocationSwitchedOnAfterTheMapOpenedMovesTheMapToItsFix() {
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // GPS is turned off before the activity starts, so the map opens without a fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val mapsBefore = CreatorImpl.maps().size
        Robolectric.buildActivity(MainActivity::class.java).also { controller = it }.setup()
        shadowOf(Looper.getMainLooper()).idle()
        waitFor(15_000) { CreatorImpl.maps().size > mapsBefore }
        engine = CreatorImpl.lastMap()
        // the user switches the location on at Bryant Park
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 40.7536
            longitude = -73.9832
            time = System.currentTimeMillis()
        })
        // The simulated fix should move the camera to it.
        waitFor(15_000) { cameraNear(40.7536, -73.9832) }
    }

    @Test
    fun theMapStartedAgainGoesToTheNewerFixTheDeviceGotMeanwhile() {
        openMap()
        assertTrue(cameraNear(40.7580, -73.9855))
        // Paused and stopped but not destroyed, so the same instance resumes below.
        controller!!.pause().stop()
        // meanwhile the device got a fix at Bryant Park
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 40.7536
            longitude = -73.9832
            time = System.currentTimeMillis()
        })
        controller!!.start().resume()
        // On resume the camera is expected to move to the newer last known fix.
        waitFor(15_000) { cameraNear(40.7536, -73.9832) }
    }
}
