/*
 * Lists every point of sale of the hardcoded park facility, labelled "number - title" and sorted
 * by number. The request runs once when the view is created. Tapping a row sends that point of
 * sale through NotificationCenter.notify(2).
 */
package group.flowbird.mpp.fragments.zone_code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.BuildConfig
import group.flowbird.mpp.R
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.NotificationCenter
import kotlinx.coroutines.launch

/** The zones of the park facility as a list of their numbers; a picked one is parked at (NotificationCenter 2). */
class TariffAreaCodesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context).apply {
            id = R.id.tariff_area_codes
            setBackgroundColor(0xFFFFFFFF.toInt())
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onCreateView returns the ListView itself, so the root view is the list.
        val list = view as ListView
        viewLifecycleOwner.lifecycleScope.launch {
            val result = BaseRepository.safeApiCall {
                Rest.api.getPndGroupsAndPoses(null, null, null, BuildConfig.HARDCODED_PARK_FACILITY, null, null)
            }
            // A failed call gives an empty list. posNumber is compared as text, so "10" sorts
            // before "9".
            val poses = (result as? HttpResult.Success)?.data?.poses.orEmpty().sortedBy { it.posNumber }
            list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, poses.map { "${it.posNumber} - ${it.objectTitle}" })
            // Positions index the sorted list, matching the order of the labels above.
            list.setOnItemClickListener { _, _, position, _ -> NotificationCenter.notify(2, poses[position]) }
        }
    }
}
