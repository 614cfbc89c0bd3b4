package group.flowbird.mpp.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.transit.error.ErrorType
import group.flowbird.transit.error.TransitErrorGenerator

/**
 * Base of the program's screens: its view from initViewBinding, the host activity's colours,
 * screen manager and dialogs, and the NotificationCenter events while the screen is started.
 */
abstract class ScreenTrackAbstractFragment : Fragment(), NotificationCenter.NotificationListener {

    /** The screen's name for tracking; null for none. */
    open val trackScreenNameResId: Int? = null

    private var viewBinding: ViewBinding? = null

    open val binding: ViewBinding get() = viewBinding!!

    val uiParams: UiParams get() = (requireActivity() as AbstractActivity).uiParams

    val screenManager: ScreenManager? get() = activity as? ScreenManager

    val transitErrorGenerator: TransitErrorGenerator get() = TransitErrorGenerator(requireContext())

    /** The screen's view; null for a screen that builds it in onCreateView. */
    open fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = initViewBinding(inflater, container)
        return viewBinding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        NotificationCenter.addListener(this)
    }

    override fun onStop() {
        NotificationCenter.removeListener(this)
        super.onStop()
    }

    override fun onNotification(id: Int, obj: Any?) {}

    fun getTranslatedString(@StringRes resId: Int): String = getString(resId)

    fun displayProgressDialog() {
        (activity as? AbstractActivity)?.displayProgressDialog()
    }

    fun hideProgressDialog() {
        (activity as? AbstractActivity)?.hideProgressDialog()
    }

    fun displayDialog(dialog: Dialog) {
        if (isAdded) dialog.show()
    }

    fun showAlertDialog(message: String?) {
        (activity as? AbstractActivity)?.displayAlertDialog(message)
    }

    fun showTransitError(error: ErrorType) = showAlertDialog(transitErrorGenerator.getError(error))

    fun showTransitError(message: String) = showAlertDialog(message)
}
