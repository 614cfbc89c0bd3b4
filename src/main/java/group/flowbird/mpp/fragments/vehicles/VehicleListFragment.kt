/*
 * Shows a paged list of LocalVehicle items in a RecyclerView and drives page loading through the
 * Paginate callbacks that this class implements. onViewCreated sets up the views, observes the
 * view model's LiveData, requests the vehicle limit and installs the pull-to-refresh listener.
 * Each page request goes through onLoadMore, which sets the loading flag and advances
 * viewModel.page; the flag is cleared and allItemsLoaded updated only when hasLoadedAllItems
 * emits. A toolbar search item opens an action mode that sends typed text to the view model, and
 * closing that mode sends an empty query. Subclasses supply the adapter and the view model.
 */
package group.flowbird.mpp.fragments.vehicles

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ActionMode
import androidx.core.view.isVisible
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.paginate.Paginate
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.databinding.VehicleListBinding
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.model.pojo.vehicle.LocalVehicle
import group.flowbird.mpp.utils.RecyclerItemDecoration
import group.flowbird.mpp.viewModel.vehicle.VehicleListViewModel
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnDrawable
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnSwipeToRefreshLayout
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.setBackgroundColorForView

/**
 * Subclasses must have pagedListAdapter and viewModel ready before onViewCreated, because
 * setupViews and observeViewModel read both straight away.
 */
abstract class VehicleListFragment : HeaderAbstractFragment(), Paginate.Callbacks {
    /**
     * Blocks overlapping page requests: onLoadMore sets it, and only onHasLoadedAllItemsChanged
     * clears it.
     */
    private var loading: Boolean = false
    /**
     * Reported to Paginate through hasLoadedAllItems; refresh resets it to false so paging can
     * start again.
     */
    private var allItemsLoaded: Boolean = false
    /**
     * Null means no limit, and in that case addingNewVehicleAllowed always returns true.
     */
    private var vehicleLimit: Int? = null
    /**
     * The cast holds because initViewBinding inflates a VehicleListBinding.
     */
    protected fun getBinding(): VehicleListBinding = binding as VehicleListBinding
    abstract val pagedListAdapter: PagedListAdapter<LocalVehicle, out RecyclerView.ViewHolder>
    protected abstract val viewModel: VehicleListViewModel

    protected var searchMode: ActionMode? = null

    /**
     * Built again on every read. The left inset adds the horizontal padding, the icon size and the
     * name margin, so the divider starts at the name column and not under the icon.
     */
    private val itemDecoration: RecyclerItemDecoration
        get() {
            val left = resources.getDimension(R.dimen.vehicle_list_padding_horizontal) +
                    resources.getDimension(R.dimen.vehicle_list_icon_size) +
                    resources.getDimension(R.dimen.vehicle_list_name_margin_left)
            val right = resources.getDimension(R.dimen.margin_default)
            val dividerColor = uiParams.black20
            return RecyclerItemDecoration(left, 0f, right, dividerColor)
        }

    override val headerStringResId: Int? = R.string.vehicles

    private fun setupViews() = with(getBinding()) {
        val toolbarOverflow: Drawable? = toolbar.root.overflowIcon
        toolbarOverflow?.applyTintColorOnDrawable(uiParams.navBarActionColor)

        (requireActivity() as AbstractActivity).setDefaultToolbar(toolbar.root)

        noVehiclesContainer.root.setBackgroundColorForView(uiParams.background100)
        swipeRefresh.applyColorOnSwipeToRefreshLayout(color = uiParams.primary100)

        rvVehicles.addItemDecoration(itemDecoration)
        rvVehicles.adapter = pagedListAdapter
        // Registers this fragment as the callbacks; Paginate checks isLoading and
        // hasLoadedAllItems before it calls onLoadMore.
        Paginate
            .with(rvVehicles, this@VehicleListFragment)
            .build()
    }

    /**
     * Clearing searchMode on destroy lets handlePagedList update the empty state and the search
     * item again. The empty query then resets the view model's search.
     */
    private val searchCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater: MenuInflater = mode.menuInflater
            inflater.inflate(R.menu.vehicle_search, menu)
            setUpVehicleSearch(menu)
            return true
        }

        // Returning false tells the action mode that the menu needed no update.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

        override fun onDestroyActionMode(mode: ActionMode) {
            searchMode = null
            viewModel.onSearchVehicle("")
        }
    }

    /**
     * Observers bound to viewLifecycleOwner stop when the view is destroyed and are added again
     * each time onViewCreated runs.
     */
    private fun observeViewModel() = with(viewModel) {
        pagedListLiveData.observe(viewLifecycleOwner, ::handlePagedList)
        hasLoadedAllItems.observe(viewLifecycleOwner, ::onHasLoadedAllItemsChanged)
        limitOfVehicles.observe(viewLifecycleOwner, ::onLimitOfVehiclesChanged)

        isInitialLoad.observe(viewLifecycleOwner, ::onInitialLoadChanged)
    }

    private fun setAnalyticsUserPlatesCount(plates: Int) {
        val activity = activity as AbstractActivity?
        activity?.let {
            val resourceName = activity.getString(R.string.analytics_tag_user_plates)
            activity.setAnalyticsUserProperty(resourceName, plates.toString())
        }
    }

    private fun handlePagedList(pagedList: PagedList<LocalVehicle>) {
        pagedListAdapter.submitList(pagedList)

        val noVehiclesContainer = getBinding().noVehiclesContainer
        // During a search the empty-state view and the search item stay as they are, so an empty
        // search result does not show the no-vehicles screen or hide search.
        if (searchMode == null) {
            noVehiclesContainer.root.isVisible = pagedList.isEmpty()
            val searchOption = getBinding().toolbar.root.menu?.findItem(R.id.menu_vehicle_list_toolbar_search)
            // For example, one vehicle with an empty query hides search, while zero vehicles with
            // the query "ab" keeps it visible.
            searchOption?.isVisible = pagedList.size > 1 || viewModel.getQuery().isNotEmpty()
        }
        val plates = pagedListAdapter.currentList?.size
        if (plates != null) {
            setAnalyticsUserPlatesCount(plates)
        }
    }

    /**
     * A further page can be requested only after the view model emits here, because this is the
     * only place loading returns to false.
     */
    private fun onHasLoadedAllItemsChanged(hasLoadedAllItems: Boolean) {
        loading = false
        allItemsLoaded = hasLoadedAllItems
        getBinding().swipeRefresh.isRefreshing = false
        pagedListAdapter.notifyItemChanged(-1)
    }

    private fun onInitialLoadChanged(isInitialLoad: Boolean) {
        getBinding().swipeRefresh.isRefreshing = isInitialLoad
    }

    private fun onLimitOfVehiclesChanged(limitOfVehicles: Int?) {
        vehicleLimit = limitOfVehicles
    }

    /**
     * Compares the adapter's item count with the limit. With a limit of 5, four items are allowed,
     * while five items show the popup and return false.
     */
    protected fun addingNewVehicleAllowed(): Boolean {
        val allowed = vehicleLimit?.let { pagedListAdapter.itemCount < it } ?: true
        // The limit has been reached: tell the user instead of allowing a new vehicle
        if (!allowed) {
            val currentCustomer = flowbirdRepository.accountRepository.currentCustomer
            // Only PERSONAL gets the personal text; a null customer or any other category gets the
            // business text.
            val messageResId = when (currentCustomer?.customerCategory) {
                CustomerCategory.PERSONAL -> R.string.vehicle_limit_reached_personal_message
                else -> R.string.vehicle_limit_reached_business_message
            }
            val popup = Popup(requireContext(), uiParams, R.string.vehicle_limit_reached_title)
            // The limit value is inserted into the translated format string.
            popup.setMessage(String.format(popup.getTranslatedString(messageResId), vehicleLimit))
            popup.setPositiveButton(R.string.ok, ::dismissDialog)
            displayDialog(popup)
        }
        return allowed
    }

    private fun initVehicleLimit() {
        viewModel.initLimitAmount()
    }

    private fun setupSwipeRefresh() {
        getBinding().swipeRefresh.setOnRefreshListener {
            refresh()
            pagedListAdapter.notifyItemChanged(-1)
        }
    }

    /**
     * Restarts paging from page 1; onLoadMore sends the request only when no load is in flight.
     */
    protected fun refresh() {
        viewModel.page = 1
        allItemsLoaded = false
        onLoadMore()
    }

    /**
     * Each text change goes to viewModel.onSearchVehicle, and the view model's current query is
     * passed in as currentQuery.
     */
    protected fun setUpVehicleSearch(menu: Menu) {
        setUpSearchAction(
            menu = menu,
            onTextChanged = viewModel::onSearchVehicle,
            hintResId = R.string.search_for_a_vehicle,
            stopRepeatRunnable = false,
            currentQuery = viewModel.getQuery()
        )
    }

    /************** Paged List Callbacks *********************/
    override fun onLoadMore() {
        if (!loading) {
            loading = true
            // Post-increment requests the current page, then advances it; after refresh this loads
            // page 1 and leaves page at 2.
            viewModel.loadVehicles(viewModel.page++)
        }
    }

    override fun isLoading(): Boolean = loading

    override fun hasLoadedAllItems(): Boolean = allItemsLoaded
    /**********************************************************/

    override fun onNotification(id: Int, body: Any?) {
        super.onNotification(id, body)
        // Notification 66 reloads the vehicle list
        if (id == 66) {
            refresh()
            pagedListAdapter.notifyItemChanged(-1)
        }
    }

    /**
     * attachToParent is false because the fragment attaches the returned view itself.
     */
    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        VehicleListBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views and the adapter are wired before observers attach, because handlePagedList submits
        // to the adapter and reads the toolbar menu.
        setupViews()
        observeViewModel()
        initVehicleLimit()
        setupSwipeRefresh()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first stops items from piling up when the menu is created again.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.vehicle_list_toolbar_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.menu_vehicle_list_toolbar_search) {
            // The cast requires the host activity to be a MainActivity.
            searchMode = (activity as MainActivity).startSupportActionMode(searchCallback)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        // Finishing the mode runs onDestroyActionMode, so the search query is reset whenever the
        // fragment stops.
        searchMode?.finish()
    }
    /**
     * Matches the listener signature that setPositiveButton expects.
     */
    private fun dismissDialog(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
