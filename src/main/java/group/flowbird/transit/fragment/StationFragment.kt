/*
 * Lists the stations from StationViewModel by name and returns the tapped one to the screen that
 * asked. It pops itself and posts STATION_CHOSEN with a KeyWithData holding the requester's name
 * and the station's JSON, so each listener can tell which answers are meant for it. Loading starts
 * only after the observers are attached.
 */
package group.flowbird.transit.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.R
import group.flowbird.mpp.databinding.TransitStationsBinding
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.transit.model.KeyWithData
import group.flowbird.transit.viewmodel.StationViewModel

/**
 * The stations to pick one from: the chosen station (JSON) goes back to the screen named by the
 * "canonical_name" argument through notification 207, and this screen closes.
 */
class StationFragment : HeaderAbstractFragment() {

    private val viewModel by viewModels<StationViewModel>()

    private val stationsBinding get() = binding as TransitStationsBinding

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        TransitStationsBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stationsBinding.toolbar.root.title = getTranslatedString(R.string.transit_station_title)
        // Each new list replaces both the adapter and the click listener, so a position always
        // indexes the list being shown.
        viewModel.stationsLiveData.observe(viewLifecycleOwner) { stations ->
            stationsBinding.stationList.adapter =
                ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, stations.map { it.name.orEmpty() })
            stationsBinding.stationList.setOnItemClickListener { _, _, position, _ ->
                val station = stations[position]
                // The screen is popped before notifying. A missing canonical_name argument gives a
                // null key, which matches no requester name.
                parentFragmentManager.popBackStack()
                NotificationCenter.notify(STATION_CHOSEN, KeyWithData(arguments?.getString("canonical_name"), station.jsonDataAsString))
            }
        }
        viewModel.getError.observe(viewLifecycleOwner) { showTransitError(it) }
        // This is called on every view creation, so the stations load again when the view is
        // recreated.
        viewModel.stations()
    }

    companion object {
        /** NotificationCenter id: a station was chosen (KeyWithData). */
        const val STATION_CHOSEN = 207
    }
}
