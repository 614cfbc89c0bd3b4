package group.flowbird.mpp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.model.pojo.map.LatLonGroup
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.viewModel.parkingmap.ParkingMapViewModel

/**
 * The map's points of sale and groups as a list, nearest first as the map sorted them: a point
 * of sale is picked as from a search (NotificationCenter 2), a group zooms the map on it (3).
 */
class ParkingListFragment : Fragment() {

    private val viewModel: ParkingMapViewModel by activityViewModels { ApplicationParkeon.rootComponent!!.viewModelFactory() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context).apply {
            id = R.id.parking_list
            setBackgroundColor(0xFFFFFFFF.toInt())
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view as ListView
        viewModel.googleMapsObjects.observe(viewLifecycleOwner) { items ->
            val rows = items.filter { it is Pos || it is LatLonGroup }
            list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, rows.map { it.objectTitle })
            list.setOnItemClickListener { _, _, position, _ ->
                when (val item = rows[position]) {
                    is Pos -> NotificationCenter.notify(2, item)
                    is LatLonGroup -> NotificationCenter.notify(3, item)
                }
            }
        }
    }
}
