/*
 * Shows the bookmark favorites screen as a three-page pager (transports, journeys, addresses) with
 * a matching tab row. The view model is injected in onAttach; onViewCreated then subscribes one
 * handler per view-model stream, and each handler forwards its data to the pager adapter.
 * Selecting a page asks the view model to fetch that page's favorites and shows or hides the add
 * button. A tap on a row reaches onFavoriteClick, which casts the model by view type and opens a
 * bottom sheet through buildModal. buildModal hands the sheet its callbacks as a fragment result,
 * and the screen's arguments must come from newInstance because onViewCreated reads them with
 * requireArguments.
 */
package com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.ui.unit.Dp
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.garlato.navitia.sdk.engine.design.extension.forceGone
import com.garlato.navitia.sdk.engine.design.extension.forceVisible
import com.garlato.navitia.sdk.engine.design.extension.gradientBackground
import com.garlato.navitia.sdk.engine.design.extension.hideAnim
import com.garlato.navitia.sdk.engine.design.extension.observe
import com.garlato.navitia.sdk.engine.design.extension.parentId
import com.garlato.navitia.sdk.engine.design.extension.showAnim
import com.garlato.navitia.sdk.engine.design.extension.spaceBetween
import com.garlato.navitia.sdk.engine.design.extension.tint
import com.garlato.navitia.sdk.engine.design.navigation.navigateTo
import com.garlato.navitia.sdk.engine.router.Router
import com.garlato.navitia.sdk.engine.toolbox.io.Failure
import com.garlato.navitia.sdk.engine.toolbox.model.SectionMode
import com.garlato.navitia.sdk.ui.bookmark.R
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkNavigation
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI
import com.garlato.navitia.sdk.ui.bookmark.core.base.BookmarkBaseFragment
import com.garlato.navitia.sdk.ui.bookmark.core.util.FetchDeparturesFailure
import com.garlato.navitia.sdk.ui.bookmark.core.util.PoiType
import com.garlato.navitia.sdk.ui.bookmark.databinding.NavitiaBookmarkFragmentFavoriteBinding
import com.garlato.navitia.sdk.ui.bookmark.databinding.NavitiaBookmarkTabFavoriteBinding
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.AddressType
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoriteAddressModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoriteBssStationModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoriteJourneyModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoriteModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoriteParkingModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoritePlaceModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoriteStationModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.NextDeparturesModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.PoiAvailabilityModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.SectionModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.autocompletion.AutoCompletionFragment
import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.FavoriteModalBottomSheetDialogFragment.ModalMode
import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.adapter.FavoritePagerAdapter

import javax.inject.Inject

class FavoriteFragment : BookmarkBaseFragment() {

    /**
     * Filled by the inject call in onAttach; as a lateinit property, reading it before onAttach
     * has run throws.
     */
    @Inject
    internal lateinit var favoriteViewModel: FavoriteViewModel

    private var _binding: NavitiaBookmarkFragmentFavoriteBinding? = null
    /**
     * Casts the nullable backing field to a non-null type, so it is usable only between
     * onCreateView and onDestroyView; any other access throws instead of returning null.
     */
    internal val binding get() = _binding as NavitiaBookmarkFragmentFavoriteBinding

    /**
     * Read from the arguments in onViewCreated; it decides both whether the back button is shown
     * and whether onBackPressed does anything.
     */
    private var showBackButton: Boolean = false

    /**
     * Runs first on an accepted back press, before the navigation event and before the pop or
     * finish; the default is a no-op, and being internal it can be replaced from within the
     * module.
     */
    internal var onBackExternal: () -> Unit = {}

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Injection runs after super.onAttach and before the view is created, so favoriteViewModel
        // is ready when onCreateView and onViewCreated use it.
        BookmarkUI.getInstance().bookmarkComponent.inject(this)
    }

    override fun onBackPressed() {
        // When the back button is hidden, this override neither calls super nor finishes the
        // activity, so a back press has no effect from here.
        if (showBackButton) {
            onBackExternal()
            // Order matters: the external callback runs, then the navigation event is reported,
            // and only then is the screen popped or closed.
            onBack(BookmarkNavigation.FAVORITES_BACK_TO_EXTERNAL)

            // With entries on the parent back stack the base class handles the pop; with none,
            // this fragment is the root, so the whole activity is finished. If the fragment is
            // detached, activity is null and nothing happens.
            if (parentFragmentManager.backStackEntryCount > 0) {
                super.onBackPressed()
            } else {
                activity?.finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Sets the status bar to the darker shade of the primary color; this runs on every view
        // creation, not only the first.
        setStatusBarColor(colors.primary.darken)

        // The binding is cleared in onDestroyView, so a fragment coming back from the back stack
        // inflates fresh views and its pager and tab listeners are registered on them only once.
        if (_binding == null) {
            // attachToRoot is false because the fragment manager adds the returned root to the
            // container itself.
            _binding = NavitiaBookmarkFragmentFavoriteBinding.inflate(inflater, container, false)
        }

        return binding.root
    }

    /**
     * The binding is also cleared in onDestroyView; reading binding after this point throws.
     */
    override fun onDestroy() {
        super.onDestroy()

        _binding = null
    }

    override fun onDestroyView() {
        // Both view-model timers stop before the view is torn down, so no periodic refresh is
        // pushed into handlers that read the cleared binding; nothing in this class restarts them
        // directly.
        favoriteViewModel.cancelNextDeparturesTimer()
        favoriteViewModel.cancelPoiAvailabilityTimer()

        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every handler is tied to viewLifecycleOwner and reaches the pager adapter through
        // binding, so delivery has to stay within the view's lifetime.
        observe(viewLifecycleOwner, favoriteViewModel.failure, ::handleFailure)
        observe(viewLifecycleOwner, favoriteViewModel.departures, ::handleDeparturesRefresh)
        observe(viewLifecycleOwner, favoriteViewModel.journeyFavorites, ::handleJourneyFavorites)
        observe(viewLifecycleOwner, favoriteViewModel.placeFavorites, ::handleAddressFavorites)
        observe(viewLifecycleOwner, favoriteViewModel.poiAvailability, ::handleAvailabilityRefresh)
        observe(viewLifecycleOwner, favoriteViewModel.transportFavorites, ::handleTransportFavorites)

        // requireArguments throws when no arguments were set; if a key is missing, getBoolean
        // falls back to false and getInt to 0, the same as the defaults in newInstance.
        showBackButton = requireArguments().getBoolean("bookmark:arg:showBack")
        val tabPosition = requireArguments().getInt("bookmark:arg:tabPosition")

        binding.root.gradientBackground(colors.primary.value, colors.secondary.value)

        binding.imageButtonFavoriteBack.apply {
            // The back button shares the onBackPressed path, so a tap and a system back press
            // behave the same way.
            if (showBackButton) {
                tint(colors.primary.contrast)
                forceVisible()
                setOnClickListener { onBackPressed() }
            } else {
                forceGone()
            }
        }

        binding.textViewFavoriteTitle.setTextColor(colors.primary.contrast)

        // The add button opens autocompletion with no model, which starts a new address. It begins
        // hidden, and only selecting page 2 (addresses) pops it in.
        binding.imageButtonFavoriteAdd.apply {
            tint(colors.primary.contrast)
            setOnClickListener {
                navigateToAutoCompletion()
            }
            forceGone()
        }

        binding.viewPager2Favorite.apply {
            // The adapter gets onFavoriteClick as its row-click callback; every handler below
            // casts the adapter back to FavoritePagerAdapter.
            adapter = FavoritePagerAdapter(
                onFavoriteClick = ::onFavoriteClick
            )

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Positions match the tab titles set in configureTab: 0 transports, 1
                    // journeys, 2 addresses. Each selection fetches that page again, so returning
                    // to a page refreshes it, and any other position does nothing.
                    when (position) {
                        0 -> {
                            favoriteViewModel.fetchTransportFavorites()

                            binding.imageButtonFavoriteAdd.hideAnim(
                                R.anim.navitia_pop_out
                            )
                        }
                        1 -> {
                            favoriteViewModel.fetchFavoriteJourneys()

                            binding.imageButtonFavoriteAdd.hideAnim(
                                R.anim.navitia_pop_out
                            )
                        }
                        2 -> {
                            favoriteViewModel.fetchFavoriteAddresses()

                            binding.imageButtonFavoriteAdd.showAnim(
                                R.anim.navitia_pop_in
                            )
                        }
                    }
                }
            })

            // The page callback is registered first, so this jump to the requested tab goes
            // through it and fetches that tab's data; passing false skips the scroll animation.
            this.setCurrentItem(tabPosition, false)
        }

        binding.tabLayoutFavorite.apply {
            spaceBetween(Dp(4f))
            // The indicator uses the tertiary color, matching the text color the listener below
            // gives the selected tab.
            setSelectedTabIndicatorColor(colors.tertiary.value)

            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Tab text lives in the custom view from configureTab, so it is recolored by hand:
                // tertiary contrast when selected, primary inverted contrast when not. The safe
                // calls skip any tab that has no custom view yet.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    tab.customView
                        ?.findViewById<TextView>(R.id.text_view_tab_favorite)
                        ?.setTextColor(colors.tertiary.contrast)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tab.customView
                        ?.findViewById<TextView>(R.id.text_view_tab_favorite)
                        ?.setTextColor(colors.primary.invertedContrast)
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }

            })

            // With autoRefresh false, the mediator does not rebuild the tabs when the adapter's
            // data changes, so configureTab runs once per page when attach() creates the tabs.
            TabLayoutMediator(this, binding.viewPager2Favorite, false) { tab, position ->
                configureTab(this, tab, position)
            }.attach()
        }
    }

    /**
     * Inflates the tab layout against tab.parent only for layout parameters, without attaching it.
     * Positions past 2 get empty text, and each tab starts in the unselected color until the
     * listener recolors the selected one.
     */
    private fun configureTab(tabLayout: TabLayout, tab: TabLayout.Tab, position: Int) {
        val tabFavoriteBinding = NavitiaBookmarkTabFavoriteBinding.inflate(
            LayoutInflater.from(tabLayout.context),
            tab.parent,
            false
        ).also { bindingTab ->
            bindingTab.textViewTabFavorite.apply {
                text = when (position) {
                    0 -> getString(R.string.transports)
                    1 -> getString(R.string.journeys)
                    2 -> getString(R.string.addresses)
                    else -> ""
                }

                setTextColor(colors.primary.invertedContrast)
            }
        }

        tab.customView = tabFavoriteBinding.root
    }

    private fun handleFailure(failure: Failure) {
        val isDeparturesUpdateFailure = failure is FetchDeparturesFailure
    }

    private fun handleAddressFavorites(addresses: List<FavoriteModel>) {
        (binding.viewPager2Favorite.adapter as FavoritePagerAdapter)
            .updateFavoriteAddresses(addresses)
    }

    /**
     * The pair goes to the adapter unchanged; this fragment does not split it or match it to rows.
     */
    private fun handleDeparturesRefresh(nextDepartures: Pair<String, List<NextDeparturesModel>>) {
        (binding.viewPager2Favorite.adapter as FavoritePagerAdapter)
            .updateNextDepartures(nextDepartures)
    }

    /**
     * The triple (string, availability, POI type) goes to the adapter as a whole.
     */
    private fun handleAvailabilityRefresh(availability: Triple<String, PoiAvailabilityModel, PoiType>) {
        (binding.viewPager2Favorite.adapter as FavoritePagerAdapter)
            .updateAvailability(availability)
    }

    private fun handleJourneyFavorites(journeyFavorites: List<FavoriteModel>) {
        (binding.viewPager2Favorite.adapter as FavoritePagerAdapter)
            .updateFavoriteJourneys(journeyFavorites)
    }

    private fun handleTransportFavorites(transportFavorites: List<FavoriteModel>) {
        (binding.viewPager2Favorite.adapter as FavoritePagerAdapter)
            .updateFavoriteTransports(transportFavorites)
    }

    // View types: 1 station, 2 bike-share station, 3 parking, 4 place, 5 journey, 6 address
    private fun onFavoriteClick(favoriteModel: FavoriteModel, viewType: Int) {
        // viewType alone chooses the cast, and each bare cast also smart-casts favoriteModel for
        // the rest of its branch. A model of another class under that type throws
        // ClassCastException, and any unlisted type does nothing.
        when (viewType) {
            // Deleting a station sends both the station id and its line id to the view model,
            // while the adapter removes the row by station id only.
            1 -> {
                (favoriteModel as FavoriteStationModel)

                buildModal(
                    mode = ModalMode.TRANSPORTS_PLACES,
                    from = favoriteModel.id to favoriteModel.name,
                    onDeleteClick = {
                        favoriteViewModel.deleteFavoriteStation(favoriteModel.id, favoriteModel.line.id)
                        (binding.viewPager2Favorite.adapter as FavoritePagerAdapter)
                            .removeFavoriteStation(favoriteModel.id)
                    }
                )
            }
            2 -> {
                (favoriteModel as FavoriteBssStationModel)

                buildModal(
                    mode = ModalMode.TRANSPORTS_PLACES,
                    from = favoriteModel.id to favoriteModel.name,
                    onDeleteClick = {
                        favoriteViewModel.deleteFavoriteBssStation(favoriteModel.id)
                        (binding.viewPager2Favorite.adapter as FavoritePagerAdapter)
                            .removeFavoriteBssStation(favoriteModel.id)
                    }
                )
            }
            3 -> {
                (favoriteModel as FavoriteParkingModel)

                buildModal(
                    mode = ModalMode.TRANSPORTS_PLACES,
                    from = favoriteModel.id to favoriteModel.name,
                    onDeleteClick = {
                        favoriteViewModel.deleteFavoriteParking(favoriteModel.id)
                        (binding.viewPager2Favorite.adapter as FavoritePagerAdapter)
                            .removeFavoriteParking(favoriteModel.id)
                    }
                )
            }
            4 -> {
                (favoriteModel as FavoritePlaceModel)

                buildModal(
                    mode = ModalMode.TRANSPORTS_PLACES,
                    from = favoriteModel.id to favoriteModel.name,
                    onDeleteClick = {
                        favoriteViewModel.deleteFavoritePlace(favoriteModel.id)
                        (binding.viewPager2Favorite.adapter as FavoritePagerAdapter)
                            .removeFavoritePlace(favoriteModel.id)
                    }
                )
            }
            5 -> {
                (favoriteModel as FavoriteJourneyModel)

                // Only journeys fill the to, travelId, line and mode parameters of the modal; the
                // other types leave them at buildModal's empty defaults.
                buildModal(
                    mode = ModalMode.JOURNEYS,
                    from = favoriteModel.fromId to favoriteModel.from,
                    to = favoriteModel.toId to favoriteModel.to,
                    travelId = favoriteModel.travelId,
                    lineIds = getLineIds(favoriteModel.sections),
                    connectionModes = getCommonConnectionModes(favoriteModel.sections),
                    isBikeSpecific = favoriteModel.isBikeSpecific,
                    onDeleteClick = {
                        favoriteViewModel.deleteFavoriteJourney(favoriteModel.travelId)
                        (binding.viewPager2Favorite.adapter as FavoritePagerAdapter)
                            .removeFavoriteJourney(favoriteModel.travelId)
                    },
                    onNavigateToRoadmap = { journeyId ->
                        if (BookmarkUI.getInstance().openJourneyViaHost) {
                            Router.instance.openRoadmapViaHost(journeyId)
                        } else {
                            Router.instance.openRoadmap(
                                fragmentManager = parentFragmentManager,
                                containerId = parentId(requireView()),
                                journeyId = journeyId,
                                callback = {}
                            )
                        }

                        onNavigate(BookmarkNavigation.FAVORITES_TO_ROADMAP)
                    }
                )
            }
            6 -> {
                (favoriteModel as FavoriteAddressModel)

                // A HOME or WORK entry with a blank id has no saved address yet, so it goes
                // straight to autocompletion to fill it in. Example: HOME with id "" opens
                // autocompletion, HOME with id "a1" opens the modal, and OTHER always opens the
                // modal.
                if (favoriteModel.type == AddressType.OTHER || favoriteModel.id.isNotBlank()) {
                    // A blank name falls back to the localized Home or Work label; an OTHER entry
                    // with a blank name is shown as an empty string.
                    val from = (favoriteModel.name.ifBlank {
                        when (favoriteModel.type) {
                            AddressType.HOME -> getString(R.string.home)
                            AddressType.WORK -> getString(R.string.work)
                            else -> ""
                        }
                    })

                    buildModal(
                        mode = ModalMode.ADDRESSES,
                        from = favoriteModel.id to from,
                        onDeleteClick = {
                            val adapter = (binding.viewPager2Favorite.adapter as FavoritePagerAdapter)

                            favoriteViewModel.deleteFavoriteAddress(favoriteModel.id)

                            if (favoriteModel.type != AddressType.OTHER) {
                                // Home and work rows are removed through a separate adapter call
                                // with an isHome flag; OTHER addresses go through
                                // removeFavoriteAddress.
                                adapter.removeFavoriteHomeWork(
                                    id = favoriteModel.id,
                                    isHome = favoriteModel.type == AddressType.HOME
                                )
                            } else {
                                adapter.removeFavoriteAddress(favoriteModel.id)
                            }
                        },
                        onEditClick = {
                            navigateToAutoCompletion(favoriteModel)
                        },
                    )
                } else {
                    navigateToAutoCompletion(favoriteModel)
                }
            }
        }
    }

    /**
     * Every parameter except mode has an empty default, so each caller sets only what its sheet
     * needs. The callbacks reach the sheet as a fragment result rather than as constructor
     * arguments.
     */
    private fun buildModal(
        mode: ModalMode,
        from: Pair<String, String> = "" to "",
        to: Pair<String, String> = "" to "",
        travelId: String = "",
        lineIds: List<String> = listOf(),
        connectionModes: Set<String> = emptySet(),
        isBikeSpecific: Boolean = false,
        onDeleteClick: () -> Unit = {},
        onEditClick: () -> Unit = {},
        onNavigateToRoadmap: (id: String) -> Unit = {}
    ) {
        // Built here rather than by callers, so every modal mode can open the journeys screen for
        // its from and to pairs in this fragment's container.
        val onNavigateToJourneys: () -> Unit = {
            Router.instance.openJourneys(
                parentFragmentManager,
                parentId(requireView()),
                from,
                to
            )
        }

        FavoriteModalBottomSheetDialogFragment
            .newInstance(mode, from, to, travelId, lineIds, connectionModes, isBikeSpecific)
            .also {
                // The result is set before show. FragmentManager keeps a result that has no
                // listener yet until one registers for the key, and a newer result under the same
                // key replaces an older one.
                parentFragmentManager.setFragmentResult(
                    "bookmark:tag:ModalBottomSheetDialogFragment",
                    bundleOf(
                        "app:bundle:onDeleteClick" to onDeleteClick,
                        "app:bundle:onEditClick" to onEditClick,
                        "app:bundle:onNavigateToJourneys" to onNavigateToJourneys,
                        "app:bundle:onNavigateToRoadmap" to onNavigateToRoadmap
                    )
                )
            }
            .show(parentFragmentManager, "bookmark:tag:ModalBottomSheetDialogFragment")
    }

    /**
     * A null model starts a new address; a non-null one edits an existing address or fills an
     * unset home or work. The navigation event is reported before the transaction.
     */
    private fun navigateToAutoCompletion(favoriteModel: FavoriteAddressModel? = null) {
        onNavigate(BookmarkNavigation.FAVORITES_TO_ADD_ADDRESS)
        navigateTo(
            parentFragmentManager,
            parentId(view),
            AutoCompletionFragment.newInstance(favoriteModel)
        )
    }

    /**
     *
     * Intersects the connection modes with all section modes specified in the response.
     * The list will keep its original order.
     *
     * @param sections
     */
    private fun getCommonConnectionModes(sections: List<SectionModel>) = sections
        .map { it.mode.modeName }
        .intersect(SectionMode.connectionModes.toSet())

    /**
     *
     * Returns all line IDs specified in a given list of sections
     *
     * @param sections
     */
    private fun getLineIds(sections: List<SectionModel>) = sections
        .map { it.lineId }
        .filterNot { it.isBlank() }

    /**
     * Holds the only factory here that writes the arguments onViewCreated requires.
     */
    companion object {
        /**
         *
         * Creates an instance of [FavoriteFragment] class with the given [showBack] argument.
         *
         * @param showBack The flag used to show or not the button used to close or go back
         * from the underlying fragment stack.
         * @param tabPosition The position of the tab selected when the screen opens.
         */
        @JvmStatic
        fun newInstance(showBack: Boolean = false, tabPosition: Int = 0) = FavoriteFragment().apply {
            // The keys must match exactly the strings read in onViewCreated, or the screen falls
            // back to no back button and tab 0.
            arguments = bundleOf(
                "bookmark:arg:showBack" to showBack,
                "bookmark:arg:tabPosition" to tabPosition
            )
        }
    }
}
