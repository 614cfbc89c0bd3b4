/*
 * Shared base for the parking map screens: it joins a Google map wrapper, device location updates
 * and a custom bottom sheet in one fragment, and leaves the tutorial overlay, time changes,
 * duration and expiry handling to subclasses. onCreate seeds the filter preferences, onViewCreated
 * reads the event argument, hooks the view model's errors and parking flow and builds the map
 * helper, and onMapReady then styles the map and picks the first camera target: the event venue,
 * the current location, a saved position or the default park facility. Location callbacks move the
 * camera once and keep the location icon current, while camera moves are written to preferences so
 * they can be restored. Selection lives in currentlySelectedParking, changes through selectObject
 * and deselectObject, and survives recreation as coordinates that are resolved back to the nearest
 * visible object.
 */
package group.flowbird.mpp.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.location.Location
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.model.Place
import com.google.android.material.tabs.TabLayout

import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.dialogs.DuplicateTicketDialog
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.databinding.BottomSheetFillBinding
import group.flowbird.mpp.databinding.FragmentMapBinding
import group.flowbird.mpp.databinding.OnstreetBottomSheetButtonsBinding
import group.flowbird.mpp.databinding.PromotionBottomSheetBinding
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.enumeration.FilterStyle
import group.flowbird.mpp.fragments.offstreet.AddressSearchFragment
import group.flowbird.mpp.fragments.parking.ParkingItemsInfo
import group.flowbird.mpp.fragments.vehicles.VehicleCategory
import group.flowbird.mpp.fragments.zone_code.ManualZoneEnterFragment
import group.flowbird.mpp.fragments.zone_code.TariffAreaCodesFragment
import group.flowbird.mpp.helpers.GoogleMapHelper
import group.flowbird.mpp.helpers.LocationHelper
import group.flowbird.mpp.helpers.TimePikerDialogHelper
import group.flowbird.mpp.initializers.pos.PromotionPosDetails
import group.flowbird.mpp.map.HandleNoTouchWebView
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.models.BaseGoogleMapObject
import group.flowbird.mpp.model.pojo.events.Event
import group.flowbird.mpp.model.pojo.map.LatLonGroup
import group.flowbird.mpp.model.pojo.map.ParkFacility
import group.flowbird.mpp.model.pojo.map.PromotionPos
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.model.pojo.map.pos.PosCategory
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.parking.presentation.observeParkingFlow
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.translation.SharedPreferencesManager
import group.flowbird.mpp.utils.MigrationUtils
import group.flowbird.mpp.utils.NavigationUtils
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.getParkeonSharedPreference
import group.flowbird.mpp.viewModel.filter.MapFilter
import group.flowbird.mpp.viewModel.filter.MapFiltersViewModel
import group.flowbird.mpp.viewModel.parkingmap.ParkingMapViewModel
import group.flowbird.mpp.views.CustomBottomSheet
import group.flowbird.mpp.views.infoMessages.MapInfoMessage
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnTabLayout
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnDrawable
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnImageView

import java.nio.charset.StandardCharsets
import java.time.OffsetDateTime

import group.flowbird.mpp.navitia.NavitiaJourneyPlanner
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Subclasses provide the tutorial overlay, the reactions to start and end time changes, the
 * current duration and the expiry callback that are handed to the parking flow observer. The
 * constructor's resource id is passed on as the tracked screen name.
 */
abstract class BaseParkingMapFragment(override val trackScreenNameResId: Int = 2131952090) : ScreenTrackAbstractFragment(),
    GoogleMapHelper.GoogleMapHelperCallback, LocationHelper.LocationCallback, CustomBottomSheet.StateListener {

    /**
     * Scoped to the activity, so every fragment of the same activity that asks for it this way
     * gets the same instance and the same LiveData state.
     */
    protected val viewModel: ParkingMapViewModel by activityViewModels { viewModelFactory }

    /**
     * Whether the map info message may be shown automatically
     */
    open val isAutoHintAllowed: Boolean = true

    /** The journey planner the journeys button hands on to; null when no journey token is known. */
    protected val navitiaJourneyPlanner: NavitiaJourneyPlanner?
        get() = context?.let { NavitiaJourneyPlanner.get(it) }

    /**
     * Holds 1.0 until onViewCreated overwrites it with the float stored under the biggest park
     * facility radius preference, which also falls back to 1.0 when it is absent.
     */
    protected var minParkFacilityRadius: Double = 1.0
    /**
     * Starts as Normal; nothing in this class changes it.
     */
    protected var vehiclePickFlow = VehiclePickFlow.Normal
    /**
     * Starts as Unavailable; nothing in this class changes it.
     */
    protected var parkingPressureState = ParkingPressureState.Unavailable

    /**
     * Holds the filter booleans keyed by MapFilter.toString(), plus last_location and last_zoom
     * for restoring the camera. changeFilters, updateFilter and resetFilters reach the same
     * preferences again through SharedPreferencesManager.
     */
    protected val sp: SharedPreferences = SharedPreferencesManager.getInstance().mAppPrefs

    /**
     * AndroidX requires registerForActivityResult to run before the fragment is created, which is
     * why it sits in a property initializer. An OK result from the tutorial continues with the
     * permission request and location start.
     */
    protected val startTutorialActivityForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this::onTutorialResult)

    /**
     * Behind the current location button: without permission it asks for it, and with permission
     * it checks the device location settings before moving the camera.
     */
    protected val currentLocationButtonAction: () -> Unit = {
        val activity = activity as AbstractActivity?
        if (activity != null) {
            // The dialog cannot be dismissed without pressing OK, and OK goes straight into the
            // permission request flow.
            if (!checkLocationPermissions(activity)) {
                showAlertDialog(
                    message = 2131953341,
                    isCancelable = false,
                    onPositiveClick = { dialog, _ ->
                        requestLocationAndStart()
                        dialog.dismiss()
                    }
                )
            } else {
                lifecycleScope.launch {
                    // Awaiting the deferred check inside lifecycleScope keeps the UI thread free;
                    // a null result means the settings already satisfy a high-accuracy request.
                    val exception = requestLocationSettings(activity).await()
                    if (exception == null) {
                        moveToCurrentLocation()
                    } else if (exception is ApiException) {
                        when (exception.statusCode) {
                            // The settings dialog's result is delivered to the activity under
                            // request code 29, not to this lambda. If the intent cannot be sent,
                            // the exception is swallowed and the camera does not move.
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                                (exception as? ResolvableApiException)?.startResolutionForResult(activity, 29)
                            } catch (ignored: IntentSender.SendIntentException) {
                            }

                            // The user cannot fix the settings from here, so a long toast with a
                            // translated message is the only feedback.
                            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Toast.makeText(
                                activity,
                                getTranslatedString(2131953234),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        // A failure that is not an ApiException is only logged, and the camera
                        // stays where it is.
                        Log.e(BaseParkingMapFragment::class.simpleName, exception.toString())
                    }
                }
            }
        }
    }

    /**
     * The one selected map object, or null. Only selectObject and deselectObject change it, and
     * onSaveInstanceState stores its coordinates.
     */
    protected var currentlySelectedParking: BaseGoogleMapObject? = null
    /**
     * Set in onViewCreated; it stays null when the UI parameters turn map promotions off.
     */
    protected var promotionPoses: List<PromotionPos>? = null
    /**
     * Set from the arguments by readEventArgument. While it is non-null, onMapReady centers on the
     * venue, and the first-location camera move, the saved-position persistence and the default
     * facility fallback are all skipped.
     */
    protected var event: Event? = null

    /**
     * Whether the initial search succeeded
     */
    protected var isInitialSearchSucceed = false

    /**
     * Information needed for parking item preselection
     */
    protected var infoForPreselection: ParkingItemsInfo? = null

    /**
     * Wrapper of GoogleMap
     */
    protected lateinit var googleMapHelper: GoogleMapHelper

    /**
     * Whether first current location has been found or not
     */
    protected var firstLocationFound: Boolean = false

    /**
     * Info message shown over the map
     */
    protected var mapInfoMessage: MapInfoMessage? = null

    /**
     * Selected vehicle
     */
    protected var selectedVehicle: IdentifiedVehicle? = null

    protected var timePikerDialogHelper: TimePikerDialogHelper? = null

    /**
     * Assigned in onViewCreated from the activity's park facility provider; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var parkFacilities: List<ParkFacility>

    /**
     * Passed to observeParkingFlow in onViewCreated, so it must be readable by the time the view
     * is created.
     */
    protected abstract val currentDuration: Long

    /**
     * Handed to observeParkingFlow together with the event and current duration; it may be null.
     */
    abstract val onExpiredCreation: ((Context, Int) -> Unit)?

    protected val enabledFilters: Set<MapFilter>
        get() = MapFiltersViewModel.enabledFilters

    /**
     * Recomputed on every access, so it follows the current vehicle, customer country and enabled
     * filters. With no filter style or no hiding predicate it returns false, which keeps the
     * object visible.
     */
    protected val filtersHidingPredicate: (BaseGoogleMapObject) -> Boolean
        get() = { googleMapObject ->
            filterStyle?.filterObject?.hidingPredicate?.invoke(googleMapObject, enabledFilters) ?: false
        }

    /**
     * A van, commercial or truck vehicle whose customer country is "FR" (in any case) gets
     * SMART_DELIVERY. For example, a truck with country "fr" gives SMART_DELIVERY, and the same
     * truck with "DE" falls to the trademark style for "DE". Any other vehicle category, or a null
     * vehicle, uses the trademark style.
     */
    protected val filterStyle: FilterStyle?
        get() {
            // Null when there is no current customer; the trademark lookup then receives a null
            // country code.
            val countryCode = flowbirdRepository.accountRepository.currentCustomer?.favouriteCountryCode
            return when (VehicleCategory.getByIdentifier(selectedVehicle?.category)) {
                VehicleCategory.VAN, VehicleCategory.COMMERCIAL, VehicleCategory.TRUCK ->
                    if (countryCode != null && countryCode.equals("FR", ignoreCase = true)) {
                        FilterStyle.SMART_DELIVERY
                    } else {
                        getTrademarkFilterStyle(countryCode)
                    }

                else -> getTrademarkFilterStyle(countryCode)
            }
        }

    /**
     * The unchecked cast holds because initViewBinding always inflates a FragmentMapBinding.
     */
    protected fun getMapBinding(): FragmentMapBinding = binding as FragmentMapBinding

    abstract fun initTutorialOverlay(activity: AbstractActivity)

    abstract fun onEndTimeChanged(endDateTime: OffsetDateTime)

    abstract fun onStartTimeChanged(startDateTime: OffsetDateTime)

    /**
     * attachToParent is false, so the fragment machinery adds the root view itself.
     */
    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        FragmentMapBinding.inflate(inflater, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so the filter preferences are seeded before the map or
        // filter UI reads them.
        initDefaultFilters()
    }

    /**
     * Stores the default filter states on first launch
     */
    private fun initDefaultFilters() {
        // The presence of the parking pressure key serves as the first-run marker. Because this
        // block writes a key for every filter, later launches skip it even when all filters are
        // off.
        if (!sp.contains(MapFilter.PARKING_PRESSURE.toString())) {
            val defaultFilters = HashSet<MapFilter>()
            if (uiParams.isParkingPressureEnabledByDefault) {
                defaultFilters.add(MapFilter.PARKING_PRESSURE)
            }
            if (uiParams.isOnStreetFilterEnabledByDefault) {
                defaultFilters.add(MapFilter.ON_STREET)
            }
            if (uiParams.isOffstreetFilterEnabledByDefault) {
                defaultFilters.add(MapFilter.OFF_STREET)
            }
            if (uiParams.garageFilterEnabledByDefault) {
                defaultFilters.add(MapFilter.GARAGE)
            }
            val editor = sp.edit()
            // Each MapFilter gets an explicit value, false unless it was added above. For example,
            // with only the garage default on, GARAGE is written true and every other filter is
            // written false.
            for (filter in MapFilter.values()) {
                editor.putBoolean(filter.toString(), defaultFilters.contains(filter))
            }
            editor.apply()
        }
    }

    private fun readEventArgument() {
        // The argument is removed after it is copied, so a later view creation on the same
        // arguments does not read it again; the field keeps the event.
        arguments?.getParcelable<Event>(EVENT_CODE)?.let {
            event = it
            arguments?.remove(EVENT_CODE)
        }
    }

    /** While the map is on the front, the back key closes its sheet first; without one it goes on as usual. */
    private val closeSheetOnBack = object : OnBackPressedCallback(true) {
        // A visible sheet of any state other than Hidden is hidden first. Otherwise this callback
        // disables itself before re-dispatching the back press, so the press reaches the next
        // handler instead of coming back here. It then re-enables only if the fragment is still
        // shown.
        override fun handleOnBackPressed() {
            val sheet = getMapBinding().bottomSheet
            if (sheet.currentState != CustomBottomSheet.BottomSheetState.Hidden) {
                sheet.setState(CustomBottomSheet.BottomSheetState.Hidden)
            } else {
                isEnabled = false
                requireActivity().onBackPressed()
                isEnabled = !isHidden
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Keeps the back handling in step with visibility, so a hidden map fragment does not catch
        // back presses.
        closeSheetOnBack.isEnabled = !hidden
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside MainActivity nothing else is set up and googleMapHelper stays uninitialized; the
        // isInitialized checks in the location callbacks depend on that.
        val activity = activity as? MainActivity ?: return
        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // added again with the next view.
        activity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, closeSheetOnBack)
        readEventArgument()
        viewModel.callError.observe(viewLifecycleOwner) { error ->
            error ?: return@observe
            // told once: a map shown again does not tell it again
            viewModel.callError.value = null
            // The error is mapped against the order error set to a string resource id, and that id
            // chooses between the duplicate ticket dialog and the generic message.
            val message = UserErrorProvider.getUserErrorMessageResID(error, Constants.ORDER_ERRORS)
            // a like session runs: as for a bookmark's order, buy another one only when asked to
            if (message == R.string.error_antiduplicate) {
                // Confirming the dialog calls handleParkingOptions(true) on the shared view model.
                DuplicateTicketDialog(activity, uiParams) { viewModel.handleParkingOptions(true) }.show()
            } else {
                displayFailResponseErrorMessage(message)
            }
        }
        // Must follow readEventArgument so the parking flow observer receives the event taken from
        // the arguments rather than null.
        observeParkingFlow(viewModel, event, currentDuration, onExpiredCreation)
        val mapBinding = getMapBinding()
        minParkFacilityRadius = activity.getParkeonSharedPreference()
            .getFloat("biggest_park_facility_radius_km_pref_key", 1.0f).toDouble()
        val mapView: MapView = view.findViewById(R.id.map_view)
        // The fragment is both the map callback and the location callback; savedInstanceState is
        // passed on to the MapView's own lifecycle.
        googleMapHelper = GoogleMapHelper(activity, mapView, this, savedInstanceState, locationCallback = this)
        parkFacilities = activity.parkFacilityProvider.readParkFacilityList()
        promotionPoses = if (uiParams.isMapPromotionEnabled) PromotionPos.promotionPoses else null
        // Tints the progress spinner shown while markers load; onMarkersAddingFinished hides it.
        mapBinding.markersLoadingProgress.indeterminateDrawable.applyTintColorOnDrawable(uiParams.primary100)
        initBottomButtons()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // onSaveInstanceState stores null when nothing was selected, and the early return then
        // skips reselection.
        val selectedCoordinates = savedInstanceState?.getParcelable<LatLng>(SELECTED_ITEM_COORDINATES) ?: return
        lifecycleScope.launch {
            // Looks for the nearest object to the saved point that is neither hidden by filters
            // nor a POI, and posts it as notification 19.
            val closestObject = googleMapHelper.getClosestObjectToLocationAsync(
                selectedCoordinates.latitude,
                selectedCoordinates.longitude,
                ::closestObjectHidingPredicate
            )
            // reselect the object that was selected before the state was saved
            NotificationCenter.notify(19, closestObject)
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with stopLocationUpdates in onPause, so updates run only while the fragment is
        // resumed.
        startLocationUpdates(this)
        (activity as? AuthenticatedActivity)?.showInAppMessage(true)
    }

    override fun onPause() {
        super.onPause()
        stopLocationUpdates(this)
    }

    override fun onDestroy() {
        // Counterpart of the in-app message being turned on in onResume.
        super.onDestroy()
        (activity as? AuthenticatedActivity)?.showInAppMessage(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val selected = currentlySelectedParking
        // A null parcelable is stored when nothing is selected; onViewStateRestored treats that
        // the same as a missing key.
        outState.putParcelable(
            SELECTED_ITEM_COORDINATES,
            if (selected != null) LatLng(selected.objectLatitude, selected.objectLongitude) else null
        )
    }

    override fun onNotification(id: Int, data: Any?) {
        super.onNotification(id, data)
        when (id) {
            // place picked in the address search
            7 -> {
                // The address search screen is popped before the camera moves, so the move happens
                // on the map that becomes visible again.
                onBackFragmentPressed()
                val place = data as Place
                val viewport = place.viewport
                // A viewport frames the whole place. A place with only a point gets a 0.8 radius
                // around it, and a place with neither leaves the camera unchanged.
                if (viewport != null) {
                    googleMapHelper.moveCameraToBounds(viewport, true)
                } else {
                    place.latLng?.let { googleMapHelper.moveCameraToRadius(it, 0.8, true) }
                }
            }

            // park facility picked
            42 -> {
                val facility = data as ParkFacility
                val location = LatLng(facility.latitude, facility.longitude)
                // The camera jumps to the facility without animation, using the facility's own
                // radius.
                googleMapHelper.moveCameraToRadius(location, facility.radius, false)
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        val activity = activity as? NoTitleActivity ?: return
        try {
            // Initializes the maps SDK before the style and the helper use the map; a missing Play
            // Services installation ends up in the catch below.
            MapsInitializer.initialize(activity)
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, 2131886084))
            googleMapHelper.reInitGoogleMap(googleMap)
            // A venue with both coordinates takes priority over the user's location for the first
            // camera position.
            val latitude = event?.venue?.latitude
            val longitude = event?.venue?.longitude
            if (latitude != null && longitude != null) {
                val venueLocation = LatLng(latitude, longitude)
                googleMapHelper.moveCameraToRadius(venueLocation, 0.8, true)
                val drawable = AppCompatResources.getDrawable(activity, 2131231051)
                if (drawable != null) {
                    val bitmap = ParkeonUtils.drawableToBitmap(drawable, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    // An anchorV of 1.0 places the bottom edge of the bitmap on the venue point.
                    googleMapHelper.setMainLocationMarker(venueLocation, bitmap, anchorV = 1.0f, isVisible = true)
                }
            } else {
                // Launched as a coroutine because the availability check suspends until the
                // settings result arrives.
                lifecycleScope.launch {
                    if (isCurrentLocationAvailable(activity)) {
                        startLocationUpdates(this@BaseParkingMapFragment)
                    } else {
                        requestLocationAndStart()
                    }
                }
            }
            // The key is built from the customer's login, so the tutorial-shown flag is tracked
            // separately for each login.
            val tutorialShownKey =
                "${flowbirdRepository.accountRepository.currentCustomer?.login}group.flowbird.mpp.flowbird.is_tutorial_shown"
            // The tutorial is skipped only when the argument does not force it and the tutorial is
            // either disabled or already shown. For example, with the tutorial enabled, the flag
            // false and no argument, the overlay is shown; with the flag true it is skipped.
            if (arguments?.getBoolean("is_show_tutorial_arg", false) != true &&
                (!uiParams.isTutorialEnabled || activity.getParkeonSharedPreference().getBoolean(tutorialShownKey, false))
            ) {
                requestLocationAndStart()
            } else {
                initTutorialOverlay(activity)
            }
        } catch (e: GooglePlayServicesNotAvailableException) {
            // Without Play Services the user sees a message, and the return also skips the
            // permission-gated location start below.
            e.printStackTrace()
            displayMessage(getTranslatedString(2131953307))
            return
        }
        // Runs after either branch above, so updates start whenever permission is already held.
        if (checkLocationPermissions(activity)) {
            startLocationUpdates(this)
        }
    }

    override fun onMapMoved(isMovedFarEnough: Boolean, isZoomChanged: Boolean, latLng: LatLng?) {
        // Skips persistence until the first location is handled, so early automatic moves do not
        // overwrite the saved camera. Event screens never persist. A null latLng is written as
        // "null,null", which moveToLastSavedLocationAndZoom later rejects.
        if (firstLocationFound && event == null) {
            val editor = sp.edit()
            editor.putString("last_location", "${latLng?.latitude},${latLng?.longitude}")
            editor.putFloat("last_zoom", googleMapHelper.currentZoom)
            editor.apply()
        }
    }

    override fun onMarkersAddingFinished() {
        getMapBinding().markersLoadingProgress.visibility = View.GONE
    }

    /**
     * Returning null here gives no custom marker options; subclasses can override this.
     */
    override fun getMarkerOptions(obj: BaseGoogleMapObject): MarkerOptions? = null

    override fun onFirstLocationFound(location: Location) {
        // The camera moves to the first fix only when the helper exists, no event or preselection
        // decides the position, nothing has set firstLocationFound yet and the map can move.
        if (this::googleMapHelper.isInitialized && event == null && infoForPreselection == null &&
            !firstLocationFound && googleMapHelper.isMapReadyToMove
        ) {
            moveToCurrentLocation(LatLng(location.latitude, location.longitude))
        }
    }

    override fun onNewLocation(location: Location) {
        if (this::googleMapHelper.isInitialized) {
            // Each new fix marks the location icon as available.
            googleMapHelper.updateCurrentLocationIcon(true)
        }
    }

    override fun onLocationStatusChanged(isAvailable: Boolean) {
        // The isInitialized check guards against callbacks that arrive when onViewCreated returned
        // early.
        if (this::googleMapHelper.isInitialized) {
            googleMapHelper.updateCurrentLocationIcon(isAvailable)
        }
    }

    override fun onNewState(newState: CustomBottomSheet.BottomSheetState) {
        when (newState) {
            // Expanding the sheet tracks a screen view and an event; collapsing tracks only the
            // event, with a different parameter value.
            CustomBottomSheet.BottomSheetState.Expanded -> checkIfFragmentAttached {
                trackScreen(getString(2131952169), null)
                val eventName = getString(2131951884)
                val bundle = Bundle()
                bundle.putString(getString(2131952060), getString(2131952068))
                trackEvent(eventName, bundle)
            }

            CustomBottomSheet.BottomSheetState.Collapsed -> checkIfFragmentAttached {
                val eventName = getString(2131951884)
                val bundle = Bundle()
                bundle.putString(getString(2131952060), getString(2131952012))
                trackEvent(eventName, bundle)
            }

            // Hiding the sheet, including through the back callback, clears the selection.
            CustomBottomSheet.BottomSheetState.Hidden -> deselectObject()
            else -> {}
        }
    }

    private fun onTutorialResult(result: ActivityResult) {
        // Only an OK result continues; any other result leaves the location flow unstarted.
        if (result.resultCode == Activity.RESULT_OK) {
            requestLocationAndStart()
        }
    }

    private fun requestLocationAndStart() {
        // Granted permission starts updates. Denial without an event falls back to the saved
        // camera or the default facility. The automatic info message is offered in both cases.
        doAfterLocationPermissionsGranted { isGranted ->
            if (isGranted) {
                startLocationUpdates(this)
            } else if (event == null) {
                moveToDefaultParkFacility()
            }
            showAutomaticMapInfoMessage()
        }
    }

    private fun showAutomaticMapInfoMessage() {
        // Subclasses turn this off by overriding isAutoHintAllowed; nothing is shown when the view
        // is gone.
        if (isAutoHintAllowed) {
            val view = view
            if (view != null) {
                val message = MapInfoMessage(activity, view, uiParams)
                mapInfoMessage = message
                message.showMessageIfItNeedShowAutomatically()
            }
        }
    }

    /**
     * Checks the device location settings; the deferred result is the failure or null on success
     */
    private fun requestLocationSettings(context: Context): Deferred<Exception?> {
        // Asks whether settings allow high-accuracy location; the request itself is used only for
        // this check.
        val locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val task = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build())
        // The catch turns a failed check into a returned value, so callers compare with null
        // instead of catching; the deferred is tied to the fragment's lifecycle.
        return lifecycleScope.async {
            try {
                task.await()
                null
            } catch (e: Exception) {
                e
            }
        }
    }

    /**
     * Without permission the answer is false at once, and no settings check is made.
     */
    protected suspend fun isCurrentLocationAvailable(context: Context): Boolean {
        if (!checkLocationPermissions(context)) {
            return false
        }
        return requestLocationSettings(context).await() == null
    }

    private fun moveToCurrentLocation(argLocation: LatLng? = null) {
        // An explicit location wins; otherwise the last known fix is used, and with neither the
        // camera stays put.
        val location = argLocation ?: locationHelper?.lastLocation?.let { LatLng(it.latitude, it.longitude) }
        if (location != null) {
            // The initial zoom radius comes from the UI parameters, with 0.2 as the fallback.
            googleMapHelper.moveCameraToRadius(location, uiParams.customInitialZoomLevelInKilometers ?: 0.2, true)
        }
    }

    /**
     * A saved camera position takes priority; the default park facility is used only when none is
     * stored.
     */
    protected open fun moveToDefaultParkFacility() {
        lifecycleScope.launch {
            if (moveToLastSavedLocationAndZoom()) {
                return@launch
            }
            val facility = parkFacilityRepository.getDefaultParkFacility()
            if (facility != null) {
                googleMapHelper.currentCameraPosition
                googleMapHelper.moveCameraToRadius(LatLng(facility.latitude, facility.longitude), facility.radius, true)
            }
        }
    }

    protected fun moveToLastSavedLocationAndZoom(): Boolean {
        // Set even when nothing is stored, which lets onMapMoved start saving and stops
        // onFirstLocationFound from moving the camera later.
        firstLocationFound = true
        // "12.5,3.25" becomes LatLng(12.5, 3.25). "null,null", or any part that does not parse,
        // gives a null, and the whole location is dropped.
        val location = sp.getString("last_location", null)?.let { saved ->
            val coordinates = saved.split(",").map { it.toDoubleOrNull() }
            if (!coordinates.contains(null)) LatLng(coordinates.first()!!, coordinates.last()!!) else null
        }
        // -1 is the missing-value marker; any stored zoom below 0 counts as absent.
        val zoom = sp.getFloat("last_zoom", -1.0f).takeIf { it >= 0.0f }
        // The camera moves only when both parts are present, and the result tells the caller
        // whether it did.
        return if (location != null && zoom != null) {
            googleMapHelper.moveCameraToZoom(location, zoom, true)
            true
        } else {
            false
        }
    }

    /**
     * Writes each pair's boolean under the filter's name in one batched apply; filters not in the
     * list keep their stored value.
     */
    protected fun changeFilters(filterEnabledPair: List<Pair<MapFilter, Boolean>>) {
        val editor = SharedPreferencesManager.getInstance().mAppPrefs.edit()
        for (pair in filterEnabledPair) {
            editor.putBoolean(pair.first.toString(), pair.second)
        }
        editor.apply()
    }

    protected fun updateFilter(filter: MapFilter, isEnabled: Boolean) {
        val editor = SharedPreferencesManager.getInstance().mAppPrefs.edit()
        editor.putBoolean(filter.toString(), isEnabled)
        editor.apply()
    }

    /**
     * Turns every filter off, which also keeps the first-run marker key present.
     */
    protected fun resetFilters() {
        val editor = SharedPreferencesManager.getInstance().mAppPrefs.edit()
        for (filter in MapFilter.values()) {
            editor.putBoolean(filter.toString(), false)
        }
        editor.apply()
    }

    /**
     * True only when on-street is enabled and off-street is not; any other combination returns
     * false.
     */
    protected fun isReservationsDisabled(): Boolean {
        val filters = enabledFilters
        return filters.contains(MapFilter.ON_STREET) && !filters.contains(MapFilter.OFF_STREET)
    }

    /**
     * Used for nearest-object searches: an object is skipped when the filters hide it or when it
     * is a Pos in the POI category.
     */
    protected fun closestObjectHidingPredicate(googleMapObject: BaseGoogleMapObject): Boolean =
        filtersHidingPredicate(googleMapObject) ||
            (googleMapObject is Pos && googleMapObject.category == PosCategory.POI)

    protected fun selectObject(obj: BaseGoogleMapObject) {
        // Deselecting first redraws the previous marker before the field changes.
        deselectObject()
        currentlySelectedParking = obj
        googleMapHelper.updateObjectMarker(obj)
    }

    protected open fun deselectObject() {
        val obj = currentlySelectedParking
        // The field is already null when the old marker is redrawn.
        currentlySelectedParking = null
        if (obj != null) {
            googleMapHelper.updateObjectMarker(obj)
        }
    }

    protected fun isGuideAccountSetupCompleted(): Boolean {
        val currentCustomer = flowbirdRepository.accountRepository.currentCustomer ?: return false
        val person = currentCustomer.person
        // Setup counts as verified when the account setup is complete and every active
        // verification (email, telephone) has the status "verified"; inactive checks pass.
        val isSetupVerified = person.isAccountSetupCompleted &&
            (!MigrationUtils.isEmailVerificationActive(currentCustomer) || person.emailStatus == "verified") &&
            (!MigrationUtils.isTelephoneVerificationActive(currentCustomer) || person.telephoneStatusValue == "verified")
        // Employee and member customers pass even without verified setup; no current customer
        // returns false above.
        return isSetupVerified ||
            currentCustomer.customerCategory == CustomerCategory.EMPLOYEE ||
            currentCustomer.customerCategory == CustomerCategory.MEMBER
    }

    protected fun getOnStreetButton(obj: BaseGoogleMapObject, continueAction: () -> Unit): View? {
        // Returns null when the fragment has no activity.
        val activity = activity as AbstractActivity? ?: return null
        val binding = OnstreetBottomSheetButtonsBinding.inflate(LayoutInflater.from(activity))
        val primary100 = uiParams.primary100
        binding.continueButton.applyColorOnButton(primary100)
        binding.continueButton.applyTextColor(uiParams.primaryButton100)
        binding.routeButtonLayout.routeButtonImage.applyTintColorOnImageView(primary100)
        binding.routeButtonLayout.routeButtonLabel.applyTextColor(primary100)
        // The route button is shown only when navigation to points of sale is enabled, and it
        // opens a driving route to the object's coordinates.
        if (uiParams.isNavigationToPosEnabled) {
            binding.routeButtonLayout.root.visibility = View.VISIBLE
            binding.routeButtonLayout.routeButtonBackground.background =
                UiParamsSetter.getBorderBackgroundDrawable(activity, uiParams.primary100, uiParams.white100)
            binding.routeButtonLayout.root.setOnClickListener {
                NavigationUtils.showGoogleMapsWithRouteTo(
                    activity,
                    obj.objectLatitude,
                    obj.objectLongitude,
                    NavigationUtils.NavigationMode.DRIVING
                )
            }
        } else {
            binding.routeButtonLayout.root.visibility = View.GONE
        }
        // POI is recognized by comparing category names rather than enum identity.
        val isPoi = obj is Pos && obj.category.categoryName == PosCategory.POI.categoryName
        binding.continueButton.visibility = if (isPoi) View.GONE else View.VISIBLE
        binding.continueButton.setOnClickListener { continueAction() }
        // In post-payment countries the continue button is enabled only after guide account setup;
        // elsewhere its enabled state is left unchanged.
        if (MigrationUtils.isPostPaymentCountry(uiParams, flowbirdRepository)) {
            binding.continueButton.isEnabled = isGuideAccountSetupCompleted()
        }
        return binding.root
    }

    protected fun goToTariffAreaCodes() {
        val bundle = Bundle()
        // Opens the tariff area codes screen with an empty bundle.
        screenManager?.goToFragment(TariffAreaCodesFragment::class.java.canonicalName, bundle, false)
    }

    protected fun gotoManualZoneEnter() {
        screenManager?.goToFragment(ManualZoneEnterFragment::class.java.canonicalName, null, false)
    }

    protected open fun initBottomButtons() {
        val bottomButtons = getMapBinding().bottomButtons
        // The search button is hidden unless map address searching is on, and its label depends on
        // whether the combined zone and address search is enabled.
        bottomButtons.searchButton.visibility = if (uiParams.isMapAddressSearching) View.VISIBLE else View.GONE
        bottomButtons.searchButtonText.text = getTranslatedString(
            if (uiParams.isCombinedZoneAddressSearchFeatureEnabled) 2131953670 else 2131955367
        )
        bottomButtons.searchButtonIcon.applyColor(uiParams.primaryIcon100)
        bottomButtons.searchButtonText.applyColor(uiParams.black50)
        bottomButtons.searchButton.setOnClickListener { onSearchLocationClicked(it) }
    }

    private fun onSearchLocationClicked(v: View) {
        val eventLabel = getString(2131952172)
        val bundle = Bundle()
        bundle.putString(getString(2131952031), getString(2131951995))
        trackEvent(eventLabel, bundle)

        // The center is null until the map has loaded; the tracked value is then the string
        // "null", and the search screen gets no center.
        val center = if (googleMapHelper.isMapLoaded) {
            googleMapHelper.currentCameraPosition?.target
        } else {
            null
        }

        val bundleTrack = Bundle()
        bundleTrack.putString(getString(2131952020), center.toString())
        trackEvent(getString(2131951881), bundleTrack)

        screenManager?.goToFragment(
            AddressSearchFragment::class.java.name,
            AddressSearchFragment.createArguments(center),
            false,
        )
    }

    protected fun initBottomSheetTabs(tabLayout: TabLayout, tabTitles: Array<String>): TabLayout {
        tabLayout.setBackgroundColor(uiParams.white100)
        // Alpha 50 out of 255 makes the unselected text a faint black.
        tabLayout.applyColorOnTabLayout(
            ColorUtils.setAlphaComponent(uiParams.black100, 50),
            uiParams.secondary100,
            uiParams.secondary100
        )
        for (title in tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title))
        }
        // The font loads asynchronously, and each tab's TextView children get the typeface when
        // the callback runs.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            if (tab != null) {
                fontManager.getFont(uiParams.fontFamily, null) { typeface ->
                    val tabView = tab.view
                    for (childIndex in 0 until tabView.childCount) {
                        (tabView.getChildAt(childIndex) as? TextView)?.typeface = typeface
                    }
                }
            }
        }
        return tabLayout
    }

    protected open fun showBottomSheetDetails(context: Context, obj: BaseGoogleMapObject): BottomSheetFillBinding {
        // Selecting first updates the marker. The returned binding is empty, and the caller fills
        // it and puts it in the sheet.
        selectObject(obj)
        val binding = BottomSheetFillBinding.inflate(LayoutInflater.from(context))
        getMapBinding().bottomSheet.setStateListener(this)
        return binding
    }

    @SuppressLint("InflateParams")
    protected fun showPromotionBottomDetails(activity: Activity, promotionPos: PromotionPos) {
        // Returns without showing anything when the fragment has no context.
        val context = context ?: return
        val bottomSheetView = PromotionBottomSheetBinding.inflate(LayoutInflater.from(context))
        val primaryText = bottomSheetView.titleHeader.primaryText
        val titleDescription = bottomSheetView.titleDescription
        val getItButton = bottomSheetView.getItButton
        // The title is formatted from the target name and the translated promotion title.
        primaryText.text = String.format(
            context.getString(R.string.promotion_title),
            promotionPos.targetName,
            getTranslatedString(promotionPos.titleId)
        )
        primaryText.applyTextColor(uiParams.black100)
        // Tapping the button tracks an event and opens the store page for the promotion's package.
        getItButton.setOnClickListener {
            trackEvent(getString(2131953031), null)
            screenManager?.goToPlayMarket(promotionPos.promotionPackage)
        }
        titleDescription.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(activity, promotionPos.launcherIconId), null, null, null
        )
        titleDescription.applyTextColor(uiParams.black100)
        val headerView = PromotionPosDetails().getHeaderView(context, null, uiParams)
        val bottomSheet = getMapBinding().bottomSheet
        // The sheet gets content and header, reports its states back to onNewState, and opens
        // expanded.
        bottomSheet.setContent(bottomSheetView.root, null, headerView)
        bottomSheet.setStateListener(this)
        bottomSheet.setState(CustomBottomSheet.BottomSheetState.Expanded)
    }

    protected fun onBackFragmentPressed() {
        (activity as AbstractActivity?)?.onBackFragmentPressed()
    }

    protected enum class ParkingPressureState {
        Unavailable,
        Disabled,
        Enabled,
        Loading
    }

    protected enum class VehiclePickFlow {
        Normal,
        Purchase
    }

    companion object {
        const val DISABLED_OPACITY = 0.5f
        const val EVENT_CODE: String = "eventCode"
        /**
         * 3,600,000 milliseconds.
         */
        const val ONE_HOUR_IN_MILLIS: Int = 60 * 60 * 1000
        const val PARKING_PRESSURE_RADIUS_KM: Float = 2.0f
        protected const val SELECTED_ITEM_COORDINATES = "selected_item_coordinates"
        /**
         * 1,800,000 milliseconds.
         */
        const val THIRTY_MINUTES_IN_MILLIS: Int = 30 * 60 * 1000

        @JvmStatic
        fun createArguments(event: Event): Bundle {
            val args = Bundle()
            args.putParcelable(EVENT_CODE, event)
            return args
        }

        @JvmStatic
        fun onGroupPicked(googleMapHelper: GoogleMapHelper, group: LatLonGroup, isAnimated: Boolean) {
            // The camera radius is half of the group's distance; for example, a distance of 4
            // gives a radius of 2.
            googleMapHelper.moveCameraToRadius(LatLng(group.latitude, group.longitude), group.distance / 2, isAnimated)
        }

        /**
         * Prepends a script that zeroes the body margin once the page loads.
         */
        private fun wrapHtmlWithScript(html: String): String =
            "<script>\n window.onload = function () {\n        document.getElementsByTagName('body')[0].style.margin = 0;\n    }\n</script>\n " + html

        fun initWebViewDetails(webView: HandleNoTouchWebView, pos: Pos) {
            // Null or blank details hide the web view.
            if (pos.details.isNullOrBlank()) {
                webView.visibility = View.GONE
            } else {
                webView.visibility = View.VISIBLE
                // The details are Base64 decoded with default flags and read as UTF-8 HTML; with
                // no base URL, relative links have nothing to resolve against.
                val decodedBase64Bytes = Base64.decode(pos.details, 0)
                webView.loadDataWithBaseURL(
                    null,
                    wrapHtmlWithScript(String(decodedBase64Bytes, StandardCharsets.UTF_8)),
                    "text/html",
                    "utf-8",
                    null
                )
            }
        }

        /**
         * Null when there is no trademark or no deployment country for the code.
         */
        private fun getTrademarkFilterStyle(countryCode: String?): FilterStyle? =
            TrademarkSingleton.trademark?.getDeploymentCountry(countryCode)?.filterStyle
    }
}
