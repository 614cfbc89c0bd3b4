package group.flowbird.mpp.activities

import group.flowbird.mpp.helpers.LocationHelper
import group.flowbird.mpp.repository.ParkFacilityRepository
import com.google.firebase.analytics.FirebaseAnalytics
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.translation.model.DynamicViewUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import javax.inject.Inject

/**
 * Base of the program's activities: takes its objects from the root component and opens
 * fragments by class name in R.id.fragment_container (ScreenManager), with the progress, alert and
 * error dialogs the screens share.
 */
abstract class AbstractActivity : AppCompatActivity(), ScreenManager {

    @Inject
    lateinit var flowbirdRepository: FlowbirdRepository

    private var progressDialog: ProgressDialog? = null

    /** The brand's look, from the root component's DynamicUiParamsManager. */
    val uiParams: UiParams by lazy { UiParamsPresenter().uiParams }

    override fun onCreate(savedInstanceState: Bundle?) {
        ApplicationParkeon.rootComponent?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        hideProgressDialog()
        super.onDestroy()
    }

    /** The device's location, shared by the activity's screens. */
    val locationHelper: LocationHelper by lazy { LocationHelper(this) }

    /** The trademark's park facilities. */
    val parkFacilityProvider: ParkFacilityRepository
        get() = ParkFacilityRepository.shared

    fun getTranslatedString(@StringRes resId: Int): String = getString(resId)

    /** Sets an analytics property of the user (such as the number of plates). */
    fun setAnalyticsUserProperty(name: String, value: String?) {
        FirebaseAnalytics.getInstance(this).setUserProperty(name, value)
    }

    fun setAnalyticsUserProperty(name: String, value: Boolean) = setAnalyticsUserProperty(name, value.toString())

    /** Closes the screen on top of the back stack, or the activity when none is left. */
    fun onBackFragmentPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    fun getTranslatedText(@StringRes resId: Int): CharSequence = getText(resId)

    /** The text of a message id the server sent, else the generic error. */
    fun getTranslatedString(messageId: String?): String =
        DynamicViewUtils.getTranslatedText(this, messageId, getString(R.string.b_error_generic)).toString()

    /** Whether the app of a payment party is installed on this device. */
    fun checkThirdPartyAppInstalled(packageName: String?): Boolean = packageName != null && try {
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Tells why the app is needed (when there is a message), then opens its store page. */
    fun openStoreIfAppNotInstalled(packageName: String, message: String?) {
        if (message == null) {
            goToPlayMarket(packageName)
        } else {
            AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ -> goToPlayMarket(packageName) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
    /** Logs an analytics event of the screen. */
    fun trackEvent(name: String, params: Bundle?) {
        FirebaseAnalytics.getInstance(this).logEvent(name, params)
    }

    fun setDefaultToolbar(toolbar: Toolbar?) = setDefaultToolbar(toolbar, true)

    fun setDefaultToolbar(toolbar: Toolbar?, showBack: Boolean) {
        toolbar ?: return
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(showBack)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    override fun goToFragment(fragmentName: String?) = goToFragment(fragmentName, null, true)

    override fun goToFragment(fragmentName: String?, args: Bundle?) = goToFragment(fragmentName, args, true)

    /**
     * Opens the screen; back comes back to the current one. With replace the current screen's view
     * goes; without, the current screen stays alive (hidden) under the new one, so what it waits for
     * from that screen (NotificationCenter) still reaches it. The activity's first screen is just shown.
     */
    override fun goToFragment(fragmentName: String?, args: Bundle?, replace: Boolean) {
        val fragment = newFragment(fragmentName, args) ?: return
        val current = supportFragmentManager.findFragmentById(R.id.fragment_container)
        val transaction = supportFragmentManager.beginTransaction()
        when {
            current == null -> transaction.replace(R.id.fragment_container, fragment, fragmentName)
            replace -> transaction.replace(R.id.fragment_container, fragment, fragmentName).addToBackStack(fragmentName)
            else -> transaction.hide(current).add(R.id.fragment_container, fragment, fragmentName).addToBackStack(fragmentName)
        }
        transaction.commit()
    }

    /** Shows the screen in place of the current one, with no way back to it (a page or a step). */
    fun goToRootFragment(fragmentName: String?, args: Bundle?) {
        val fragment = newFragment(fragmentName, args) ?: return
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, fragmentName).commit()
    }

    private fun newFragment(fragmentName: String?, args: Bundle?): Fragment? {
        fragmentName ?: return null
        return try {
            supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentName).apply { arguments = args }
        } catch (e: Fragment.InstantiationException) {
            // A screen whose class is not in this build: the current screen stays.
            Log.w(TAG, "no screen $fragmentName", e)
            null
        }
    }

    /** Goes back to the newest screen of the given class on the back stack. */
    fun backToFragment(fragmentClass: Class<Fragment?>?) {
        fragmentClass ?: return
        supportFragmentManager.popBackStack(fragmentClass.canonicalName, 0)
    }

    @JvmOverloads
    fun displayProgressDialog(cancelable: Boolean = false) {
        if (progressDialog?.isShowing == true) return
        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(R.string.b_progress_loading))
            setCancelable(cancelable)
            show()
        }
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun displayAlertDialog(message: String?) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Shows the error of a refused call: the server's message, else the text its message id names, else the generic one. */
    open fun onUnSuccessResponse(error: ParkeonApiError?) {
        hideProgressDialog()
        displayAlertDialog(error?.message ?: getTranslatedString(error?.messageId))
    }

    override fun showCriticalErrorDialog() {
        displayAlertDialog(getString(R.string.b_error_generic))
    }

    override fun goToPlayMarket(packageName: String?) {
        packageName ?: return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    override fun displayBackPressedMessage(messageResId: Int, onDismiss: (() -> Unit)?) {
        AlertDialog.Builder(this)
            .setMessage(getTranslatedString(messageResId))
            .setPositiveButton(android.R.string.ok) { _, _ -> onDismiss?.invoke() ?: onBackPressed() }
            .setCancelable(false)
            .show()
    }

    companion object {
        private const val TAG = "AbstractActivity"
    }
}
