package group.flowbird.mpp.fragments

import group.flowbird.mpp.helpers.LocationHelper
import group.flowbird.mpp.repository.BookMarkRepository
import group.flowbird.mpp.repository.FlowbirdDBRepository
import group.flowbird.mpp.repository.ParkFacilityRepository
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.FontManager
import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import group.flowbird.mpp.enumeration.CustomerCategory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.google.firebase.analytics.FirebaseAnalytics
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.db.PaymentMethodsRepository
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.fingerprint.CredentialsKeeper
import group.flowbird.mpp.di.ViewModelFactory
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.repository.country.CountryRepository
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.utils.ResourceHelper
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * Base of the program's screens: inflates the screen's view binding, hands it the program's
 * objects (repository, view-model factory, brand colours, the hosting ScreenManager) and tells it
 * NotificationCenter events while it exists.
 */
abstract class ScreenTrackAbstractFragment : Fragment(), NotificationCenter.NotificationListener {

    /** The screen's name for tracking, if it is tracked. */
    open val trackScreenNameResId: Int? = null

    private lateinit var viewBinding: ViewBinding

    /** The screen's view binding (initViewBinding's); a screen may narrow its type. */
    open val binding: ViewBinding
        get() = viewBinding

    abstract fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    val flowbirdRepository: FlowbirdRepository
        get() = ApplicationParkeon.rootComponent!!.flowbirdRepository()

    val credentialsKeeper: CredentialsKeeper
        get() = ApplicationParkeon.rootComponent!!.credentialsKeeper()

    val countryRepository: CountryRepository
        get() = ApplicationParkeon.rootComponent!!.countryRepository()

    val viewModelFactory: ViewModelFactory
        get() = ApplicationParkeon.rootComponent!!.viewModelFactory()

    /** The brand's look; read from the root component, so also while the screen is constructed. */
    val uiParams: UiParams
        get() = (activity as? AbstractActivity)?.uiParams ?: UiParamsPresenter().uiParams

    val screenManager: ScreenManager?
        get() = activity as? ScreenManager

    /** The icons of vehicle categories and card types. */
    val resHelper = ResourceHelper()

    val repository: FlowbirdRepository
        get() = flowbirdRepository

    val paymentMethodsRep: PaymentMethodsRepository
        get() = ApplicationParkeon.rootComponent!!.paymentMethodsRepository()

    private var alertDialog: Dialog? = null

    /** The icons, with the screen's context for drawables. */
    val resourceHelper: ResourceHelper
        get() = ResourceHelper(requireContext())

    val bookmarkRepository: BookMarkRepository
        get() = ApplicationParkeon.rootComponent!!.bookMarkRepository()

    val flowbirdDBRepository: FlowbirdDBRepository
        get() = FlowbirdDBRepository(flowbirdRepository.accountRepository)

    val parkFacilityRepository: ParkFacilityRepository
        get() = ParkFacilityRepository.shared

    val fontManager: FontManager
        get() = FontManager()

    /** The host activity's location, while the screen is attached. */
    val locationHelper: LocationHelper?
        get() = (activity as? AbstractActivity)?.locationHelper

    private var onLocationPermissionResult: ((Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NotificationCenter.addListener(this)
    }

    override fun onDestroy() {
        NotificationCenter.removeListener(this)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = initViewBinding(inflater, container)
        return viewBinding.root
    }

    override fun onNotification(id: Int, obj: Any?) {
    }

    fun getTranslatedString(@StringRes resId: Int): String = getString(resId)

    /** Logs an analytics event of the screen. */
    fun trackEvent(name: String, params: Bundle?) {
        FirebaseAnalytics.getInstance(requireContext()).logEvent(name, params)
    }

    fun trackEvent(category: String, action: String) = trackEvent(category, action, null, null)

    fun trackEvent(category: String, action: String, label: String?) = trackEvent(category, action, label, null)

    fun trackEvent(category: String, action: String?, label: String?, value: Long?) {
        trackEvent(category, Bundle().apply {
            putString(PARAM_ACTION, action)
            putString(PARAM_LABEL, label)
            value?.let { putLong(PARAM_VALUE, it) }
        })
    }

    /** Logs the kind of customer that reached the screen (the campaign's user type). */
    fun trackCampaignUserType(screenName: String, category: CustomerCategory?) {
        trackEvent(EVENT_CAMPAIGN_USER_TYPE, Bundle().apply {
            putString(PARAM_SCREEN, screenName)
            putString(PARAM_USER_TYPE, category?.name)
        })
    }

    fun trackScreen(name: String, params: Bundle?) {
        trackEvent(EVENT_SCREEN_VIEW, Bundle().apply {
            putString(PARAM_SCREEN_NAME, name)
            params?.let { putAll(it) }
        })
    }

    fun trackScreen(@StringRes nameResId: Int) = trackScreen(getString(nameResId), null)

    fun trackScreen(name: String) = trackScreen(name, null)

    fun displayFailResponseErrorMessage(@StringRes messageResId: Int) = displayMessage(messageResId)

    /** A message with an OK button; the OK click runs onPositiveClick (or listener), else closes it. */
    fun showAlertDialog(
        @StringRes message: Int,
        isCancelable: Boolean = true,
        onPositiveClick: ((DialogInterface, Int) -> Unit)? = null,
        listener: ((DialogInterface, Int) -> Unit)? = null,
    ) {
        val context = context ?: return
        val popup = Popup(context, uiParams)
        popup.setMessage(message)
        popup.setCancelable(isCancelable)
        popup.setPositiveButton(R.string.MAP_OK, onPositiveClick ?: listener ?: { dialog, _ -> dialog.dismiss() })
        displayDialog(popup)
    }

    fun checkLocationPermissions(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** Runs the action with whether location is permitted, asking the customer first when it is not yet. */
    @Suppress("DEPRECATION")
    fun doAfterLocationPermissionsGranted(action: (Boolean) -> Unit) {
        val context = context ?: return
        if (checkLocationPermissions(context)) {
            action(true)
        } else {
            onLocationPermissionResult = action
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_LOCATION_PERMISSIONS
            )
        }
    }

    fun startLocationUpdates(callback: LocationHelper.LocationCallback) {
        val context = context ?: return
        if (checkLocationPermissions(context)) locationHelper?.startLocationUpdates(callback)
    }

    fun stopLocationUpdates(callback: LocationHelper.LocationCallback) {
        locationHelper?.stopLocationUpdates(callback)
    }

    /** Shows the dialog while the screen is attached. */
    fun displayDialog(dialog: Dialog) {
        if (isAdded) dialog.show()
    }

    /** The message shown for a refused call's HTTP status. */
    @StringRes
    fun getApiErrorMessageResID(code: Int): Int = when (code) {
        401, 403 -> R.string.b9_error_not_allowed
        404 -> R.string.b9_error_not_found
        else -> R.string.b_error_generic
    }

    @JvmOverloads
    fun displayProgressDialog(cancelable: Boolean = false) {
        (activity as? AbstractActivity)?.displayProgressDialog(cancelable)
    }

    fun hideProgressDialog() {
        (activity as? AbstractActivity)?.hideProgressDialog()
    }

    fun displayMessage(message: String?) {
        (activity as? AbstractActivity)?.displayAlertDialog(message)
    }

    fun displayMessage(@StringRes messageResId: Int) = displayMessage(getTranslatedString(messageResId))

    /** Shows a message with an OK button that runs the listener; dismissAlertDialog closes it. */
    fun showAlertDialog(@StringRes titleResId: Int?, @StringRes messageResId: Int, cancelable: Boolean, listener: DialogInterface.OnClickListener) {
        if (!isAdded) return
        alertDialog?.dismiss()
        alertDialog = AlertDialog.Builder(requireContext())
            .apply { titleResId?.let { setTitle(it) } }
            .setMessage(getTranslatedString(messageResId))
            .setCancelable(cancelable)
            .setPositiveButton(R.string.ok, listener)
            .show()
    }

    fun dismissAlertDialog() {
        alertDialog?.dismiss()
        alertDialog = null
    }

    /** Shows the text the server's error id names among the program's strings, else the generic error. */
    fun displayFailResponseErrorMessage(messageId: String?) {
        val resId = messageId?.let { resources.getIdentifier(it, "string", requireContext().packageName) } ?: 0
        displayMessage(if (resId != 0) getString(resId) else getString(R.string.b_error_generic))
    }

    /** Logs the screen with one metric (its index and value). */
    fun trackScreenWithMetric(screenName: String, metricIndex: Int, value: Int) {
        trackEvent(screenName, Bundle().apply { putInt("metric$metricIndex", value) })
    }

    open fun onUnSuccessResponse(error: ParkeonApiError?) {
        (activity as? AbstractActivity)?.onUnSuccessResponse(error)
    }

    /** A refused change of the customer's account: the server's message, else the generic one. */
    open fun onUserErrorResponse(error: ParkeonApiError?) = onUnSuccessResponse(error)

    /** Runs the operation only while the fragment is attached to its activity. */
    fun checkIfFragmentAttached(operation: Context.() -> Unit) {
        if (isAdded) context?.let { operation(it) }
    }

    /**
     * Runs the download with true when the app may write to the shared storage: always from
     * Android 10, where the download manager needs no permission, else once the user grants it.
     */
    fun runDownloadManagerWithStoragePermissionCheck(download: (Boolean) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            download(true)
        } else {
            pendingDownload = download
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_STORAGE_PERMISSION)
        }
    }

    private var pendingDownload: ((Boolean) -> Unit)? = null

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            pendingDownload?.invoke(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
            pendingDownload = null
        } else if (requestCode == REQUEST_LOCATION_PERMISSIONS) {
            val action = onLocationPermissionResult
            onLocationPermissionResult = null
            action?.invoke(grantResults.any { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    fun hideSoftKeyboard() {
        val window = activity?.window ?: return
        val manager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    fun showSoftKeyboard(view: View) {
        view.requestFocus()
        val manager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    companion object {
        private const val PARAM_ACTION = "action"
        private const val PARAM_LABEL = "label"
        private const val PARAM_VALUE = "value"
        private const val REQUEST_STORAGE_PERMISSION = 61
        private const val REQUEST_LOCATION_PERMISSIONS = 41
        private const val EVENT_SCREEN_VIEW = "screen_view"
        private const val PARAM_SCREEN_NAME = "screen_name"
        private const val PARAM_SCREEN = "screen"
        private const val PARAM_USER_TYPE = "user_type"
        private const val EVENT_CAMPAIGN_USER_TYPE = "campaign_user_type"
    }
}
