/*
 * Drives the journey search screen through one RowAdapter, whose rows are replaced by whichever
 * handler ran last: suggestions while typing, planned results once both ends are known, or the
 * saved favourites and history otherwise. The chosen ends live in origin and destination as (id,
 * name) pairs. searchOrShowSaved uses them to decide which request goes to the injected view
 * model, whose streams come back through the handlers registered in onViewCreated. Typing is
 * debounced with a Timer, and choosing a place clears both fields under the isFillingFields guard
 * before redrawing and searching.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlato.navitia.sdk.engine.design.component.Row
import com.garlato.navitia.sdk.engine.design.component.RowAdapter
import com.garlato.navitia.sdk.engine.design.extension.forceGone
import com.garlato.navitia.sdk.engine.design.extension.forceVisible
import com.garlato.navitia.sdk.engine.design.extension.observe
import com.garlato.navitia.sdk.engine.design.extension.parentId
import com.garlato.navitia.sdk.engine.router.Router
import com.garlato.navitia.sdk.engine.toolbox.io.Failure
import com.garlato.navitia.sdk.ui.journey.R
import com.garlato.navitia.sdk.ui.journey.core.JourneyUI
import com.garlato.navitia.sdk.ui.journey.core.util.BikeJourneyType
import com.garlato.navitia.sdk.ui.journey.core.util.JourneyType
import com.garlato.navitia.sdk.ui.journey.databinding.NavitiaJourneyFragmentJourneysBinding
import com.garlato.navitia.sdk.ui.journey.domain.PlaceKind
import com.garlato.navitia.sdk.ui.journey.presentation.model.AutoCompletionItemModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.DeparturesModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.FavoriteJourneyModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.HistoryJourneyModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.JourneyListHeaderModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.JourneyListItemModel
import com.garlato.navitia.sdk.ui.journey.presentation.model.JourneyResultModel
import java.util.Timer
import javax.inject.Inject

/**
 * The journey search: type both ends (favourite places first among the suggestions), see the
 * planned journeys, open one as a roadmap. Before a search it lists the favourite journeys and
 * the recent searches.
 */
class JourneysFragment : Fragment() {

    /**
     * Filled in onAttach from the journey component, so it is set before any view method runs.
     */
    @Inject
    internal lateinit var journeysViewModel: JourneysViewModel

    private var _binding: NavitiaJourneyFragmentJourneysBinding? = null
    /**
     * Fails when read outside the span from onCreateView to onDestroyView, while _binding is null.
     */
    internal val binding get() = _binding as NavitiaJourneyFragmentJourneysBinding

    /**
     * Created once per fragment and kept across view recreation; onViewCreated attaches it to each
     * new RecyclerView.
     */
    private val adapter = RowAdapter()
    /**
     * Holds the pending suggestion task; each keystroke cancels it and schedules a new one.
     */
    private var autoCompletionTimer: Timer? = null
    /**
     * Records which field the last typed text came from, so a suggestion picked later fills that
     * end.
     */
    private var isEditingDestination = false
    /**
     * True only while choose clears the fields, so the watchers ignore the text changes that this
     * causes.
     */
    private var isFillingFields = false

    /**
     * Each end is an (id, name) pair, and a blank id means that end is not chosen yet.
     */
    private var origin: Pair<String, String> = "" to ""
    private var destination: Pair<String, String> = "" to ""
    private var results: List<JourneyResultModel> = emptyList()
    private var ridesharingResults: List<JourneyResultModel> = emptyList()
    /**
     * Next departures keyed by row position in results followed by ridesharingResults; with 3
     * results, key 3 is the first ridesharing row.
     */
    private val departures = mutableMapOf<Int, DeparturesModel>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        JourneyUI.instance.journeyComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NavitiaJourneyFragmentJourneysBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cancels the pending debounced query so it does not fire once the view is gone.
        autoCompletionTimer?.cancel()
        journeysViewModel.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
        // Cleared last so that nothing run by super.onDestroyView finds the binding null.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerViewJourneys.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerViewJourneys.adapter = adapter

        // Each handler is tied to viewLifecycleOwner, and removeObservers in onDestroyView
        // detaches them again.
        observe(viewLifecycleOwner, journeysViewModel.failure, ::handleFailure)
        observe(viewLifecycleOwner, journeysViewModel.autoCompletion, ::handleAutoCompletion)
        observe(viewLifecycleOwner, journeysViewModel.journeys, ::handleJourneys)
        observe(viewLifecycleOwner, journeysViewModel.ridesharingJourneys, RidesharingJourneysFunction(this))
        observe(viewLifecycleOwner, journeysViewModel.savedJourneys, SavedJourneysFunction(this))
        observe(viewLifecycleOwner, journeysViewModel.departures, DeparturesFunction(this))
        observe(viewLifecycleOwner, journeysViewModel.noJourneyFound, ::showNoJourneyFound)

        // Arguments are read only when no origin is set yet, so ends chosen before a view
        // recreation survive it.
        if (origin.first.isBlank()) {
            origin = requireArguments().getString(ARG_FROM_ID).orEmpty() to requireArguments().getString(ARG_FROM_NAME).orEmpty()
            destination = requireArguments().getString(ARG_TO_ID).orEmpty() to requireArguments().getString(ARG_TO_NAME).orEmpty()
        }
        // With no origin given, the current position becomes the origin, encoded as
        // longitude;latitude and named with the my-position label.
        if (origin.first.isBlank()) JourneyUI.instance.myPosition?.let {
            origin = "${it.longitude};${it.latitude}" to getString(R.string.my_position)
        }
        showEnds()

        watch(binding.clearableEditTextJourneysOrigin, isDestination = false)
        watch(binding.clearableEditTextJourneysDestination, isDestination = true)
        // Starts the first search, or shows the saved list if an end is still open.
        searchOrShowSaved()
    }

    private fun watch(editText: EditText, isDestination: Boolean) {
        editText.doAfterTextChanged { text ->
            if (isFillingFields) return@doAfterTextChanged
            isEditingDestination = isDestination
            // Debounce: each change cancels the pending task, so only text left unchanged for
            // AUTO_COMPLETION_DELAY (300 ms) is sent. Typing p, pa and par 100 ms apart sends only
            // par.
            autoCompletionTimer?.cancel()
            val query = text?.toString().orEmpty()
            // An emptied field drops any pending suggestion and goes back to the results or the
            // saved list.
            if (query.isBlank()) {
                searchOrShowSaved()
            } else {
                // Timer(name, true) runs its thread as a daemon, so a pending task does not keep
                // the process alive.
                autoCompletionTimer = Timer("navitia-autocompletion", true).apply {
                    schedule(AutoCompletionTimerTask(query, this@JourneysFragment, isDestination), AUTO_COMPLETION_DELAY)
                }
            }
        }
    }

    private fun showEnds() {
        // A blank name shows the navitia_from or navitia_to string in both the label and the field
        // hint.
        binding.textViewJourneysOrigin.text = origin.second.ifBlank { getString(R.string.navitia_from) }
        binding.textViewJourneysDestination.text = destination.second.ifBlank { getString(R.string.navitia_to) }
        binding.clearableEditTextJourneysOrigin.hint = origin.second.ifBlank { getString(R.string.navitia_from) }
        binding.clearableEditTextJourneysDestination.hint = destination.second.ifBlank { getString(R.string.navitia_to) }
    }

    private fun showMessage(message: String?) {
        binding.textViewJourneysMessage.text = message
        // A null or blank message hides the message view, and any other text shows it.
        if (message.isNullOrBlank()) binding.textViewJourneysMessage.forceGone() else binding.textViewJourneysMessage.forceVisible()
    }

    /** Plans the journeys once both ends are chosen, else lists the saved journeys. */
    private fun searchOrShowSaved() {
        showMessage(null)
        // Both ids must be non-blank; names play no part in this choice.
        if (origin.first.isNotBlank() && destination.first.isNotBlank()) {
            journeysViewModel.fetchJourneys(origin, destination)
        } else {
            journeysViewModel.fetchSavedJourneys()
        }
    }

    private fun choose(place: Pair<String, String>, asDestination: Boolean) {
        // Updates only the end being edited, and the other end stays as it was.
        if (asDestination) destination = place else origin = place
        // Clearing the fields fires the text watchers, and the flag makes them return early so
        // they neither reset isEditingDestination nor start a second search.
        isFillingFields = true
        binding.clearableEditTextJourneysOrigin.text = null
        binding.clearableEditTextJourneysDestination.text = null
        isFillingFields = false
        showEnds()
        searchOrShowSaved()
    }

    /**
     * A suggestion with a blank name is labelled as the current position.
     */
    private fun placeName(item: AutoCompletionItemModel) = item.name.ifBlank { getString(R.string.my_position) }

    private fun handleFailure(failure: Failure) = showMessage(failure.message)

    private fun handleAutoCompletion(autoCompletion: Pair<String, List<AutoCompletionItemModel>>) {
        val (query, items) = autoCompletion
        // An empty list shows the no-place message with the query filled in, and the rows become
        // empty too.
        showMessage(if (items.isEmpty()) getString(R.string.navitia_no_place, query) else null)
        // Favourite kinds show a star prefix, and every other kind goes through placeName. Each
        // kind gets its own click and menu function objects.
        adapter.rows = items.map { item ->
            when (item.kind) {
                PlaceKind.FAVORITE_ADDRESS -> Row("★ ${item.name}", onClick = { FavoriteAddressClickFunction(this)(item) },
                    onMenuClick = { FavoriteAddressMenuFunction(this)(item) })
                PlaceKind.FAVORITE_PLACE -> Row("★ ${item.name}", onClick = { FavoritePlaceClickFunction(this)(item) },
                    onMenuClick = { FavoritePlaceMenuFunction(this)(item) })
                else -> Row(placeName(item), onClick = { AutoCompletionClickFunction(this)(item) },
                    onMenuClick = { AutoCompletionMenuFunction(this)(item) })
            }
        }
    }

    private fun handleJourneys(journeys: List<JourneyResultModel>) {
        // New results invalidate the stored departures, whose keys are positions in the old list.
        results = journeys
        departures.clear()
        showResults()
    }

    private fun showResults() {
        // Results come first and ridesharing results after them, and departures[index] uses this
        // same order. A result without departures gets no arrow line.
        adapter.rows = (results + ridesharingResults).mapIndexed { index, result ->
            val next = departures[index]?.times?.joinToString(", ")?.let { "\n→ $it" }.orEmpty()
            Row("${result.departureTime} – ${result.arrivalTime} (${result.durationMinutes} min)\n${result.summary}$next", onClick = {
                JourneyClickFunction(this)(result.id, result.type, result.provider, BikeJourneyType.NONE, false)
            })
        }
    }

    private fun showNoJourneyFound(journey: FavoriteJourneyModel) {
        // The search action is stored in the child fragment manager as a result under the dialog's
        // TAG before the dialog is shown.
        childFragmentManager.setFragmentResult(
            FavoriteModalBottomSheetDialogFragment.TAG,
            bundleOf(FavoriteModalBottomSheetDialogFragment.ON_SEARCH_CLICK to {
                // Keeps the favourite's start and clears the destination, so searchOrShowSaved
                // lists the saved journeys instead of planning.
                origin = journey.fromId to journey.from
                destination = "" to ""
                showEnds()
                searchOrShowSaved()
            })
        )
        FavoriteModalBottomSheetDialogFragment.newInstance(FavoriteModalBottomSheetDialogFragment.ModalMode.NO_JOURNEY_FOUND)
            .show(childFragmentManager, FavoriteModalBottomSheetDialogFragment.TAG)
    }

    /**
     * The suggestion fills whichever end was typed last, according to isEditingDestination.
     */
    internal fun onAutoCompletionClick(item: AutoCompletionItemModel) = choose(item.id to placeName(item), isEditingDestination)

    /** Keeps a suggested address among the favourite addresses. */
    internal fun onAutoCompletionMenuClick(item: AutoCompletionItemModel) {
        // Other kinds do nothing.
        if (item.kind == PlaceKind.ADDRESS) journeysViewModel.saveFavoriteAddress(item)
    }

    internal fun onFavoriteAddressClick(item: AutoCompletionItemModel) = choose(item.id to item.name, isEditingDestination)

    internal fun onFavoriteAddressMenuClick(item: AutoCompletionItemModel) = journeysViewModel.deleteFavoritePlace(item)

    internal fun onFavoritePlaceClick(item: AutoCompletionItemModel) = choose(item.id to item.name, isEditingDestination)

    internal fun onFavoritePlaceMenuClick(item: AutoCompletionItemModel) = journeysViewModel.deleteFavoritePlace(item)

    /**
     * The roadmap opens only inside the view model's callback. view?.let skips it if the view was
     * destroyed in the meantime, and onComplete is handed on to the router.
     */
    internal fun onFavoriteJourneyClick(journey: FavoriteJourneyModel, onComplete: () -> Unit) =
        journeysViewModel.checkFavoriteJourney(journey) {
            view?.let { Router.instance.openRoadmap(parentFragmentManager, parentId(it), journey.travelId, callback = onComplete) }
        }

    /** Offers to delete the favourite journey. */
    internal fun onFavoriteJourneyMenuClick(journey: FavoriteJourneyModel) {
        // Same pattern as showNoJourneyFound: the delete action is stored before the modal is
        // shown.
        childFragmentManager.setFragmentResult(
            FavoriteModalBottomSheetDialogFragment.TAG,
            bundleOf(FavoriteModalBottomSheetDialogFragment.ON_DELETE_CLICK to {
                journeysViewModel.deleteFavoriteJourney(journey.travelId)
            })
        )
        FavoriteModalBottomSheetDialogFragment.newInstance(FavoriteModalBottomSheetDialogFragment.ModalMode.DELETE)
            .show(childFragmentManager, FavoriteModalBottomSheetDialogFragment.TAG)
    }

    internal fun onHistoryJourneyClick(journey: HistoryJourneyModel) {
        // A history row sets both ends, so the search plans at once.
        origin = journey.fromId to journey.from
        destination = journey.toId to journey.to
        showEnds()
        searchOrShowSaved()
    }

    internal fun onHistoryJourneyMenuClick(journey: HistoryJourneyModel) = journeysViewModel.deleteHistory(journey)

    /**
     * Live data is requested only for BSS, BIKE and CAR journeys, and the router gets an empty
     * callback.
     */
    internal fun onJourneyClick(
        resultId: String,
        journeyType: JourneyType,
        provider: String,
        bikeJourneyType: BikeJourneyType,
        isHateoasJourney: Boolean
    ) = Router.instance.openRoadmap(
        parentFragmentManager, parentId(requireView()), resultId, journeyType,
        hasRealTime = journeyType in setOf(JourneyType.BSS, JourneyType.BIKE, JourneyType.CAR)
    ) {}

    /**
     * second is the row position in results plus ridesharingResults and third holds its
     * departures; the entry for that row is replaced and the list is redrawn.
     */
    internal fun handleDepartures(departures: Triple<JourneyType, Int, DeparturesModel>) {
        this.departures[departures.second] = departures.third
        showResults()
    }

    /**
     * Ridesharing rows go after the planner's rows, so the departures already keyed to those rows
     * stay valid.
     */
    internal fun handleRidesharingJourneys(journeys: List<JourneyResultModel>) {
        ridesharingResults = journeys
        showResults()
    }

    /**
     * Replaces all rows. Headers get no click action, and favourite rows show their codes joined
     * with ›.
     */
    internal fun handleSavedJourneys(journeys: List<JourneyListItemModel>) {
        adapter.rows = journeys.map { item ->
            when (item) {
                is JourneyListHeaderModel -> Row(getString(item.title), isHeader = true)
                is FavoriteJourneyModel -> Row("${item.from} → ${item.to}\n${item.codes.joinToString(" › ")}",
                    onClick = { FavoriteJourneyClickFunction(this)(item) {} },
                    onMenuClick = { FavoriteJourneyMenuFunction(this)(item) })
                is HistoryJourneyModel -> Row("${item.from} → ${item.to}",
                    onClick = { HistoryJourneyClickFunction(this)(item) },
                    onMenuClick = { HistoryJourneyMenuFunction(this)(item) })
            }
        }
    }

    companion object {
        /**
         * Debounce delay in milliseconds for the suggestion timer.
         */
        private const val AUTO_COMPLETION_DELAY = 300L
        /**
         * Argument keys, read in onViewCreated only while no origin is set.
         */
        private const val ARG_FROM_ID = "journey:arg:fromId"
        private const val ARG_FROM_NAME = "journey:arg:fromName"
        private const val ARG_TO_ID = "journey:arg:toId"
        private const val ARG_TO_NAME = "journey:arg:toName"

        /** The journeys screen with the (id, name) ends already chosen; a blank id leaves that end open. */
        @JvmStatic
        fun newInstance(from: Pair<String, String> = "" to "", to: Pair<String, String> = "" to "") = JourneysFragment().apply {
            // Blank pairs are stored as well, and onViewCreated reads each key with orEmpty.
            arguments = bundleOf(
                ARG_FROM_ID to from.first, ARG_FROM_NAME to from.second,
                ARG_TO_ID to to.first, ARG_TO_NAME to to.second
            )
        }
    }
}
