/*
 * Lets the user type a zone number and looks it up on the server. The view is built in code:
 * input, error text, button. Each button press trims the text, asks getPndGroupsAndPoses for the
 * hardcoded park facility filtered by that code, and looks for a point of sale whose posNumber
 * equals it exactly. A match is sent through NotificationCenter.notify(2) and clears the error.
 * Any other outcome, including a failed call, shows the unknown-zone message.
 */
package group.flowbird.mpp.fragments.zone_code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.BuildConfig
import group.flowbird.mpp.R
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.NotificationCenter
import kotlinx.coroutines.launch

/**
 * Zone entry: the zone number shown on the street is looked up among the points of sale; the one
 * found is picked as from a search (NotificationCenter 2), an unknown number is reported.
 */
class ManualZoneEnterFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            setPadding(32, 32, 32, 32)
            addView(EditText(context).apply {
                id = R.id.zone_code_input
                hint = context.getString(R.string.park_map_buy_a_zone)
                isSingleLine = true
            })
            addView(TextView(context).apply { id = R.id.zone_code_error })
            addView(Button(context).apply {
                id = R.id.zone_code_button
                text = context.getString(R.string.MAP_OK)
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each press reads the field anew. Trimming makes " 102 " search for "102".
        view.findViewById<Button>(R.id.zone_code_button).setOnClickListener {
            val code = view.findViewById<EditText>(R.id.zone_code_input).text.toString().trim()
            val error = view.findViewById<TextView>(R.id.zone_code_error)
            viewLifecycleOwner.lifecycleScope.launch {
                // safeApiCall turns the request into an HttpResult, and only Success is read, so
                // errors fall through to the message.
                val result = BaseRepository.safeApiCall {
                    Rest.api.getPndGroupsAndPoses(null, null, null, BuildConfig.HARDCODED_PARK_FACILITY, null, code)
                }
                // The server filter is not relied on alone: the returned poses are checked again
                // for an exact, case-sensitive match with the code.
                val pos = (result as? HttpResult.Success)?.data?.poses?.firstOrNull { it.posNumber == code }
                if (pos != null) {
                    error.text = null
                    NotificationCenter.notify(2, pos)
                } else {
                    // The message embeds the code, so the user sees which number was not found.
                    error.text = getString(R.string.map_zone_unknown, code)
                }
            }
        }
    }
}
