package group.flowbird.mpp.viewModel.parkingmap

import android.location.Location
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.fragments.parking.ParkingItemsInfo
import group.flowbird.mpp.model.models.BaseGoogleMapObject
import group.flowbird.mpp.model.order.Order
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark
import group.flowbird.mpp.model.pojo.map.LinesResult
import group.flowbird.mpp.model.pojo.map.ParkFacility
import group.flowbird.mpp.model.pojo.map.PosesAndGroupsResult
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.parking.presentation.ParkingFlowSource
import group.flowbird.mpp.repository.BaseRepository.Companion.safeApiCall
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.utils.getCurrentTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Locale
import javax.inject.Inject

/**
 * The parking map's state, shared by the screens of the main activity: the chosen period, the
 * points of sale and groups found around the camera, the parking pressure lines, and the parking
 * flows the map starts (a point of sale with a vehicle, a bookmark's quick order).
 */
class ParkingMapViewModel @Inject constructor(
    private val flowbirdRepository: FlowbirdRepository,
) : ViewModel(), ParkingFlowSource {

    /** A bookmark's quick order and what the server answered. */
    class BookmarkOrderResponse(val bookmark: Bookmark, val result: HttpResult<OrderConfirmationJson>)

    /** The next step of a parking flow started on the map. */
    sealed class ParkingFlowStep {
        /** The period is over: the customer must pick another one (message resource). */
        class Expired(val messageResId: Int) : ParkingFlowStep()

        /** Go on to the payment summary with these arguments. */
        class Summary(val arguments: Bundle) : ParkingFlowStep()

        /** The point of sale sells under several user types: pick one, then the summary (these arguments). */
        class UserTypes(val arguments: Bundle) : ParkingFlowStep()
    }

    val startTime = MutableLiveData<OffsetDateTime>()
    val endTime = MutableLiveData<OffsetDateTime>()
    val callError = MutableLiveData<ParkeonApiError>()
    val pressureLines = MutableLiveData<LinesResult>()
    val errorMessageLinesPressure = MutableLiveData<ParkeonApiError>()
    val googleMapsObjects = MutableLiveData<MutableList<BaseGoogleMapObject>>()
    val parkingItemsInfo = MutableLiveData<ParkingItemsInfo>()
    val errorMapProcesses = MutableLiveData<Throwable>()
    override val parkingFlow = MutableLiveData<ParkingFlowStep?>()

    private val orderCreateFromBookmarkFlow = MutableSharedFlow<BookmarkOrderResponse>(extraBufferCapacity = 1)
    val orderCreateFromBookmark: Flow<BookmarkOrderResponse> = orderCreateFromBookmarkFlow.asSharedFlow()

    private val orderConfirmationFlow = MutableSharedFlow<OrderConfirmationJson>(extraBufferCapacity = 1)
    val orderConfirmation: Flow<OrderConfirmationJson> = orderConfirmationFlow.asSharedFlow()

    private var lastParking: Triple<Pos, IdentifiedVehicle, Location?>? = null

    /**
     * Points of sale and groups around the position: with reservations, those with a place free
     * over the period (by park code when one is fixed); else every point of sale in the distance.
     */
    fun getAllPoses(
        latitude: Double,
        longitude: Double,
        startTime: String,
        endTime: String,
        count: Int,
        distance: Double,
        eventId: Int?,
        parkCode: Int?,
        language: String?,
        isReservationAvailable: Boolean,
        parkFacilities: List<ParkFacility>,
        isOffstreetClustersEnabled: Boolean,
    ) {
        viewModelScope.launch {
            val result: HttpResult<PosesAndGroupsResult> = if (isReservationAvailable) {
                val country = flowbirdRepository.accountRepository.currentCustomer?.favouriteCountryCode ?: ""
                safeApiCall {
                    Rest.api.getReservationItemsWithGroups(
                        latitude, longitude, startTime, endTime, parkCode, count, distance, country, "json", eventId
                    )
                }
            } else {
                safeApiCall { Rest.api.getPndGroupsAndPoses(distance, latitude, longitude, parkCode, language, null) }
            }
            when (result) {
                is HttpResult.Success -> {
                    val poses = result.data?.poses.orEmpty().take(count)
                    // without off-street clusters, groups of off-street parking are left out
                    val groups = result.data?.groups.orEmpty().filter {
                        isOffstreetClustersEnabled || it.cls != group.flowbird.mpp.model.pojo.map.pos.PosClassType.OFF_STREET
                    }
                    val items = ArrayList<BaseGoogleMapObject>(groups.size + poses.size)
                    items.addAll(groups)
                    items.addAll(poses)
                    parkingItemsInfo.value = ParkingItemsInfo(
                        isParkingItemsNullOrEmpty = items.isEmpty(),
                        tariffTypeCount = poses.mapNotNull { it.tariffType }.distinct().size,
                    )
                    googleMapsObjects.value = items
                }
                is HttpResult.Error -> errorMapProcesses.value = Exception(result.parkeonApiError.message)
            }
        }
    }

    /** The parking pressure of the streets in the bounding box at the time (epoch ms). */
    fun getPressureLines(maxLat: Double, maxLon: Double, minLat: Double, minLon: Double, time: Long) {
        viewModelScope.launch {
            when (val result = safeApiCall { Rest.api.getLines(maxLat, maxLon, minLat, minLon, time, false) }) {
                is HttpResult.Success -> pressureLines.value = result.data ?: LinesResult()
                is HttpResult.Error -> errorMessageLinesPressure.value = result.parkeonApiError
            }
        }
    }

    /**
     * Starts parking at the point of sale with the vehicle over the chosen period: an ended
     * period is refused; else the order is set up (the account's default parking order), the
     * server creates it (kept as the account's order confirmation) and the flow goes on to the
     * payment summary, through the user-type list where the point of sale's options offer several
     * user types. isForce buys though a like session runs (the server's anti-duplicate refusal):
     * the order is created and confirmed with force.
     */
    fun initParking(pos: Pos, vehicle: IdentifiedVehicle, location: Location?, isForce: Boolean = false) {
        lastParking = Triple(pos, vehicle, location)
        val start = startTime.value
        val end = endTime.value
        val now = ZoneId.systemDefault().getCurrentTime()
        if (end != null && !end.isAfter(now)) {
            parkingFlow.value = ParkingFlowStep.Expired(group.flowbird.mpp.R.string.map_period_expired)
            return
        }
        val arguments = Bundle().apply {
            putSerializable(ARG_POS, pos)
            putSerializable(ARG_VEHICLE, vehicle)
            start?.let { putSerializable(ARG_START, it) }
            end?.let { putSerializable(ARG_END, it) }
            location?.let { putParcelable(ARG_LOCATION, it) }
            putBoolean(ARG_FORCE_ANTIDUPLICATE, isForce)
        }
        flowbirdRepository.accountRepository.defaultParkingOrder = Order(pos, vehicle, arguments)
        viewModelScope.launch {
            when (val result = safeApiCall { Rest.api.orderCreate(ACTION_PARKING, if (isForce) "yes" else null, start?.toString(), parkingOrder(pos, vehicle, end)) }) {
                is HttpResult.Success -> flowbirdRepository.accountRepository.orderConfirmation = result.data
                is HttpResult.Error -> {
                    callError.value = result.parkeonApiError
                    return@launch
                }
            }
            val options = safeApiCall {
                Rest.api.getParkingOptions(
                    pos.parkFacilityId.orEmpty(), pos.posNumber, Locale.getDefault().language,
                    vehicle.plate, vehicle.category, start?.toString(), null, false
                )
            }
            when (options) {
                is HttpResult.Success -> parkingFlow.value =
                    if (options.data?.userTypes.orEmpty().size > 1) ParkingFlowStep.UserTypes(arguments) else ParkingFlowStep.Summary(arguments)
                is HttpResult.Error -> callError.value = options.parkeonApiError
            }
        }
    }

    private fun parkingOrder(pos: Pos, vehicle: IdentifiedVehicle, end: OffsetDateTime?): String =
        "<order><parkingTicket><posNumber>${xml(pos.posNumber)}</posNumber>" +
            "<vehicle><plate>${xml(vehicle.plate)}</plate><countryPlate>${xml(vehicle.countryCode)}</countryPlate></vehicle>" +
            (end?.let { "<endTime>$it</endTime>" } ?: "") + "</parkingTicket></order>"

    private fun xml(text: String?): String =
        (text ?: "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    /** Runs the last parking flow again (its options changed; isForce: buy though a like session runs). */
    fun handleParkingOptions(isForce: Boolean) {
        val (pos, vehicle, location) = lastParking ?: return
        initParking(pos, vehicle, location, isForce)
    }

    /** Orders the bookmark again; force also orders when a like session is running. */
    fun orderCreateFromBookmark(bookmark: Bookmark, force: Boolean) {
        viewModelScope.launch {
            val result = safeApiCall { Rest.api.orderCreateBookmark(bookmark.login, bookmark.id, force.toString()) }
            if (result is HttpResult.Success) {
                result.data?.let { orderConfirmationFlow.tryEmit(it) }
            }
            orderCreateFromBookmarkFlow.emit(BookmarkOrderResponse(bookmark, result))
        }
    }

    companion object {
        private const val ACTION_PARKING = "parkingTicket"
        const val ARG_POS = "pos"
        const val ARG_VEHICLE = "vehicle"
        const val ARG_START = "start_time"
        const val ARG_END = "end_time"
        const val ARG_LOCATION = "location"
        /** The pay screen's (BasePayForParkingFragment) argument: confirm with force. */
        const val ARG_FORCE_ANTIDUPLICATE = "com.parkeon-mpp.androidapp.force_antiduplicate"
    }
}
