package group.flowbird.mpp.fragments.account

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.transit.error.ErrorType
import group.flowbird.transit.error.TransitErrorGenerator

/**
 * A screen with a header line (the header_text view of its layout) showing headerStringResId.
 */
abstract class HeaderAbstractFragment : ScreenTrackAbstractFragment() {

    open val headerStringResId: Int? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerStringResId?.let { view.findViewById<TextView>(R.id.header_text)?.text = getTranslatedString(it) }
    }

    /** The text of a transit screen's error (part C's screens). */
    val transitErrorGenerator: TransitErrorGenerator
        get() = TransitErrorGenerator(requireContext())

    fun showAlertDialog(message: String?) = displayMessage(message)

    fun showTransitError(error: ErrorType) = showAlertDialog(transitErrorGenerator.getError(error))

    fun showTransitError(message: String) = showAlertDialog(message)
}
