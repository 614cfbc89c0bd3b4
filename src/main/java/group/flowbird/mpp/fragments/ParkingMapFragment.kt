/*
 * Runs the parking map screen. It draws map objects with per-type icons and anchors, reloads
 * points of sale when the camera moves far enough or the reservation window changes, opens
 * bottom-sheet details for a selected Pos, and starts a parking purchase with a chosen vehicle.
 * The view model's startTime and endTime LiveData are the shared state: the time picker writes
 * them, their observers redraw the time fields and call refreshMarkers, and that calls onMapMoved,
 * which sends them to the pose query. onViewCreated must run setupViews first because it inflates
 * the chooser views the later steps use. onMapReady registers the marker observers, and
 * onMarkersAddingFinished then runs preselection and any one-shot pending action.
 */
package group.flowbird.mpp.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.BuildConfig
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.AccountSetupActivity
import group.flowbird.mpp.activities.GASWarningActivity
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.activities.MessageSentActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.activities.OverlayTutorialActivity
import group.flowbird.mpp.activities.VerifyNewPhoneActivity
import group.flowbird.mpp.databinding.BookmarkActionViewBinding
import group.flowbird.mpp.dialogs.DuplicateTicketDialog
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.fragments.account.ModifyPhoneNumberFragment
import group.flowbird.mpp.fragments.account.vehicle.AddVehicleFragment
import group.flowbird.mpp.fragments.parking.ParkingItemsInfo
import group.flowbird.mpp.fragments.vehicles.AddPickVehicleListFragment
import group.flowbird.mpp.fragments.vehicles.VehicleCategory
import group.flowbird.mpp.helpers.TimePikerDialogHelper
import group.flowbird.mpp.helpers.toLatLng
import group.flowbird.mpp.initializers.pos.PosDetailsInitData
import group.flowbird.mpp.map.ClusterBitmapProvider
import group.flowbird.mpp.map.MarkerableInfoWindowAdapter
import group.flowbird.mpp.map.markerOptions.ParkFacilityMarkerOptionsGenerator
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.models.BaseGoogleMapObject
import group.flowbird.mpp.model.offstreet.models.ParkReservationData
import group.flowbird.mpp.model.pojo.map.LatLonGroup
import group.flowbird.mpp.model.pojo.map.LinesResult
import group.flowbird.mpp.model.pojo.map.ParkFacility
import group.flowbird.mpp.model.pojo.map.PromotionPos
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.model.pojo.map.pos.PosCategory
import group.flowbird.mpp.model.pojo.map.pos.PosClassType
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.toIdentifiedVehicle
import group.flowbird.mpp.repository.getLastTwoCreatedBookmarks
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.translation.SharedPreferencesManager
import group.flowbird.mpp.utils.AnimationHelper
import group.flowbird.mpp.utils.MigrationUtils
import group.flowbird.mpp.utils.ProgressBarJobUtils
import group.flowbird.mpp.utils.analytics.PaymentTimeTracker
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.utils.formatToServerPattern
import group.flowbird.mpp.utils.getCurrentTime
import group.flowbird.mpp.utils.getCustomDateTypeFive
import group.flowbird.mpp.utils.getParkeonSharedPreference
import group.flowbird.mpp.utils.getZone
import group.flowbird.mpp.utils.isNotNullOrBlank
import group.flowbird.mpp.utils.minus
import group.flowbird.mpp.utils.observeInLifecycle
import group.flowbird.mpp.utils.toTimestamp
import group.flowbird.mpp.utils.toUTC
import group.flowbird.mpp.viewModel.filter.MapFilter
import group.flowbird.mpp.views.BannerView
import group.flowbird.mpp.views.CustomBottomSheet
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnDrawable
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnImageView

import java.time.OffsetDateTime
import java.time.ZoneId

import kotlin.comparisons.compareValues
import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Relies on state inherited from BaseParkingMapFragment (viewModel, googleMapHelper, uiParams,
 * selection and filter state) and overrides its hooks for markers, clicks, camera moves and
 * notifications.
 */
class ParkingMapFragment : BaseParkingMapFragment() {

    /**
     * These chooser views are looked up again each time inflateMapChoosers runs. They stay null
     * until then, or when the inflated layout lacks that id, so every use below goes through a
     * safe call.
     */
    private var plateText: TextView? = null
    private var labelText: TextView? = null
    private var vehicleFieldContainer: ViewGroup? = null
    private var timeFieldsContainer: ViewGroup? = null
    private var vehicleIcon: ImageView? = null
    private var startTimeText: TextView? = null
    private var endTimeText: TextView? = null
    private var durationText: TextView? = null
    private var secondaryIcon: ImageView? = null

    /**
     * Built in showPosDetails for the selected Pos and handed to the category's details view.
     * deselectObject clears only its pos.
     */
    private var reservationData: ParkReservationData? = null
    /**
     * A one-shot callback run at the end of onMarkersAddingFinished. The branch in onNotification
     * that sets it also clears it from inside its own coroutine, so it fires for one marker batch
     * only.
     */
    private var markersAddedAction: (() -> Unit)? = null

    /**
     * When true, the googleMapsObjects observer shows the no-parking alert on an empty result.
     * showNoParkingAlert resets it to false before showing the dialog, so one empty batch produces
     * one alert.
     */
    private var noParkingAlertPending: Boolean = false

    /**
     * End minus start, computed with the imported minus extension. It is 0 when either time is
     * still unset, for example before initTimePickers has run.
     */
    override val currentDuration: Long
        get() {
            return if (viewModel.startTime.value != null && viewModel.endTime.value != null) {
                viewModel.endTime.value!! - viewModel.startTime.value!!
            } else {
                0L
            }
        }

    /**
     * Whether the bookmark shortcut views are expanded. It starts Closed, and animateBookmarks is
     * the only writer; that method ignores a request equal to the current value.
     */
    private var bookmarksState: BookmarksActionState = BookmarksActionState.Closed

    /**
     * Registered as a field initializer, so it exists before the fragment is created, as the
     * AndroidX result API requires. Both account setup and phone verification launch through it.
     * Only RESULT_OK re-reads the customer and refreshes the banners; any other result leaves them
     * unchanged.
     */
    private val accountResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val currentCustomer = flowbirdRepository.accountRepository.currentCustomer
            updateAccountSetupViews(currentCustomer)
        }
    }

    /**
     * Shown when the base class reports an expired reservation window. The OK handler dereferences
     * startTime and endTime with !!, so both must already be set; initTimePickers always sets
     * them.
     */
    override val onExpiredCreation: (Context, Int) -> Unit = { ctx, message ->
        val popup = Popup(ctx, uiParams)
        popup.setMessage(message)
        popup.setPositiveButton(getTranslatedString(R.string.MAP_OK)) { _, _ ->
            val currentTime = viewModel.startTime.value!!.getZone().getCurrentTime()
            val startMillis = viewModel.startTime.value!!.toInstant().toEpochMilli()
            // Periods shorter than 30 minutes restart with the default reservation duration
            if (abs(startMillis - viewModel.endTime.value!!.toInstant().toEpochMilli()) < 1800000L) {
                timePikerDialogHelper?.setStartTime(currentTime)
                timePikerDialogHelper?.setEndTime(
                    currentTime.plusHours(uiParams.reservationDefaultDuration.toLong())
                )
            } else {
                timePikerDialogHelper?.setStartTime(currentTime)
            }
            // Passes true for both moved flags so the poses are queried again for the new window
            // even though the camera did not move. If there is no last location, latLng is null
            // and onMapMoved skips the query.
            onMapMoved(true, true, locationHelper?.lastLocation?.toLatLng())
            popup.dismiss()
        }
        displayDialog(popup)
    }

    /**
     * Returns null when the host is not a MainActivity. The when branches are tested top to bottom
     * and the first matching type wins. isSelected uses equals against currentlySelectedParking
     * and is passed only to the Pos branch, so only a Pos icon can differ when it is selected.
     */
    override fun getMapBitmapForObject(`object`: BaseGoogleMapObject): Bitmap? {
        val activity = activity as MainActivity? ?: return null
        val isSelected = `object` == currentlySelectedParking
        return when (`object`) {
            is PromotionPos -> `object`.getPosIcon(activity)
            is ParkFacility -> ParkFacilityMarkerOptionsGenerator.getBitmapForParkFacility(activity, `object`)
            is LatLonGroup -> ClusterBitmapProvider.getClusterBitmap(activity, `object`, uiParams)
            is Pos -> `object`.category.getPosBitmap(activity, `object`, uiParams, isSelected)
            else -> null
        }
    }

    /**
     * Every marker takes objectTitle as its title, except clusters, whose title is replaced by
     * groupTitle. The four destructured values are the marker anchor x and y and then the
     * info-window anchor x and y, each a fraction of the icon size measured from its top-left
     * corner.
     */
    override fun getMarkerOptions(`object`: BaseGoogleMapObject): MarkerOptions {
        val result = MarkerOptions()
        result.title(`object`.objectTitle)
        // Array destructuring uses component1 to component4, so the array from a Pos category's
        // markerOptions must hold at least four values or an index exception is thrown.
        val (markerAnchorX, markerAnchorY, infoAnchorX, infoAnchorY) = when (`object`) {
            is LatLonGroup -> {
                result.title(groupTitle(`object`))
                arrayOf(0.5f, 0.5f, 0.5f, 0.5f)
            }
            is Pos -> `object`.category.markerOptions
            is ParkFacility -> arrayOf(0.35f, 1f, 0.35f, 0.5f)
            else -> arrayOf(0.5f, 0.5f, 0.5f, 0.5f)
        }
        result.anchor(markerAnchorX, markerAnchorY)
        result.infoWindowAnchor(infoAnchorX, infoAnchorY)
        return result
    }

    /**
     * The super call comes first. The method returns before styling anything if the host is not an
     * AbstractActivity.
     */
    override fun initBottomButtons() {
        super.initBottomButtons()

        val activity = activity as AbstractActivity? ?: return

        getMapBinding().bottomButtons.zoneButtonIcon.applyColor(uiParams.primaryIcon100)
        getMapBinding().bottomButtons.zoneButtonText.applyColor(uiParams.black50)

        // The zone button is visible only when zone entry is enabled and the combined zone/address
        // search is not. If either condition fails it is hidden.
        getMapBinding().bottomButtons.zoneButton.visibility =
            if (uiParams.isCombinedZoneAddressSearchFeatureEnabled || !uiParams.isZoneEnterFeatureEnabled) {
                View.GONE
            } else {
                View.VISIBLE
            }

        getMapBinding().bottomButtons.zoneButtonText.text = getTranslatedString(R.string.park_map_buy_a_zone)
        getMapBinding().bottomButtons.zoneButton.setOnClickListener { onZoneEnterClicked(activity, it) }

        getMapBinding().bottomButtons.journeysButton.visibility =
            if (uiParams.isNavitaFeatureEnabled) View.VISIBLE else View.GONE
        getMapBinding().bottomButtons.journeysButton.applyColorOnButton(uiParams.accent100)
        getMapBinding().bottomButtons.journeysButton.setOnClickListener { onJourneyClicked(activity, it) }

        getMapBinding().bottomButtons.journeysButtonIcon.applyColor(uiParams.white100)
        getMapBinding().bottomButtons.journeyButtonText.applyColor(uiParams.white100)

        getMapBinding().bottomButtons.journeyButtonText.text =
            getTranslatedString(R.string.park_map_start_journey)
    }

    /**
     * Logs the choice and hides the bottom sheet, then takes the first route that applies. A
     * tariff-area list is used when that feature is on. Otherwise a post-payment country with
     * incomplete account setup goes to the warning activity, and every other case goes to manual
     * zone entry.
     */
    private fun onZoneEnterClicked(activity: AbstractActivity, v: View) {
        trackEvent(
            getString(R.string.analytics_tag_view_map_view_additional),
            Bundle().apply {
                this.putString(
                    getString(R.string.analytics_tag_param_option),
                    getString(R.string.analytics_tag_option_zone)
                )
            }
        )
        getMapBinding().bottomSheet.setState(CustomBottomSheet.BottomSheetState.Hidden)
        if (uiParams.isZoneEnterListEnabled) {
            goToTariffAreaCodes()
        } else if (isPostPaymentCountry() && !isGuideAccountSetupCompleted()) {
            startActivity(Intent(activity, GASWarningActivity::class.java))
        } else {
            gotoManualZoneEnter()
        }
    }

    private fun onJourneyClicked(activity: AbstractActivity, v: View) {
        // No-op when navitiaJourneyPlanner is null.
        navitiaJourneyPlanner?.launchJourneyPlanner(activity)
    }

    /**
     * launchWhenResumed suspends the block while the fragment is not resumed, so the 2-second wait
     * and the launch happen only while it is in the foreground. The flag key is the customer login
     * followed by a fixed suffix, so the tutorial is recorded per login.
     */
    override fun initTutorialOverlay(activity: AbstractActivity) {
        lifecycleScope.launchWhenResumed {
            delay(2000)
            getMapBinding().markersLoadingProgress.visibility = View.GONE
            startTutorialActivityForResult.launch(
                Intent(
                    activity,
                    OverlayTutorialActivity::class.java,
                )
            )
            activity.getParkeonSharedPreference().edit().putBoolean(
                flowbirdRepository.accountRepository.currentCustomer?.login + "group.flowbird.mpp.flowbird.is_tutorial_shown",
                true
            ).apply()
        }
    }

    /**
     * No-op while detached. The text field may also be null if the chooser layout has no end-time
     * view.
     */
    override fun onEndTimeChanged(endDateTime: OffsetDateTime) {
        val context = context ?: return
        endTimeText?.text = endDateTime.getCustomDateTypeFive(context = context)
    }

    /**
     * initTimePickers resets the window to now, or to the event window, once a position is known.
     * The camera is re-zoomed only when a custom initial radius is configured; otherwise it stays
     * where super left it.
     */
    override fun onFirstLocationFound(location: Location) {
        super.onFirstLocationFound(location)
        initTimePickers()

        uiParams.customInitialZoomLevelInKilometers?.toDouble()?.let { radius ->
            googleMapHelper.moveCameraToRadius(location.toLatLng(), radius, true)
        }
    }

    /**
     * Pressure state is refreshed on every call, even for small moves, but markers are reloaded
     * only when the move is far enough and a target is known. The method also returns early
     * without a MainActivity or without a current vision circle, and the loader is shown only past
     * those checks.
     */
    override fun onMapMoved(isMovedFarEnough: Boolean, isZoomChanged: Boolean, latLng: LatLng?) {
        super.onMapMoved(isMovedFarEnough, isZoomChanged, latLng)
        updatePressureState()
        if (isMovedFarEnough && latLng != null) {
            val activity = activity as MainActivity? ?: return
            val cv = googleMapHelper.currentCircleVision ?: return
            val parkAll = BuildConfig.HARDCODED_PARK_FACILITY
            getMapBinding().markersLoadingProgress.visibility = View.VISIBLE
            // Equivalent to outerCircleRadius >= minParkFacilityRadius with no hardcoded facility
            // configured. Zoomed out this far, only park facilities and promotion poses are shown,
            // taken from memory without a server query.
            if (!(cv.outerCircleRadius < minParkFacilityRadius) && parkAll == null) {
                googleMapHelper.removeAllObjectsExcept { it is ParkFacility }

                googleMapHelper.setMarkers(parkFacilities + (promotionPoses ?: emptyList()))
            } else {
                // All objects are cleared, and the loader stays visible until the results or
                // errorMapProcesses arrive.
                googleMapHelper.removeAllObjects()

                val isOffstreetClustersEnabled = uiParams.isOffstreetClustersEnabled
                // Clustered off-street results are requested in smaller batches: 20 poses instead
                // of 50.
                val nbPoses = if (isOffstreetClustersEnabled) 20 else 50

                // The search radius is 2.5 times the outer circle, so an outer radius of 0.4 asks
                // for 1.0. Both times must be set because of !!. Results arrive through the
                // googleMapsObjects and parkingItemsInfo observers registered in onMapReady.
                viewModel.getAllPoses(
                    latLng.latitude,
                    latLng.longitude,
                    viewModel.startTime.value!!.toUTC().formatToServerPattern(),
                    viewModel.endTime.value!!.toUTC().formatToServerPattern(),
                    nbPoses,
                    cv.outerCircleRadius * 2.5,
                    event?.id,
                    parkAll,
                    (context?.applicationContext as ApplicationParkeon?)?.language,
                    activity.isReservationAvailable,
                    parkFacilities,
                    isOffstreetClustersEnabled,
                )
            }
        }
    }

    /**
     * Requires the host to be a NoTitleActivity; any other host makes a click do nothing. A park
     * facility only opens its info window, and tapping that window is handled by
     * onMarkerInfoClicked.
     */
    override fun onMapObjectClicked(clickedObject: BaseGoogleMapObject) {
        val currentActivity = activity as? NoTitleActivity ?: return
        when (clickedObject) {
            is PromotionPos -> showPromotionBottomDetails(currentActivity, clickedObject)
            is LatLonGroup -> BaseParkingMapFragment.onGroupPicked(googleMapHelper, clickedObject, true)
            is ParkFacility -> googleMapHelper.showInfoWindow(clickedObject)
            is Pos -> {
                // Centres the camera on the tapped Pos before opening its details.
                googleMapHelper.moveCameraToZoom(
                    LatLng(clickedObject.objectLatitude, clickedObject.objectLongitude),
                    50f, true
                )
                showPosDetails(clickedObject)
                val bundle = Bundle()
                // The analytics location name falls back to an empty string when the Pos has no
                // label.
                bundle.putString(
                    getString(R.string.analytics_tag_param_location_name),
                    clickedObject.label ?: "",
                )
                trackEvent(getString(R.string.analytics_tag_overview_select_location), bundle)
            }
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and are
     * registered again the next time the map is ready.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        val context = context ?: return
        val inflater = LayoutInflater.from(context)
        googleMap.setInfoWindowAdapter(MarkerableInfoWindowAdapter(inflater, uiParams))

        viewModel.pressureLines.observe(viewLifecycleOwner) { result ->
            applyPressureLines(result)
        }
        // When a last location exists and the batch has more than one item, the emitted list is
        // sorted in place, nearest first. Otherwise the server order is kept. Markers are then set
        // with filtersHidingPredicate, so filtered items are placed but hidden.
        viewModel.googleMapsObjects.observe(viewLifecycleOwner) { items ->
            locationHelper?.lastLocation?.let { location ->
                if (items != null && items.size > 1) {
                    // Location.distanceTo returns metres. For example, items at 300 m and 120 m
                    // are reordered so the 120 m item comes first.
                    items.sortWith { o1, o2 ->
                        compareValues(
                            o1.toLocation().distanceTo(location),
                            o2.toLocation().distanceTo(location)
                        )
                    }
                }
            }

            if (items.size == 0 && noParkingAlertPending) {
                showNoParkingAlert()
            }

            googleMapHelper.setMarkers(items, predicate = filtersHidingPredicate)
        }
        viewModel.parkingItemsInfo.observe(viewLifecycleOwner) { info ->
            handleParkingItems(info)
        }
    }

    /**
     * The first info received is kept for preselection, and only while the feature is on and
     * reservations are unavailable. Later results do not overwrite it because of the null check.
     */
    private fun handleParkingItems(info: ParkingItemsInfo) {
        val activity = activity as MainActivity? ?: return

        if (uiParams.isPosPreselectEnabled && !activity.isReservationAvailable && infoForPreselection == null) {
            infoForPreselection = info
        }

        // Each camera move triggers a new onMapMoved search, whose result comes back here, so the
        // radius climbs one step per empty result until results appear or the last step is
        // reached.
        if (!isInitialSearchSucceed && info.isParkingItemsNullOrEmpty) {
            // No markers found. Increasing search radius to find something
            // No markers in 200m -> show 800m
            // No markers in 800m -> show 3000m
            // No markers in 3000m -> show 50000m
            googleMapHelper.currentCameraPosition?.target?.let {
                // The when compares Doubles by equality, so any radius other than these four exact
                // values matches no branch and leaves isInitialSearchSucceed false. For example,
                // 0.2 moves to 0.8, and 3.0 moves to 50.0 and stops further steps at once.
                when (googleMapHelper.nearestRadiusConstant) {
                    0.2 -> {
                        googleMapHelper.moveCameraToRadius(it, 0.8)
                    }
                    0.8 -> {
                        googleMapHelper.moveCameraToRadius(it, 3.0)
                    }
                    3.0 -> {
                        googleMapHelper.moveCameraToRadius(it, 50.0)
                        isInitialSearchSucceed = true
                    }
                    50.0 -> {
                        isInitialSearchSucceed = true
                    }
                }
            }
        } else {
            isInitialSearchSucceed = true
        }
    }

    /**
     * The info window is hidden for every object type, but only a park facility moves the camera.
     * It zooms to the facility's own radius, or to 50.0 when that radius is zero or negative.
     */
    override fun onMarkerInfoClicked(clickedObject: BaseGoogleMapObject) {
        googleMapHelper.hideInfoWindow(clickedObject)
        val latLng = LatLng(clickedObject.objectLatitude, clickedObject.objectLongitude)
        when (clickedObject) {
            is ParkFacility -> {
                val radius = clickedObject.radius
                googleMapHelper.moveCameraToRadius(
                    latLng, if (radius > 0) radius else 50.0, true
                )
            }
        }
    }

    override fun onMarkersAddingFinished() {
        super.onMarkersAddingFinished()

        // Runs only when preselection info exists and its flag is explicitly false. A null info
        // gives null, which is not equal to false, so nothing happens.
        if (infoForPreselection?.preselectSucceed == false) {
            preselectClosestObject()
        }

        markersAddedAction?.invoke()
    }

    /**
     * Dispatches on the notification id after the base class has handled it. Each branch casts obj
     * to the type it expects, and a non-null object of another type throws ClassCastException. Ids
     * not listed here get only the super handling.
     */
    override fun onNotification(notificationId: Int, obj: Any?) {
        super.onNotification(notificationId, obj)
        val activity = activity as? MainActivity ?: return
        when (notificationId) {
            // A vehicle was picked. If the pick began from a purchase, parking resumes on the
            // remembered Pos. startParking sets the flow back to Normal, so it resumes only once.
            0, 1 -> {
                showFavoriteVehicle(activity, obj as IdentifiedVehicle?)
                if (vehiclePickFlow == VehiclePickFlow.Purchase) {
                    startParking(currentlySelectedParking as Pos, null)
                }
            }
            // A Pos chosen from search. An accessible POI shows only an info popup. In a
            // post-payment country with incomplete setup, the Pos is shown on the map instead of
            // being parked. Every other case closes the search screen and starts parking.
            2 -> {
                trackEvent(
                    getString(R.string.firebase_analytics_categpry_user),
                    getString(R.string.firebase_analytics_action_select_location_by_search)
                )
                val pos = obj as Pos
                if (pos.category == PosCategory.POI && pos.cls == PosClassType.ACCESSIBLE) {
                    showAccessibleInfoPopup()
                } else if (isPostPaymentCountry()) {
                    if (isGuideAccountSetupCompleted()) {
                        startParking(pos, null)
                    } else {
                        googleMapHelper.moveCameraToRadius(
                            LatLng(pos.objectLatitude, pos.objectLongitude),
                            0.8,
                            false
                        )
                        showPosDetails(pos)
                        activity.onBackPressed()
                    }
                } else {
                    activity.onBackPressed()
                    startParking(pos, null)
                }
            }
            // Closes the current screen, then zooms to the chosen cluster.
            3 -> {
                activity.onBackPressed()
                val parkingGroup = obj as LatLonGroup
                BaseParkingMapFragment.onGroupPicked(googleMapHelper, parkingGroup, true)
            }
            // Re-applies the filters and the pressure state, then leaves the filter screen.
            8 -> {
                refreshFilters(activity)
                updatePressureState()
                onBackFragmentPressed()
            }
            19 -> {
                if (obj is Pos) {
                    showPosDetails(obj)
                }
            }
            23 -> {
                viewModel.handleParkingOptions(true)
            }
            // A null Pos does nothing. Otherwise the activity's initial state is applied before
            // parking starts.
            33 -> {
                (obj as Pos?)?.let {
                    activity.applyInitialState(true)
                    startParking(it, null)
                }
            }
            // Zooms to the Pos and forces a reload. The details open only after the next marker
            // batch has been added, through markersAddedAction.
            67 -> {
                val posObj = obj as Pos
                val latLng = LatLng(posObj.objectLatitude, posObj.objectLongitude)
                googleMapHelper.moveCameraToZoom(latLng, 18f, false)
                onMapMoved(true, true, latLng)
                markersAddedAction = {
                    with(ProgressBarJobUtils) {
                        // manageProgressbarVisibility ties the loader to this job. Clearing
                        // markersAddedAction first keeps later marker batches from opening the
                        // details again.
                        lifecycleScope.launch {
                            markersAddedAction = null
                            showPosDetails(posObj)
                        }.manageProgressbarVisibility()
                    }
                }
            }
            70 -> {
                activity.goToFragment(ModifyPhoneNumberFragment::class.java.canonicalName)
            }
            79 -> {
                updateAccountSetupViews(flowbirdRepository.accountRepository.currentCustomer)
            }
        }
    }

    /**
     * No-op while detached.
     */
    override fun onStartTimeChanged(startDateTime: OffsetDateTime) {
        val context = context ?: return
        startTimeText?.text = startDateTime.getCustomDateTypeFive(context = context)
    }

    /**
     * Returns early unless the host is a MainActivity. setupViews runs first because it inflates
     * the chooser views that the colour, time and vehicle code below writes to.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mainActivity = activity as MainActivity? ?: return

        setupViews(mainActivity)

        // Handles the result of ordering from a bookmark. Each result first registers a new
        // payment timing tracker. The anti-duplicate error opens a dialog whose retry re-sends the
        // order with the force flag true. Other errors show their message. Success stores the
        // confirmation and opens the payment summary, unless the success data is null, in which
        // case it returns without navigating.
        viewModel.orderCreateFromBookmark.onEach { response ->
            val analyticsRepository = flowbirdRepository.analyticsRepository
            val tracker = PaymentTimeTracker(mainActivity)
            tracker.startTime = ZoneId.systemDefault().getCurrentTime()
            analyticsRepository.setOrderTimeTracker(tracker)
            if (response.result is HttpResult.Error) {
                val errorMessage = UserErrorProvider.getUserErrorMessageResID(
                    (response.result as HttpResult.Error).parkeonApiError,
                    Constants.ORDER_ERRORS
                )
                if (errorMessage == R.string.error_antiduplicate) {
                    DuplicateTicketDialog(
                        mainActivity,
                        uiParams,
                        onRetryClicked = {
                            viewModel.orderCreateFromBookmark(response.bookmark, true)
                        }
                    ).show()
                } else {
                    displayFailResponseErrorMessage(errorMessage)
                }
            } else {
                (response.result as HttpResult.Success<OrderConfirmationJson>).data?.let {
                    flowbirdRepository.accountRepository.setOrderConfirmation(it)
                } ?: return@onEach
                screenManager?.goToFragment(
                    PaymentSummaryFragment::class.java.canonicalName,
                    Bundle().apply {
                        this.putParcelable("_arg_bookmark", response.bookmark)
                        this.putBoolean("com.parkeon-mpp.androidapp.force_antiduplicate", false)
                    },
                    false
                )
            }
        }.observeInLifecycle(viewLifecycleOwner)

        // A pressure-line error moves the button to Disabled if the camera is close enough for
        // pressure, otherwise to Unavailable, so it never stays in Loading.
        viewModel.errorMessageLinesPressure.observe(viewLifecycleOwner) { error ->
            if (isPressureAvailable()) {
                setPressureState(ParkingPressureState.Disabled)
            } else {
                setPressureState(ParkingPressureState.Unavailable)
            }
            Log.e(ParkingMapFragment::class.java.name, error.toString())
        }

        viewModel.orderConfirmation.onEach { }.observeInLifecycle(viewLifecycleOwner)

        // Hides the loader that onMapMoved showed before passing the error on.
        viewModel.errorMapProcesses.observe(viewLifecycleOwner) { error ->
            getMapBinding().markersLoadingProgress.visibility = View.GONE
            onUnSuccessResponse(ParkeonApiError(error))
        }

        val mapBinding = getMapBinding()
        mapBinding.buttonsLayout.apply {
            listButton.applyTintColorOnImageView(uiParams.black100)
            listButton.visibility = if (uiParams.isMapListViewEnabled) {
                View.VISIBLE
            } else {
                View.GONE
            }
            listButton.setOnClickListener {
                trackEvent(
                    getString(R.string.analytics_tag_view_map_view_additional),
                    Bundle().apply {
                        this.putString(
                            getString(R.string.analytics_tag_param_option),
                            getString(R.string.analytics_tag_option_list)
                        )
                    }
                )
                screenManager?.goToFragment(ParkingListFragment::class.java.canonicalName)
            }

            infoButton.visibility = View.VISIBLE
            infoButton.setOnClickListener {
                trackEvent(
                    getString(R.string.analytics_tag_view_map_view_additional),
                    Bundle().apply {
                        this.putString(
                            getString(R.string.analytics_tag_param_option),
                            getString(R.string.analytics_tag_option_info)
                        )
                    }
                )
                mapInfoMessage?.showHideExplanationMessage()
            }
        }

        // Set up only for a logged-in customer. The observer runs again on every database change.
        // Each time it inflates shortcut views for the bookmarks returned by
        // getLastTwoCreatedBookmarks and adds them to the root.
        flowbirdRepository.accountRepository.currentCustomer?.login?.let {
            bookmarkRepository.getListLiveData(it).observe(viewLifecycleOwner) { dbBookmarks ->
                if (uiParams.isBookmarkEnabled && dbBookmarks.isNotEmpty()) {
                    val lastTwoCreatedBookmarks = dbBookmarks.getLastTwoCreatedBookmarks()
                    val bookmarksButton = mapBinding.bookmarksButton
                    bookmarksButton.visibility =
                        if (lastTwoCreatedBookmarks.isNotEmpty()) View.VISIBLE else View.GONE
                    bookmarksButton.setImageDrawable(
                        AppCompatResources.getDrawable(bookmarksButton.context, R.drawable.ic_plus)
                            ?.mutate()
                            ?.applyTintColorOnDrawable(uiParams.primary100)
                    )
                    val bookmarksViews = lastTwoCreatedBookmarks.map { bookmark ->
                        val bookmarkView = BookmarkActionViewBinding.inflate(
                            layoutInflater, getMapBinding().root, false
                        ).apply {
                            backgroundColor.background = AppCompatResources.getDrawable(
                                bookmarksButton.context, R.drawable.bg_bookmark_action
                            )?.applyTintColorOnDrawable(uiParams.white100)
                            icon.applyColor(uiParams.secondary100)
                            text.applyColor(uiParams.secondary100)
                            // A blank label falls back to the alternate name or Pos number, then
                            // the Pos label and city. For example, no label, no alternate name,
                            // number 12, label A and city B give "12 - A (B)".
                            text.text = bookmark.label.takeIf { label -> label.isNotNullOrBlank() }
                                ?: "${bookmark.alternateName ?: bookmark.posNumber} - ${bookmark.posLabel} (${bookmark.city})"
                            root.setOnClickListener {
                                trackEvent(getString(R.string.analytics_tag_map_bookmark), null)
                                viewModel.orderCreateFromBookmark(bookmark, false)
                            }
                            // Each shortcut is constrained to the bookmarks button's end and
                            // bottom, so all of them start on top of it. It stays non-clickable
                            // until animateBookmarks has opened it.
                            val params = root.layoutParams as ConstraintLayout.LayoutParams
                            params.endToEnd = R.id.bookmarks_button
                            params.bottomToBottom = R.id.bookmarks_button
                            root.layoutParams = params
                            root.isClickable = false
                            root.isFocusable = false
                        }
                        getMapBinding().root.addView(bookmarkView.root)
                        bookmarkView
                    }
                    bookmarksButton.setOnClickListener {
                        animateBookmarks(
                            bookmarksViews,
                            if (bookmarksState == BookmarksActionState.Closed) BookmarksActionState.Opened
                            else BookmarksActionState.Closed
                        )
                    }
                    // animateBookmarks returns at once when bookmarksState is already Closed, so
                    // this call only animates if an earlier emission left the shortcuts open.
                    animateBookmarks(bookmarksViews, BookmarksActionState.Closed)
                } else {
                    mapBinding.bookmarksButton.visibility = View.GONE
                }
            }
        }

        // The alert is shown once per activity instance, tracked by blockedUserAlertShown. The
        // banner and the hidden bookmarks button follow every emission.
        flowbirdRepository.accountRepository.blockedAfterThreeUnsuccessfulPaymentAttempts.observe(viewLifecycleOwner) { isBlocked ->
            val blockedBinding = getMapBinding()
            if (isBlocked && !mainActivity.blockedUserAlertShown) {
                val currentCustomer = flowbirdRepository.accountRepository.currentCustomer
                val isEmployee = currentCustomer?.customerCategory == CustomerCategory.EMPLOYEE
                val phoneNumber = TrademarkSingleton.getDeploymentCountry(uiParams.defaultFavouriteCountry)
                    ?.contact?.phoneNumber
                val popup = Popup(
                    mainActivity,
                    uiParams,
                    R.string.blocked_with_3_payments_attempts_error_title
                )
                popup.setMessage(if (isEmployee) R.string.blocked_with_3_payments_attempts_error_message_for_employee
                else R.string.blocked_with_3_payments_attempts_error_message)
                popup.setCancelable(false)
                popup.setPositiveButton(R.string.MAP_OK) { dialog, _ -> dialog.dismiss() }
                // Employees get a different message and no contact button. Other users can open
                // the dialer through an ACTION_VIEW tel: URI with the deployment country's number.
                if (!isEmployee) {
                    popup.setNegativeButton(R.string.contact_us) { _, _ ->
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("tel:$phoneNumber")
                        popup.context.startActivity(intent)
                    }
                }
                displayDialog(popup)
                mainActivity.blockedUserAlertShown = true
            }

            if (isBlocked) {
                blockedBinding.bookmarksButton.visibility = View.GONE
            }
            val userBlockedMessage = blockedBinding.userBlockedMessage
            userBlockedMessage.visibility = if (isBlocked) View.VISIBLE else View.GONE
            userBlockedMessage.text = getTranslatedString(R.string.guide_blocking_error_message)
            userBlockedMessage.applyTextColor(uiParams.error100)
            // The cast needs the banner's background to be a GradientDrawable, or it throws
            // ClassCastException.
            val messageBackground = userBlockedMessage.background as GradientDrawable
            messageBackground.setStroke(
                userBlockedMessage.resources.getDimensionPixelSize(R.dimen.default_stroke_width),
                uiParams.error100
            )
            messageBackground.setColor(uiParams.white100)
        }

        updateFiltersButton(mainActivity)

        // The pressure button starts as Unavailable until a camera move or a line result updates
        // it.
        setPressureState(ParkingPressureState.Unavailable)

        val currentCustomer = flowbirdRepository.accountRepository.currentCustomer
        val phoneVerificationTrigger =
            MigrationUtils.getPhoneVerificationTrigger(currentCustomer)

        val verificationActivatedAfterRegistration =
            phoneVerificationTrigger == "afterRegistration"

        // Account completion is fetched only for post-payment countries, or when phone
        // verification starts after registration. Its callback refreshes the setup and phone
        // banners.
        if (currentCustomer != null) {
            if (isPostPaymentCountry() || verificationActivatedAfterRegistration) {
                mainActivity.getAccountCompletion { updateAccountSetupViews(currentCustomer) }
            }

            // The email banner shows only when verification is active, the email is not verified,
            // and the user has not ticked "do not show" for that email address.
            if (MigrationUtils.isEmailVerificationActive(currentCustomer) &&
                currentCustomer.person.emailStatus != "verified" &&
                !SharedPreferencesManager.getInstance()
                    .getDoNotShowEmailVerificationBanner(currentCustomer.person.email)
            ) {
                val emailVerifyView = getMapBinding().emailVerifyView
                emailVerifyView.setOnClickListener { onVerifyEmailBannerClicked(it) }

                // Outside post-payment countries the banner can be dismissed. Its checkbox stores
                // the choice per email, and ticking it hides the banner at once.
                if (!isPostPaymentCountry()) {
                    emailVerifyView.setIcon(R.drawable.ic_close)
                    emailVerifyView.setIconColor(uiParams.primaryIcon100)
                    emailVerifyView.setPermanent(true)
                    emailVerifyView.setDnsOnCheckedChangeListener { _, isChecked ->
                        SharedPreferencesManager.getInstance().setDoNotShowEmailVerificationBanner(currentCustomer.person.email, isChecked)
                        if (isChecked) {
                            emailVerifyView.visibility = View.GONE
                        }
                    }
                }
                emailVerifyView.visibility = View.VISIBLE
            } else {
                getMapBinding().emailVerifyView.visibility = View.GONE
            }
        }

        // An activity opened with the expired-verification extra goes straight to email
        // verification, unless the email is already verified.
        if (mainActivity.intent?.extras?.getBoolean("expired_email_verification", false) == true) {
            if (currentCustomer?.person?.emailStatus != "verified") {
                openEmailVerification()
            }
        }

        // LiveData gives a new observer the latest value, so both observers also fire once on
        // registration with the window set by initTimePickers. Each change reformats its field and
        // reloads the poses.
        viewModel.startTime.observe(viewLifecycleOwner) {
            onStartTimeChanged(it)
            refreshMarkers()
        }
        viewModel.endTime.observe(viewLifecycleOwner) {
            onEndTimeChanged(it)
            refreshMarkers()
        }

        val telephoneVerificationActive = MigrationUtils.isTelephoneVerificationActive(currentCustomer)
        val emailVerificationActive = MigrationUtils.isEmailVerificationActive(currentCustomer)

        // An empty prefix means verified, or verification inactive or dismissed. For example, an
        // unverified email with verified phone gives the arguments ("no ", "").
        val emailVerificationStatus: String = if (emailVerificationActive) {
            if (
                currentCustomer?.person?.emailStatus != "verified"
                && !SharedPreferencesManager.getInstance()
                    .getDoNotShowEmailVerificationBanner(currentCustomer?.person?.email)
            ) ("no ") else ("")
        } else {
            ""
        }

        var phoneVerificationStatus = ""
        if (telephoneVerificationActive
            && currentCustomer?.person?.telephoneStatusValue != "verified") {
            phoneVerificationStatus = "no "
        }

        val verificationStatus = String.format(
            getString(R.string.analytics_tag_format_email_phone),
            emailVerificationStatus,
            phoneVerificationStatus
        )

        mainActivity.setAnalyticsUserProperty(
            getString(R.string.analytics_tag_user_profileverified), verificationStatus
        )
    }

    /**
     * In post-payment countries the setup banner shows only for a known customer whose setup is
     * incomplete; a null customer or person counts as complete. Elsewhere the setup banner is
     * always hidden and the phone banner is decided only when phone verification is active.
     */
    private fun updateAccountSetupViews(currentCustomer: CustomerModel?) {
        val phoneVerify = MigrationUtils.isTelephoneVerificationActive(currentCustomer)
        getMapBinding().apply {
            if (isPostPaymentCountry()) {
                accountSetupView.visibility =
                    if (currentCustomer?.person?.isAccountSetupCompleted ?: true) View.GONE else View.VISIBLE
                accountSetupView.setOnClickListener { onAccountSetupClicked(it) }
                updatePhoneVerifyBanner(currentCustomer, phoneVerify, phoneVerifyView)
            } else {
                accountSetupView.visibility = View.GONE
                if (phoneVerify) {
                    updatePhoneVerifyBanner(currentCustomer, phoneVerify, phoneVerifyView)
                } else {
                    phoneVerifyView.visibility = View.GONE
                }
            }
        }
        (getMapBinding().root.findViewById<View>(R.id.map_choosers_container) ?: return).visibility =
            if (getMapBinding().accountSetupView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun updatePhoneVerifyBanner(
        customer: CustomerModel?,
        telephoneVerificationActive: Boolean,
        phoneVerifyView: BannerView
    ) {
        // A null customer or status counts as unverified, so the banner shows whenever phone
        // verification is active.
        if (telephoneVerificationActive && customer?.person?.telephoneStatusValue != "verified") {
            phoneVerifyView.visibility = View.VISIBLE
            phoneVerifyView.setOnClickListener { onVerifyPhoneBannerClicked(it) }
            return
        }
        phoneVerifyView.visibility = View.GONE
    }

    private fun onAccountSetupClicked(v: View) {
        openAccountSetup()
    }

    private fun onVerifyEmailBannerClicked(v: View) {
        openEmailVerification()
    }

    private fun onVerifyPhoneBannerClicked(v: View) {
        openPhoneVerification()
    }

    private fun openAccountSetup() {
        val intent = Intent(activity, AccountSetupActivity::class.java)
        intent.putExtra("is_from_registration_flow", false)
        accountResultLauncher.launch(intent)
    }

    /**
     * If the fragment is detached, a critical error dialog is shown instead of the verification
     * screen.
     */
    private fun openEmailVerification() {
        val currentActivity = activity
        if (currentActivity != null) {
            val currentCustomer = flowbirdRepository.accountRepository.currentCustomer
            currentActivity.startActivity(
                MessageSentActivity.getEmailVerificationIntent(
                    requireActivity(),
                    currentCustomer?.email.toString(),
                    true
                )
            )
        } else {
            screenManager?.showCriticalErrorDialog()
        }
    }

    private fun openPhoneVerification() {
        val currentCustomer = flowbirdRepository.accountRepository.currentCustomer
        val intent = Intent(activity, VerifyNewPhoneActivity::class.java)
        intent.putExtra("identifier", currentCustomer?.phone)
        intent.putExtra("is_from_registration_flow", false)
        intent.putExtra("redirect_to_modify_phone_number", true)
        accountResultLauncher.launch(intent)
    }

    /**
     * The flow is recorded before navigating so that onNotification can resume a purchase when the
     * pick returns. With no vehicles the add-vehicle screen opens whatever isOnlyPick is. With
     * vehicles and isOnlyPick true, nothing opens.
     */
    private fun openVehiclePicker(
        activity: AbstractActivity,
        vehiclePickFlow: VehiclePickFlow,
        isOnlyPick: Boolean,
    ) {
        lifecycleScope.launch {
            val count = flowbirdDBRepository.vehicleDao.getCount()
            this@ParkingMapFragment.vehiclePickFlow = vehiclePickFlow
            when {
                count == 0 -> activity.goToFragment(
                    AddVehicleFragment::class.java.canonicalName,
                    AddVehicleFragment.createArgument(count), false
                )
                !isOnlyPick -> {
                    val currentCustomer = flowbirdRepository.accountRepository.currentCustomer
                    activity.goToFragment(
                        AddPickVehicleListFragment::class.java.canonicalName,
                        AddPickVehicleListFragment.createArguments(
                            currentCustomer?.person?.canEditVehicles == true
                        )
                    )
                }
            }
        }
    }

    /**
     * Loading falls into the else branch, so clicks during a load do nothing. Disabled starts a
     * load, and the state becomes Enabled when applyPressureLines runs.
     */
    private fun onParkingPressureClicked(activity: MainActivity) {
        when (parkingPressureState) {
            ParkingPressureState.Disabled -> {
                trackEvent(getString(R.string.analytics_tag_map_parking_pressure), null)
                loadPressureLines()
            }
            ParkingPressureState.Enabled -> {
                setPressureState(ParkingPressureState.Disabled)
                googleMapHelper.clearLines()
                changeFilters(listOf(Pair(MapFilter.PARKING_PRESSURE, false)))
            }
            ParkingPressureState.Unavailable -> Toast.makeText(
                activity,
                activity.getTranslatedString(R.string.parking_map_unavailable_error),
                Toast.LENGTH_LONG
            )
                .show()
            else -> Unit
        }
    }

    /**
     * inflateMapChoosers has to come first: refreshFilters, applyTextColors, initTimePickers and
     * the vehicle block below all use the fields it sets.
     */
    private fun setupViews(activity: MainActivity) {
        inflateMapChoosers(activity)

        refreshFilters(activity)

        applyTextColors(activity.isReservationAvailable)

        showEventBanner()
        initTimePickers()

        getMapBinding().buttonsLayout.apply {
            currentLocationButton.setOnClickListener {
                trackEvent(
                    getString(R.string.analytics_tag_view_map_view_additional),
                    Bundle().apply {
                        this.putString(
                            getString(R.string.analytics_tag_param_option),
                            getString(R.string.analytics_tag_option_locate_me)
                        )
                    }
                )
                currentLocationButtonAction.invoke()
            }

            currentLocationButton.applyTintColorOnImageView(uiParams.black100)

            filtersButton.setOnClickListener {
                trackEvent(
                    getString(R.string.analytics_tag_view_map_view_additional),
                    Bundle().apply {
                        this.putString(
                            getString(R.string.analytics_tag_param_option),
                            getString(R.string.analytics_tag_option_filters)
                        )
                    }
                )
                // The filters button is visible only when filterStyle is non-null (see
                // updateFiltersButton), and the !! relies on that.
                val fragmentName = filterStyle!!.correspondingFragmentCanonicalName

                activity.goToFragment(fragmentName)
            }
        }

        // The click handler and the vehicle load are set up only when the field is visible. The
        // first stored vehicle is read on the IO dispatcher; when there is none,
        // showFavoriteVehicle falls back to the prompt texts.
        vehicleFieldContainer?.apply {
            visibility = if (uiParams.isVehicleFieldOnTheMapEnabled) View.VISIBLE else View.GONE
            if (visibility != View.VISIBLE) return@apply
            setOnClickListener {
                trackEvent(getString(R.string.analytics_tag_event_map_add_vehicle), null)
                openVehiclePicker(activity, VehiclePickFlow.Normal, false)
            }

            with(ProgressBarJobUtils) {
                lifecycleScope.launch {
                    val favoriteVehicle = withContext(Dispatchers.IO) {
                        flowbirdDBRepository.vehicleDao.getAllVehicles().firstOrNull()?.toIdentifiedVehicle()
                    }
                    showFavoriteVehicle(activity, favoriteVehicle)
                }.manageProgressbarVisibility()
            }
        }
    }

    /**
     * With no selected vehicle the copy is null, and startParking falls back to its own vehicle
     * lookup.
     */
    private fun pickPmrVehicleAndPark(pos: Pos) {
        // the selected vehicle with its category replaced by PMR
        startParking(pos, selectedVehicle?.copy(category = VehicleCategory.PMR.identifier))
    }

    /**
     * Returns without a last location. The !! relies on onMarkersAddingFinished calling this only
     * when infoForPreselection is non-null. With more than one tariff type nothing is preselected.
     */
    private fun preselectClosestObject() {
        val location = locationHelper?.lastLocation ?: return
        lifecycleScope.launch {
            if (infoForPreselection!!.tariffTypeCount > 1) return@launch

            // Only objects not hidden by the filters are candidates.
            val closestObject = googleMapHelper.getClosestObjectToLocationAsync(location) { mapObject ->
                !filtersHidingPredicate(mapObject)
            } ?: return@launch

            val isParkBee = isPostPaymentCountry() && closestObject is Pos && closestObject.category == PosCategory.PARK_BEE
            val isObjectCloseEnoughBy200m = closestObject.toLocation().distanceTo(location) < 200.0
            // Preselection applies only to a Pos or a cluster that is not of the excluded
            // category. Anything else leaves the flag false, so the next marker batch tries again.
            val isPreselectSucceed = (closestObject is Pos || closestObject is LatLonGroup) && !isParkBee

            if (isPreselectSucceed) {
                // Location.distanceTo gives metres. A Pos at 150 m is opened and marked done. A
                // cluster at 150 m is zoomed but not marked done, so the zoomed batch can
                // preselect again. Any eligible object at 350 m is marked done without being
                // selected.
                if (isObjectCloseEnoughBy200m) {
                    if (closestObject is Pos) {
                        infoForPreselection?.preselectSucceed = true
                    }
                    onMapObjectClicked(closestObject)
                } else {
                    // closest object is too far
                    infoForPreselection?.preselectSucceed = true
                }
            }
        }
    }

    /**
     * With the pressure filter on, a close camera reloads the lines for the new bounds on every
     * call, and a far camera clears them. With the filter off, the lines are always cleared and
     * the state only reflects availability.
     */
    private fun updatePressureState() {
        if (enabledFilters.contains(MapFilter.PARKING_PRESSURE)) {
            if (isPressureAvailable()) {
                setPressureState(ParkingPressureState.Enabled)
                loadPressureLines()
            } else {
                setPressureState(ParkingPressureState.Unavailable)
                googleMapHelper.clearLines()
            }
        } else {
            if (isPressureAvailable()) {
                setPressureState(ParkingPressureState.Disabled)
            } else {
                setPressureState(ParkingPressureState.Unavailable)
            }
            googleMapHelper.clearLines()
        }
    }

    /**
     * Only Pos markers are removed; clusters and facilities stay until onMapMoved replaces them.
     * The reload uses the current camera target, and skips the query if there is none.
     */
    private fun refreshMarkers() {
        googleMapHelper.removeObjectsBy { it is Pos }
        val cameraPosition = googleMapHelper.currentCameraPosition
        onMapMoved(true, false, cameraPosition?.target)
    }

    private fun refreshFilters(activity: MainActivity) {
        // The time fields are disabled while reservations are disabled. All items are made visible
        // first, and then those matching filtersHidingPredicate are hidden again.
        setTimeFieldsEnabled(!isReservationsDisabled())
        googleMapHelper.changeItemsVisibility(true)
        googleMapHelper.changeVisibilityBy(filtersHidingPredicate, false)
        updateFiltersButton(activity)
    }

    private fun updateFiltersButton(activity: MainActivity) {
        val hasFilters = hasFilterStyle()
        getMapBinding().buttonsLayout.filtersButton.apply {
            visibility = if (hasFilters) View.VISIBLE else View.GONE
            if (hasFilters) {
                // Active filters get a layered icon with a dot added over the cutout icon.
                val drawable: Drawable? = if (enabledFilters.isNotEmpty()) {
                    LayerDrawable(
                        arrayOf(
                            AppCompatResources.getDrawable(activity, R.drawable.map_icon_filters_cutout)
                                ?.also {
                            it.applyTintColorOnDrawable(uiParams.black100)
                        }, AppCompatResources.getDrawable(activity, R.drawable.map_icon_filters_dot)
                        )
                    )
                } else {
                    AppCompatResources.getDrawable(activity, R.drawable.map_icon_filters)
                        ?.also {
                            it.applyTintColorOnDrawable(uiParams.black100)
                        }
                }
                setImageDrawable(drawable)
            }
        }
        // The pressure button is offered only when there is no filter style.
        setupParkingPressureButton(activity, !hasFilters)
    }

    private fun showAccessibleInfoPopup() {
        val context = context ?: return
        val popup = Popup(
            context,
            uiParams,
        )
        popup.setMessage(R.string.info_accessible_pos_popup)
        popup.setPositiveButton(R.string.MAP_OK) { _, _ -> }
        // Shown directly rather than through displayDialog.
        popup.show()
    }

    /**
     * Returns while the button is hidden. The icon is mutated on every call, so tinting it leaves
     * the shared resource drawable unchanged.
     */
    private fun updateParkingPressureButton() {
        if (getMapBinding().buttonsLayout.parkingPressureButton.visibility != View.VISIBLE) return
        val context = context ?: return
        val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_parking_pressure)!!.mutate()
        val primaryColor = uiParams.primaryIcon100
        getMapBinding().buttonsLayout.apply {
            when (parkingPressureState) {
                ParkingPressureState.Disabled -> {
                    parkingPressureProgress.visibility = View.GONE
                    parkingPressureButton.isEnabled = true
                    drawable.applyTintColorOnDrawable(primaryColor)
                    // MULTIPLY with white leaves the background as it is; with the primary colour,
                    // as in Enabled, the background turns that colour.
                    parkingPressureButton.background?.colorFilter = PorterDuffColorFilter(
                        Color.WHITE, PorterDuff.Mode.MULTIPLY
                    )
                    parkingPressureIcon.visibility = View.VISIBLE
                }
                ParkingPressureState.Enabled -> {
                    parkingPressureProgress.visibility = View.GONE
                    parkingPressureButton.isEnabled = true
                    drawable.applyTintColorOnDrawable(Color.WHITE)
                    parkingPressureButton.background?.colorFilter = PorterDuffColorFilter(
                        primaryColor, PorterDuff.Mode.MULTIPLY
                    )
                    parkingPressureIcon.visibility = View.VISIBLE
                }
                ParkingPressureState.Unavailable -> {
                    parkingPressureProgress.visibility = View.GONE
                    parkingPressureButton.isEnabled = false
                    // Unavailable uses the primary colour at half opacity, together with a
                    // disabled button.
                    drawable.applyTintColorOnDrawable(UiParamsSetter.applyAlphaToColor(primaryColor, 0.5f))
                    parkingPressureButton.background?.colorFilter = PorterDuffColorFilter(
                        Color.WHITE, PorterDuff.Mode.MULTIPLY
                    )
                    parkingPressureIcon.visibility = View.VISIBLE
                }
                ParkingPressureState.Loading -> {
                    parkingPressureProgress.visibility = View.VISIBLE
                    parkingPressureButton.isEnabled = false
                    drawable.applyTintColorOnDrawable(Color.WHITE)
                    parkingPressureButton.background?.colorFilter = PorterDuffColorFilter(
                        Color.WHITE, PorterDuff.Mode.MULTIPLY
                    )
                    parkingPressureIcon.visibility = View.GONE
                }
                else -> Unit
            }
            parkingPressureIcon.setImageDrawable(drawable)
        }
    }

    /**
     * In this class every change to parkingPressureState goes through here, so the button always
     * reflects it.
     */
    private fun setPressureState(state: ParkingPressureState) {
        parkingPressureState = state
        updateParkingPressureButton()
    }

    /**
     * Without a vision circle or bounds, nothing is requested and the state is left unchanged.
     * Otherwise the state becomes Loading, and the pressureLines observer or the error observer
     * moves it on.
     */
    private fun loadPressureLines() {
        val cv = googleMapHelper.currentCircleVision
        cv?.bounds?.let { bounds ->
            setPressureState(ParkingPressureState.Loading)
            val upperLatLng = bounds.northeast
            val lowerLatLng = bounds.southwest
            viewModel.getPressureLines(
                upperLatLng.latitude,
                upperLatLng.longitude,
                lowerLatLng.latitude,
                lowerLatLng.longitude,
                viewModel.startTime.value!!.toUTC().toTimestamp()
            )
        }
    }

    private fun applyPressureLines(lines: LinesResult) {
        changeFilters(listOf(Pair(MapFilter.PARKING_PRESSURE, true)))
        // Availability is checked again because the camera may have zoomed out while the request
        // was running.
        if (isPressureAvailable()) {
            setPressureState(ParkingPressureState.Enabled)
        } else {
            setPressureState(ParkingPressureState.Unavailable)
        }

        val segments = lines.segments
        // An empty result keeps the lines already drawn.
        if (!segments.isNullOrEmpty()) {
            googleMapHelper.clearLines()
            googleMapHelper.displayLines(segments) { path ->
                when {
                    // For example, p = 3 gives the low colour, p = 7 the medium colour, and p = 12
                    // the high colour.
                    path.p in 0..5 -> uiParams.parkingLowPressureColor
                    path.p <= 9 -> uiParams.parkingMediumPressureColor
                    else -> uiParams.parkingHighPressureColor
                }
            }
        }
    }

    /**
     * Passed to the details view as a callback. It shows the warning activity instead of parking
     * in post-payment countries with incomplete setup.
     */
    private fun navigateToPosDetails(pos: Pos) {
        val activity = activity as? MainActivity ?: return
        if (isPostPaymentCountry() && isGuideAccountSetupCompleted().not()) {
            startActivity(
                Intent(
                    activity,
                    GASWarningActivity::class.java
                )
            )
        } else {
            startParking(pos, null)
        }
    }

    private fun showNoParkingAlert(onOkClickAction: (() -> Unit)? = null) {
        // Cleared before the dialog so the googleMapsObjects observer does not show it again for
        // the next empty batch.
        noParkingAlertPending = false

        showAlertDialog(
            message = R.string.MSG_NO_PARKING_AVAILABLE,
            listener = { dialog, _ ->
                onOkClickAction?.invoke()
                dialog.dismiss()
            }
        )
    }

    override fun deselectObject() {
        super.deselectObject()

        reservationData?.pos = null
    }

    private fun showPosDetails(pos: Pos) {
        val activity = activity as? AbstractActivity ?: return
        trackScreen(R.string.bottom_sheet_pos_details_screen_name)
        selectObject(pos)
        val category = pos.category
        val zoneId = ZoneId.systemDefault()
        // Missing times are filled with now and now plus the default hours, so the details always
        // have a window.
        if (viewModel.startTime.value == null) viewModel.startTime.value = zoneId.getCurrentTime()
        if (viewModel.endTime.value == null) viewModel.endTime.value =
            zoneId.getCurrentTime().plusHours(uiParams.reservationDefaultDuration.toLong())
        // Receives the LiveData objects themselves, so the details see later time changes. Its
        // callback starts parking with no explicit vehicle.
        reservationData = ParkReservationData(
            pos,
            viewModel.startTime,
            viewModel.endTime,
            false
        ) { dPos -> startParking(dPos, null) }
        // The location is passed only when the helper reports it as available. The last lambda
        // opens the vehicle picker in pick-only mode.
        category.showDetails(
            PosDetailsInitData(
                activity, pos, getMapBinding().bottomSheet,
                uiParams, event != null,
                locationHelper?.takeIf { it.isLocationAvailable }?.lastLocation,
                selectedVehicle,
                ::navigateToPosDetails,
                ::pickPmrVehicleAndPark,
            ) { openVehiclePicker(activity, VehiclePickFlow.Normal, true) },
            reservationData
        )
        getMapBinding().bottomSheet.stateListener = this
    }

    /**
     * Records the Pos and sets the pick flow back to Normal before choosing a vehicle. GPS
     * coordinates are forwarded only when the configuration asks for it.
     */
    private fun startParking(pos: Pos, car: IdentifiedVehicle?) {
        val activity = activity as? AbstractActivity ?: return
        val vehicleForStart = car ?: selectedVehicle
        currentlySelectedParking = pos
        vehiclePickFlow = VehiclePickFlow.Normal

        if (pos.category == PosCategory.ARRIVE) {
            AddOnsObject.reset()
        }

        // With the vehicle field on the map, a selected vehicle is required. Without one, the
        // picker opens in Purchase flow, and onNotification resumes parking once a vehicle is
        // picked.
        if (uiParams.isVehicleFieldOnTheMapEnabled) {
            if (vehicleForStart != null) {
                viewModel.initParking(
                    pos,
                    vehicleForStart,
                    if (uiParams.isForwardGpsCoordinates) locationHelper?.lastLocation else null
                )
            } else {
                openVehiclePicker(activity, VehiclePickFlow.Purchase, false)
            }
        } else {
            lifecycleScope.launch {
                val allVehicles = flowbirdDBRepository.vehicleDao.getAllVehicles()
                // Without the field, a given vehicle, or else the only stored vehicle, is used,
                // and the selection is cleared afterwards. With none or several stored vehicles
                // the picker opens. With none, openVehiclePicker goes to the add-vehicle screen.
                if (allVehicles.size == 1 || vehicleForStart != null) {
                    val chosenVehicle = (vehicleForStart ?: allVehicles.first().toIdentifiedVehicle())
                    viewModel.initParking(
                        pos,
                        chosenVehicle,
                        if (uiParams.isForwardGpsCoordinates) locationHelper?.lastLocation else null
                    )
                    selectedVehicle = null
                } else {
                    openVehiclePicker(activity, VehiclePickFlow.Purchase, false)
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun inflateMapChoosers(activity: MainActivity) {
        // Removes the previous chooser view before inflating the reservation or the standard
        // layout, then rebinds every field. An id the layout lacks leaves its field null.
        getMapBinding().mapChoosersContainer.apply {
            removeAllViews()
            val view = LayoutInflater.from(activity).inflate(
                if (activity.isReservationAvailable) R.layout.map_choosers_reservation else R.layout.map_choosers,
                this, false
            )
            addView(view)
            plateText = view?.findViewById(R.id.number_plate_text_view)
            vehicleFieldContainer = view?.findViewById(R.id.vehicle_field_container)
            labelText = view?.findViewById(R.id.label_text_view)
            vehicleIcon = view?.findViewById(R.id.vehicle_icon)
            timeFieldsContainer = view?.findViewById(R.id.time_fields_container)
            startTimeText = view?.findViewById(R.id.start_time_text)
            endTimeText = view?.findViewById(R.id.end_time_text)
            durationText = view?.findViewById(R.id.duration_text)
            secondaryIcon = view?.findViewById(R.id.icon_2)
        }
    }

    /**
     * A null vehicle shows the prompt texts and the default icon. The label is written only
     * outside reservation mode.
     */
    private fun showFavoriteVehicle(activity: MainActivity, favoriteVehicle: IdentifiedVehicle?) {
        selectedVehicle = favoriteVehicle
        plateText?.text = favoriteVehicle?.plate ?: getTranslatedString(R.string.ENTER_LICENCE)

        if (!activity.isReservationAvailable) labelText?.text = favoriteVehicle?.label ?: getTranslatedString(
            R.string.MAP_ADD_A_VEHICLE_HINT)

        vehicleIcon?.setImageDrawable(resourceHelper.getVehicleIcon(favoriteVehicle?.category))

        // The delivery-zones filter is turned on for VAN, COMMERCIAL and TRUCK and off for any
        // other or missing category. refreshFilters then re-applies visibility.
        val isDeliveryZones = when (VehicleCategory.getByIdentifier(favoriteVehicle?.category)) {
            VehicleCategory.VAN -> true
            VehicleCategory.COMMERCIAL -> true
            VehicleCategory.TRUCK -> true
            else -> false
        }

        updateFilter(MapFilter.DELIVERY_ZONES, isDeliveryZones)

        refreshFilters(activity)
    }

    private fun showEventBanner() {
        // Returns without an event or while detached.
        val currentEvent = event ?: return
        val context = activity ?: return

        val eventBanner = view?.findViewById<ViewGroup>(R.id.event_banner)
        val eventImage = view?.findViewById<ImageView>(R.id.image)
        val eventClose = view?.findViewById<ImageView>(R.id.close_event)
        val eventTitle = view?.findViewById<TextView>(R.id.title)
        val eventSubtitle = view?.findViewById<TextView>(R.id.sub_title)
        eventBanner?.visibility = View.VISIBLE

        eventImage?.applyColor(uiParams.secondary100)

        if (eventTitle != null) {
            eventTitle.applyColor(uiParams.secondary100)
            eventTitle.text = currentEvent.name
        }

        if (eventSubtitle != null) {
            eventSubtitle.applyColor(uiParams.black50)

            // The subtitle reads "start | venue" when the event has a start time, otherwise just
            // the venue.
            val subtitle = StringBuilder()
            currentEvent.localizedStartTime?.let {
                subtitle.append(it.getCustomDateTypeFive(context = context))
                subtitle.append(" | ")
            }

            eventSubtitle.text = subtitle.append(currentEvent.venue.name)
        }

        // Closing clears the event before initTimePickers runs at the end, so the window reverts
        // to now plus the default duration instead of the event window.
        eventClose?.setOnClickListener {
            eventBanner?.visibility = View.GONE
            event = null
            timePikerDialogHelper?.setEvent(null)
            resetFilters()
            refreshFilters(context as MainActivity)
            refreshMarkers()

            googleMapHelper.removeMainLocationMarker()
            getMapBinding().bottomSheet.setState(CustomBottomSheet.BottomSheetState.Hidden)
            setTimeFieldsEnabled(true)

            // The camera returns to the current location when one is available, otherwise to the
            // last saved location.
            lifecycleScope.launch {
                if (isCurrentLocationAvailable(context)) {
                    currentLocationButtonAction.invoke()
                } else {
                    moveToLastSavedLocationAndZoom()
                }
            }

            initTimePickers()
        }
    }

    /**
     * An event sets the window to one hour before its start through one hour after its end; for
     * example, 18:00 to 21:00 becomes 17:00 to 22:00.
     */
    private fun initTimePickers() {
        val zoneId = ZoneId.systemDefault()
        val currentTime = zoneId.getCurrentTime()

        var noEvent = true
        event?.let { event ->
            event.localizedStartTime?.let {
                viewModel.startTime.value = it.minusHours(1)
            }
            event.localizedEndTime?.let {
                // Only an end time marks the event as applied. An event with a start but no end
                // gets its start overwritten by now below.
                noEvent = false
                viewModel.endTime.value = it.plusHours(1)
            }
        }
        if (noEvent) {
            viewModel.startTime.value = currentTime
            viewModel.endTime.value = zoneId.getCurrentTime().plusHours(uiParams.reservationDefaultDuration.toLong())
        }

        // The helper is created once. Later calls only push the current times into it.
        if (timePikerDialogHelper == null) {
            timePikerDialogHelper = TimePikerDialogHelper(
                object : TimePikerDialogHelper.OnTimeSelectedListener {
                    override fun onTimeChanged(
                        startDateTime: OffsetDateTime,
                        endDateTime: OffsetDateTime
                    ) {
                        viewModel.startTime.value = startDateTime
                        viewModel.endTime.value = endDateTime
                    }

                    override fun onNoParkingAvailable() {
                        showNoParkingAlert()
                    }
                },
                event,
                viewModel.startTime.value!!,
                viewModel.endTime.value!!,
                uiParams,
                currentTime
            )
        }
        timePikerDialogHelper?.setStartTime(viewModel.startTime.value!!)
        timePikerDialogHelper?.setEndTime(viewModel.endTime.value!!)

        // Each pick is handed to the helper, and the markers are then reloaded for the new window.
        startTimeText?.setOnClickListener {
            timePikerDialogHelper?.showDateTimePicker(
                parentFragmentManager,
                viewModel.startTime.value!!
            ) { current ->
                timePikerDialogHelper?.setStartTime(current)
                refreshMarkers()
            }
        }

        endTimeText?.setOnClickListener {
            timePikerDialogHelper?.showDateTimePicker(
                parentFragmentManager,
                viewModel.endTime.value!!
            ) { current ->
                timePikerDialogHelper?.setEndTime(current)
                refreshMarkers()
            }
        }
    }

    private fun setTimeFieldsEnabled(isAvailable: Boolean) {
        // The time fields are dimmed to 40 % opacity while disabled.
        val alpha = if (isAvailable) 1f else 0.4f
        timeFieldsContainer?.alpha = alpha
        startTimeText?.isEnabled = isAvailable
        endTimeText?.isEnabled = isAvailable
    }

    /**
     * Runs on every updateFiltersButton call. When pressure is on by default, each call turns the
     * filter on again.
     */
    private fun setupParkingPressureButton(activity: MainActivity, isVisible: Boolean) {
        getMapBinding().buttonsLayout.parkingPressureButton.visibility =
            if (uiParams.isParkingPressureEnabled && isVisible) View.VISIBLE else View.GONE
        getMapBinding().buttonsLayout.apply {
            parkingPressureProgress.progressDrawable?.applyTintColorOnDrawable(uiParams.primary100)
            parkingPressureButton.setOnClickListener {
                onParkingPressureClicked(activity)
            }

            if (uiParams.isParkingPressureEnabledByDefault) {
                changeFilters(listOf(Pair(MapFilter.PARKING_PRESSURE, true)))
            }
        }
    }

    /**
     * For example, a group numbered 5 reads "<group label> 5 <parking label>" when group wording
     * is enabled, otherwise "5 <parking label>".
     */
    private fun groupTitle(group: LatLonGroup): String {
        val groupLabel = getTranslatedString(R.string.parking_group_label)
        val parkingLabel = getTranslatedString(R.string.parking_group_label_parking)
        val number = group.number
        return if (uiParams.isMapPosGroupWordingEnabled) {
            "$groupLabel $number $parkingLabel"
        } else {
            "$number $parkingLabel"
        }
    }

    private fun applyTextColors(isReservationAvailable: Boolean) {
        val secondaryTextAlpha = uiParams.black50
        val primaryColor = uiParams.secondary100
        // In reservation mode the plate uses the secondary colour instead of black.
        plateText?.applyTextColor(
            if (isReservationAvailable) primaryColor else uiParams.black100
        )
        startTimeText?.applyTextColor(primaryColor)
        endTimeText?.applyTextColor(primaryColor)
        durationText?.applyTextColor(secondaryTextAlpha)
        labelText?.applyTextColor(secondaryTextAlpha)
        vehicleIcon?.applyTintColorOnImageView(uiParams.primaryIcon100)
        secondaryIcon?.applyTintColorOnImageView(secondaryTextAlpha)
    }

    private fun hasFilterStyle(): Boolean {
        return filterStyle != null
    }

    /**
     * No vision circle counts as too far. An outer radius of 1.5 is available; 3.0 is not.
     */
    private fun isPressureAvailable(): Boolean {
        val cv = googleMapHelper.currentCircleVision
        return (cv?.outerCircleRadius ?: Double.MAX_VALUE) <= 2.0
    }

    /**
     * False while detached.
     */
    private fun isPostPaymentCountry() = activity?.let {
        MigrationUtils.isPostPaymentCountry(uiParams, flowbirdRepository)
    } ?: false

    /**
     * Map taps are left with no handling in this class.
     */
    override fun onMapClicked() {}

    enum class BookmarksActionState {
        Opened, Closed
    }

    /**
     * Returns while detached, and returns when already in the requested state. The offset step is
     * the first shortcut's measured height plus a large margin. For example, 120 + 32 gives 152,
     * so the shortcuts sit 152 and 304 pixels above the button. measuredHeight is 0 before the
     * first layout pass.
     */
    private fun animateBookmarks(
        bookmarks: List<BookmarkActionViewBinding>,
        state: BookmarksActionState
    ) {
        val context = context ?: return

        if (state == this.bookmarksState) {
            return
        } else {
            bookmarksState = state
        }

        val binding = getMapBinding()
        val marginSize = context.resources.getDimensionPixelSize(R.dimen.horizontal_margin_large)
        val buttonHeight = bookmarks.first().root.measuredHeight
        val fixedOffset = (buttonHeight + marginSize).toFloat()

        when (state) {
            BookmarksActionState.Opened -> {
                binding.bookmarksButton.apply {
                    val background = AppCompatResources.getDrawable(context, R.drawable.bg_bookmarks_open)
                        ?.mutate()
                        ?.applyTintColorOnDrawable(uiParams.primary100)
                    this.background = background
                }
                binding.bookmarksButton.apply {
                    val plus = AppCompatResources.getDrawable(context, R.drawable.ic_plus)
                        ?.mutate()
                        ?.applyTintColorOnDrawable(uiParams.white100)
                    setImageDrawable(plus)
                }
                binding.bookmarksButton.apply {
                    val background = AppCompatResources.getDrawable(context, R.drawable.bg_bookmarks_open)
                        ?.mutate()
                        ?.applyTintColorOnDrawable(uiParams.primary100)
                    this.background = background
                }
                // Shortcuts fade in and slide up, and become clickable only when their animation
                // ends.
                bookmarks.forEachIndexed { index, bookmarkView ->
                    AnimationHelper.fade(bookmarkView.root, 1.0f)
                    val offsetPerBookmark = (index + 1)
                    AnimationHelper.translation(
                        bookmarkView.root,
                        false,
                        0.0f,
                        (-1 * fixedOffset * offsetPerBookmark),
                    ) {
                        bookmarkView.root.isClickable = true
                        bookmarkView.root.isFocusable = true
                    }
                }
            }
            BookmarksActionState.Closed -> {
                binding.bookmarksButton.apply {
                    val background = AppCompatResources.getDrawable(context, R.drawable.bg_bookmarks_open)
                        ?.mutate()
                        ?.applyTintColorOnDrawable(uiParams.white100)
                    this.background = background
                }
                binding.bookmarksButton.apply {
                    val plus = AppCompatResources.getDrawable(context, R.drawable.ic_plus)
                        ?.mutate()
                        ?.applyTintColorOnDrawable(uiParams.primary100)
                    setImageDrawable(plus)
                }
                // Shortcuts fade out and slide back onto the button, and become non-clickable once
                // they arrive.
                bookmarks.forEachIndexed { index, bookmarkView ->
                    AnimationHelper.fade(bookmarkView.root, 0.0f)
                    val offsetPerBookmark = (index + 1)
                    AnimationHelper.translation(
                        bookmarkView.root,
                        false,
                        (-1 * fixedOffset * offsetPerBookmark),
                        0.0f,
                    ) {
                        bookmarkView.root.isClickable = false
                        bookmarkView.root.isFocusable = false
                    }
                }
            }
        }
    }

    companion object
}
