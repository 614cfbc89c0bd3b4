/*
 * Runs an address search for the map. Typed text is geocoded off the main thread, within a box
 * around an optional map centre. The matches are listed, and tapping one sends it as a Place
 * through NotificationCenter.notify(7). The view is built in code, and search finds the "nothing
 * found" message by its child position, so the order of the three children must stay as it is.
 */
package group.flowbird.mpp.fragments.offstreet

import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.libraries.places.api.model.Place
import group.flowbird.mpp.R
import group.flowbird.mpp.utils.NotificationCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Address search of the map: the typed address is looked up with the device's geocoder, near the
 * map's centre when one is given; a picked result goes back to the map as a place
 * (NotificationCenter 7). Nothing found shows a message.
 */
class AddressSearchFragment : Fragment() {

    /**
     * Builds a vertical column of the query field, the result list and a hidden message. The
     * message must stay the third child (index 2), because search attaches it as the list's empty
     * view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            addView(EditText(context).apply {
                id = R.id.address_search_input
                hint = context.getString(R.string.map_search_address)
                // Shows a search key on the keyboard; the editor action listener below is what
                // runs the search.
                imeOptions = EditorInfo.IME_ACTION_SEARCH
                isSingleLine = true
            })
            addView(ListView(context).apply { id = R.id.address_search_results })
            addView(TextView(context).apply {
                setText(R.string.map_search_no_address)
                setPadding(24, 24, 24, 24)
                visibility = View.GONE
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val input = view.findViewById<EditText>(R.id.address_search_input)
        // Any editor action, including Enter, starts a search with the field's text. Returning
        // true consumes the action, so the keyboard does not act on it.
        input.setOnEditorActionListener { _, _, _ ->
            search(view, input.text.toString())
            true
        }
    }

    /**
     * Both getParcelable(String) and the blocking getFromLocationName are deprecated on newer
     * Android levels.
     */
    @Suppress("DEPRECATION")
    private fun search(view: View, query: String) {
        // The centre comes from createArguments; it is null when no centre was passed, and then
        // the search has no box.
        val center = arguments?.getParcelable<LatLng>(ARG_CENTER)
        viewLifecycleOwner.lifecycleScope.launch {
            // The geocoder blocks, so it runs on the IO dispatcher. Any exception, such as a
            // lookup failure, becomes null and then an empty list, so the list shows the message
            // instead.
            val found = withContext(Dispatchers.IO) {
                try {
                    val geocoder = Geocoder(view.context)
                    if (center != null) {
                        // The box reaches one degree each way, for example centre 48.85, 2.35
                        // gives latitudes 47.85 to 49.85 and longitudes 1.35 to 3.35.
                        geocoder.getFromLocationName(query, MAX_RESULTS, center.latitude - 1, center.longitude - 1, center.latitude + 1, center.longitude + 1)
                    } else {
                        geocoder.getFromLocationName(query, MAX_RESULTS)
                    }
                } catch (e: Exception) {
                    null
                }.orEmpty()
            }
            // Each address becomes a Place named by its first address line, or by the query itself
            // when that line is missing.
            val places = found.map { address ->
                Place(address.getAddressLine(0) ?: query, LatLng(address.latitude, address.longitude), null as LatLngBounds?)
            }
            val list = view.findViewById<ListView>(R.id.address_search_results)
            list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, places.map { it.name })
            // Positions index straight into places, because the adapter holds the names in the
            // same order.
            list.setOnItemClickListener { _, _, position, _ -> NotificationCenter.notify(7, places[position]) }
            // nothing found (or no geocoder on the device): the message shows instead of the list
            list.emptyView = (view as ViewGroup).getChildAt(2)
        }
    }

    companion object {
        private const val ARG_CENTER = "center"
        /**
         * The geocoder returns at most this many addresses per search.
         */
        private const val MAX_RESULTS = 5

        fun createArguments(center: LatLng?): Bundle = Bundle().apply { putParcelable(ARG_CENTER, center) }
    }
}
