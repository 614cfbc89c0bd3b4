/*
 * Holds the list, adapter and view model that the two ticket pages share. onViewCreated wires up
 * the list and the empty state, and it loads data only for a fresh view whose adapter is still
 * empty. Subclasses observe the model and call startRefreshing and stopRefreshing. The adapter
 * asks the fragment's onCreateViewHolder for each row and binds it through the holder's updateUI,
 * adding onClickAction as the row's tap listener when one is given.
 */
package group.flowbird.transit.fragment.viewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.databinding.TransitAllTicketsBinding
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyMainThemeButtonBackground
import group.flowbird.transit.fragment.PurchaseCategoryFragment
import group.flowbird.transit.utils.view.setVisibleView
import group.flowbird.transit.viewmodel.AllTicketsTransitViewModel

/**
 * A page of the tickets screen: a list of tickets with pull to refresh, or a message and a button
 * that opens the purchase page when there is none. Subclasses give the rows.
 */
internal abstract class AllTicketsTransitAbstractFragment : HeaderAbstractFragment() {

    /**
     * Scoped to this fragment, so each page instance has its own model and its own copy of the
     * loaded lists.
     */
    protected val model: AllTicketsTransitViewModel by viewModels()

    /** What a tap on row N does; null when the rows handle their own taps. */
    open val onClickAction: ((Int) -> Unit)? = null

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder

    @StringRes
    open fun getNoResultTextId(): Int? = null

    @StringRes
    open fun getButtonTextId(): Int? = null

    /**
     * Created with the fragment, not with its view, so its items survive a view that is rebuilt
     * from the back stack. The load in onViewCreated is skipped in that case.
     */
    val adapter = TicketsAdapter()

    /**
     * Only valid while a view exists, because the binding made by initViewBinding belongs to that
     * view.
     */
    private val ticketsBinding get() = binding as TransitAllTicketsBinding

    /**
     * Null when there is no view, so a refresh call that arrives after the view is destroyed does
     * nothing.
     */
    val swipeRefresh: SwipeRefreshLayout? get() = view?.let { ticketsBinding.ticketsSwipeRefresh }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        TransitAllTicketsBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ticketsBinding.ticketsList.layoutManager = LinearLayoutManager(requireContext())
        ticketsBinding.ticketsList.adapter = adapter
        // A page that returns null keeps the layout's own text.
        getNoResultTextId()?.let { ticketsBinding.ticketsEmptyText.text = getTranslatedString(it) }
        getButtonTextId()?.let { ticketsBinding.ticketsEmptyButton.text = getTranslatedString(it) }
        ticketsBinding.ticketsEmptyButton.applyMainThemeButtonBackground(uiParams)
        ticketsBinding.ticketsEmptyButton.setOnClickListener {
            screenManager?.goToFragment(PurchaseCategoryFragment::class.java.canonicalName, null)
        }
        // A restored state or items already held skip the network call; the page then shows what
        // it has until the user pulls to refresh.
        if (savedInstanceState == null && adapter.items.isEmpty()) {
            model.updateData()
        }
    }

    fun startRefreshing() = isRefreshing(true)

    fun isRefreshing(refreshing: Boolean) {
        swipeRefresh?.isRefreshing = refreshing
    }

    /** Ends the refresh and shows the list, or the empty message when there are no tickets. */
    fun stopRefreshing(hasItems: Boolean = false) {
        isRefreshing(false)
        // The spinner is cleared first. The list and empty views are only touched while a view
        // exists, because ticketsBinding needs one.
        view ?: return
        ticketsBinding.ticketsList.setVisibleView(hasItems)
        ticketsBinding.ticketsEmpty.setVisibleView(!hasItems)
    }

    abstract inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun updateUI(position: Int)
    }

    inner class TicketsAdapter : RecyclerView.Adapter<ViewHolder>() {
        var items: List<Any> = emptyList()
            set(value) {
                field = value
                // Every assignment redraws every row, with no diffing.
                notifyDataSetChanged()
            }

        fun getItem(position: Int): Any = items[position]

        fun removeItems(removed: List<Any>) {
            // Drops each item equal to any removed one, duplicates included. For data classes such
            // as ExpiredProduct, equality is by value.
            items = items - removed.toSet()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            this@AllTicketsTransitAbstractFragment.onCreateViewHolder(parent, viewType).also { holder ->
                onClickAction?.let { action -> holder.itemView.setOnClickListener { action(holder.adapterPosition) } }
            }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.updateUI(position)
    }
}
