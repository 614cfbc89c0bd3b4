package group.flowbird.mpp.fragments.account

import android.app.Dialog
import android.content.DialogInterface
import group.flowbird.mpp.views.Popup
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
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

    /** A message with OK (positiveListener) and cancel (negativeListener) buttons. */
    fun showAlertDialog(message: String?, positiveListener: (DialogInterface?, Int) -> Unit, negativeListener: (DialogInterface?, Int) -> Unit) {
        val context = context ?: return
        displayDialog(Popup(context, uiParams).apply {
            setMessage(message)
            setPositiveButton(R.string.MAP_OK, positiveListener)
            setNegativeButton(R.string.generic_cancel, negativeListener)
        })
    }

    fun showTransitError(error: ErrorType) = showAlertDialog(transitErrorGenerator.getError(error))

    fun showTransitError(message: String) = showAlertDialog(message)

    /**
     * Turns the first item of the menu into a search field showing currentQuery: each change of
     * its text goes to onTextChanged; with stopRepeatRunnable, a change made while the previous
     * one is still pending replaces it (only the last text of a burst of typing is told).
     */
    fun setUpSearchAction(
        menu: Menu,
        onTextChanged: (String) -> Unit,
        @StringRes hintResId: Int,
        stopRepeatRunnable: Boolean,
        currentQuery: String
    ) {
        val item = menu.getItem(0)
        val searchView = SearchView(requireContext()).apply {
            queryHint = getTranslatedString(hintResId)
            setIconifiedByDefault(false)
            setQuery(currentQuery, false)
        }
        item.actionView = searchView
        val handler = Handler(Looper.getMainLooper())
        var pending: Runnable? = null
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean = true

            override fun onQueryTextChange(newText: String): Boolean {
                if (stopRepeatRunnable) {
                    pending?.let(handler::removeCallbacks)
                    pending = Runnable { onTextChanged(newText) }.also { handler.postDelayed(it, SEARCH_DELAY_MS) }
                } else {
                    onTextChanged(newText)
                }
                return true
            }
        })
    }

    private companion object {
        const val SEARCH_DELAY_MS = 300L
    }
}
