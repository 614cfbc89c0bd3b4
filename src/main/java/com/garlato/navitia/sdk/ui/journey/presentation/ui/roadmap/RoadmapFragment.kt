/*
 * Shows one roadmap as a list of rows inside an anchored bottom sheet. After it is attached, the
 * fragment is injected; onViewCreated then wires up the sheet, the list and the observers, and
 * asks the view model for the roadmap, either by saved travel id or by journey id. The four
 * handlers report back to the fragment. A new roadmap resets the extras kept for each row, while
 * availability and occupancy updates fill maps keyed by row index and redraw every row. The
 * bookmark star keeps isBookmarked and its icon in step.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlato.navitia.sdk.engine.design.component.AnchorSheetBehavior
import com.garlato.navitia.sdk.engine.design.component.Row
import com.garlato.navitia.sdk.engine.design.component.RowAdapter
import com.garlato.navitia.sdk.engine.design.extension.observe
import com.garlato.navitia.sdk.engine.toolbox.io.Failure
import com.garlato.navitia.sdk.ui.journey.R
import com.garlato.navitia.sdk.ui.journey.core.JourneyUI
import com.garlato.navitia.sdk.ui.journey.core.util.JourneyType
import com.garlato.navitia.sdk.ui.journey.databinding.NavitiaJourneyFragmentRoadmapBinding
import com.garlato.navitia.sdk.ui.journey.presentation.model.AvailabilityModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.RoadmapModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.StopScheduleModel
import javax.inject.Inject

/**
 * A journey step by step, in a sheet at the bottom of the screen: its public transport steps show
 * their expected occupancy (tap for the occupancy sheet); the star saves or removes the journey
 * among the favourites.
 */
class RoadmapFragment : Fragment() {

    /**
     * Set in onAttach, before any view callback uses it.
     */
    @Inject
    internal lateinit var roadmapViewModel: RoadmapViewModel

    private var _binding: NavitiaJourneyFragmentRoadmapBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span fails
     * because the backing field is null.
     */
    internal val binding get() = _binding as NavitiaJourneyFragmentRoadmapBinding

    /** Room left above the sheet. */
    internal val sheetOffset: Int
        get() = (56 * resources.displayMetrics.density).toInt()

    /**
     * Created once per fragment and attached again to each new recycler view.
     */
    private val adapter = RowAdapter()
    /**
     * Null until the first roadmap arrives; until then, bookmark taps and redraws do nothing.
     */
    private var roadmap: RoadmapModel? = null
    /**
     * Extras for each row, keyed by the item's index in roadmap.items; both maps are cleared when
     * a new roadmap replaces the old one.
     */
    private val availabilities = mutableMapOf<Int, AvailabilityModel>()
    private val occupancies = mutableMapOf<Int, StopScheduleModel>()
    /**
     * Mirrors the star icon; it is set only through showBookmarked.
     */
    private var isBookmarked = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must happen here, before onViewCreated observes roadmapViewModel and calls it.
        JourneyUI.instance.journeyComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NavitiaJourneyFragmentRoadmapBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Observers are removed before the binding is dropped, so no handler touches a view that
        // no longer exists.
        roadmapViewModel.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet behaviour is attached in code, replacing whatever the layout params held
        // before.
        val behavior = AnchorSheetBehavior<LinearLayout>()
        (binding.linearLayoutRoadmapSheet.layoutParams as CoordinatorLayout.LayoutParams).behavior = behavior
        val maxHeightUpdater = MaxHeightUpdater(behavior, this)
        // The updater is invoked with the root view after every layout change, so it sees each new
        // size.
        binding.root.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> maxHeightUpdater(v) }

        binding.recyclerViewRoadmap.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerViewRoadmap.adapter = adapter

        // These are observed with the view's lifecycle, so the handlers stop receiving values when
        // the view is destroyed and start again on a new view.
        observe(viewLifecycleOwner, roadmapViewModel.failure, FailureHandler(this))
        observe(viewLifecycleOwner, roadmapViewModel.roadmap, RoadmapHandler(this))
        observe(viewLifecycleOwner, roadmapViewModel.realTimeAvailability, RealTimeAvailabilityHandler(this))
        observe(viewLifecycleOwner, roadmapViewModel.stopSchedule, StopScheduleOccupancyHandler(this))

        binding.imageButtonRoadmapBookmark.setOnClickListener { toggleBookmark() }

        val arguments = requireArguments()
        val travelId = arguments.getString(ARG_TRAVEL_ID).orEmpty()
        // A saved travel id takes precedence. Otherwise the journey arguments are used, with
        // defaults when a key is missing: public transport type, offer index -1 and no real time.
        if (travelId.isNotBlank()) {
            roadmapViewModel.fetchRoadmap(travelId)
        } else {
            roadmapViewModel.fetchRoadmap(
                arguments.getString(ARG_JOURNEY_ID).orEmpty(),
                JourneyType.valueOf(arguments.getString(ARG_JOURNEY_TYPE) ?: JourneyType.PUBLIC_TRANSPORT.name),
                arguments.getInt(ARG_RIDESHARING_OFFER_INDEX, -1),
                arguments.getBoolean(ARG_HAS_REAL_TIME)
            )
        }
    }

    private fun showBookmarked(bookmarked: Boolean) {
        isBookmarked = bookmarked
        binding.imageButtonRoadmapBookmark.setImageResource(
            if (bookmarked) android.R.drawable.star_big_on else android.R.drawable.star_big_off
        )
    }

    /**
     * The icon flips at once, without waiting for the save or delete to finish.
     */
    private fun toggleBookmark() {
        val roadmap = roadmap ?: return
        if (isBookmarked) {
            roadmapViewModel.deleteJourneyBookmark(roadmap.travelId)
        } else {
            roadmapViewModel.saveJourneyBookmark(roadmap.travelId, roadmap.from, roadmap.to, false)
        }
        showBookmarked(!isBookmarked)
    }

    private fun showItems() {
        val roadmap = roadmap ?: return
        // Every row is rebuilt from the roadmap and both maps on each update. For example,
        // availability named Bikes with 3 of 10 available appends the line Bikes: 3/10 to that
        // row's text.
        adapter.rows = roadmap.items.mapIndexed { index, item ->
            val availability = availabilities[index]?.let { "\n${it.name}: ${it.available}/${it.total}" }.orEmpty()
            val occupancy = occupancies[index]
            // A row becomes clickable, opening the occupancy sheet, only when its occupancy text
            // is present and not blank.
            if (occupancy != null && occupancy.occupancy.isNotBlank()) {
                Row(item.text + availability + "\n" + getString(R.string.navitia_occupancy_button, occupancy.occupancy), onClick = {
                    OccupancyBottomSheetFragment.newInstance().show(childFragmentManager, OccupancyBottomSheetFragment.TAG)
                })
            } else {
                Row(item.text + availability)
            }
        }
    }

    internal fun handleRoadmap(roadmap: RoadmapModel) {
        this.roadmap = roadmap
        // The indices in these maps refer to the previous roadmap's items, so the maps are emptied
        // before redrawing.
        availabilities.clear()
        occupancies.clear()
        binding.textViewRoadmapTitle.text = roadmap.title
        // The answer may arrive after the view is gone, so the backing field is checked before the
        // star is updated.
        roadmapViewModel.fetchIsJourneyBookmarked(roadmap.travelId) { if (_binding != null) showBookmarked(it) }
        showItems()
    }

    internal fun handleRealTimeAvailability(realTimeAvailability: Pair<Int, AvailabilityModel>) {
        // A later value for the same row replaces the earlier one.
        availabilities[realTimeAvailability.first] = realTimeAvailability.second
        showItems()
    }

    internal fun handleStopScheduleOccupancy(stopScheduleOccupancy: Pair<Int, StopScheduleModel>) {
        occupancies[stopScheduleOccupancy.first] = stopScheduleOccupancy.second
        showItems()
    }

    internal fun handleFailure(failure: Failure) {
        // The failure text replaces the title, and the rows are left as they were.
        binding.textViewRoadmapTitle.text = failure.message
    }

    /**
     * Argument keys; a bundle built by one newInstance carries only its own keys.
     */
    companion object {
        private const val ARG_JOURNEY_ID = "journey:arg:journeyId"
        private const val ARG_JOURNEY_TYPE = "journey:arg:journeyType"
        private const val ARG_RIDESHARING_OFFER_INDEX = "journey:arg:ridesharingOfferIndex"
        private const val ARG_HAS_REAL_TIME = "journey:arg:hasRealTime"
        private const val ARG_TRAVEL_ID = "journey:arg:travelId"

        /** A journey planned just now, by its id. */
        @JvmStatic
        fun newInstance(journeyId: String, journeyType: JourneyType, ridesharingOfferIndex: Int = -1, hasRealTime: Boolean = false) =
            RoadmapFragment().apply {
                // No travel id is stored, so onViewCreated takes the journey branch.
                arguments = bundleOf(
                    ARG_JOURNEY_ID to journeyId,
                    ARG_JOURNEY_TYPE to journeyType.name,
                    ARG_RIDESHARING_OFFER_INDEX to ridesharingOfferIndex,
                    ARG_HAS_REAL_TIME to hasRealTime
                )
            }

        /** The next journey of a saved travel. */
        @JvmStatic
        fun newInstance(travelId: String) = RoadmapFragment().apply {
            // Only the travel id is stored, so the journey arguments are never read.
            arguments = bundleOf(ARG_TRAVEL_ID to travelId)
        }
    }
}
