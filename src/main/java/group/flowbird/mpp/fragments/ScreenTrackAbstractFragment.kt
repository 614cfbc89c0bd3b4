package group.flowbird.mpp.fragments

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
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

    lateinit var binding: ViewBinding
        private set

    abstract fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    val flowbirdRepository: FlowbirdRepository
        get() = ApplicationParkeon.rootComponent!!.flowbirdRepository()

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

    val resourceHelper: ResourceHelper
        get() = resHelper

    val repository: FlowbirdRepository
        get() = flowbirdRepository

    val paymentMethodsRep: PaymentMethodsRepository
        get() = ApplicationParkeon.rootComponent!!.paymentMethodsRepository()

    private var alertDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NotificationCenter.addListener(this)
    }

    override fun onDestroy() {
        NotificationCenter.removeListener(this)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = initViewBinding(inflater, container)
        return binding.root
    }

    override fun onNotification(id: Int, obj: Any?) {
    }

    fun getTranslatedString(@StringRes resId: Int): String = getString(resId)

    /** Logs an analytics event of the screen. */
    fun trackEvent(name: String, params: Bundle?) {
        FirebaseAnalytics.getInstance(requireContext()).logEvent(name, params)
    }

    fun trackEvent(category: String, action: String?, label: String?, value: Long?) {
        trackEvent(category, Bundle().apply {
            putString(PARAM_ACTION, action)
            putString(PARAM_LABEL, label)
            value?.let { putLong(PARAM_VALUE, it) }
        })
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
    }
}
