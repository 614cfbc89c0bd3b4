/*
 * Base fragment for screens built on a vertical RecyclerView: onViewCreated wires up the toolbar,
 * the optional swipe-to-refresh layout and the list, while subclasses supply row types, an item
 * decoration, a floating button and the item swap used by drag reordering. Dragging starts working
 * only after a subclass calls attachItemTouchHelper, which needs recyclerView to be set first. A
 * contextual action mode started by initActionMode hides the floating button and forwards menu
 * clicks to overridable hooks, and ending it shows the button again and clears the stored mode.
 */
package group.flowbird.mpp.fragments.base_recycler

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.fragments.TicketActionFragment
import group.flowbird.mpp.utils.RecyclerItemDecoration
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnSwipeToRefreshLayout

abstract class BaseAbstractRecyclerFragment : TicketActionFragment() {

    /**
     * Read once when the fragment is built; a null color leaves the recycler background untouched.
     */
    private val defaultRecyclerBgColor: Int? = uiParams.background100

    private var actionContextMode: ActionMode? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Set in onViewCreated; attachItemTouchHelper and initActionMode throw if called before that.
     */
    protected lateinit var recyclerView: RecyclerView

    abstract fun getItemViewType(position: Int): Int
    abstract val floatingButton: FloatingActionButton?
    abstract fun getItemDecoration(context: Context): RecyclerItemDecoration?
    abstract fun swapItems(fromPosition: Int, toPosition: Int)

    /**
     * Drag flags allow moving rows in all four directions, and zero swipe flags mean rows can't be
     * swiped away, so onSwiped has nothing to do.
     */
    private val swipeCallback = object :
        ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END,
            0
        ) {

        // Swaps the backing data first and then notifies the adapter, so each row stays at the
        // index of its data; dragging row 2 over row 3 swaps items 2 and 3 and animates a move
        // from 2 to 3.
        override fun onMove(recyclerView: RecyclerView, drag: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val fromPosition = drag.bindingAdapterPosition
            val toPosition = target.bindingAdapterPosition
            swapItems(fromPosition, toPosition)
            recyclerView.adapter?.notifyItemMoved(fromPosition, toPosition)
            return true
        }

        // A long press starts the drag without a subclass calling startDrag.
        override fun isLongPressDragEnabled(): Boolean = true
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // Do nothing
        }

        // Runs when a drag and its settle animation end.
        override fun clearView(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ) {
            super.clearView(recyclerView, viewHolder)
            floatingButton?.isEnabled = true
        }
    }

    private val actionModeCallback = object : ActionMode.Callback {
        // Returning true lets the action mode start.
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            this@BaseAbstractRecyclerFragment.onCreateActionMode(mode, menu)
            return true
        }

        // False tells the framework the menu wasn't changed.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return this@BaseAbstractRecyclerFragment.onActionItemClicked(mode, item)
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            onDestroyActionMode()
        }
    }

    /**
     * Rebinds every row after starting the mode so item views can reflect it.
     */
    protected open fun initActionMode(activity: MainActivity) {
        actionContextMode = activity.startSupportActionMode(actionModeCallback)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    protected open fun onCreateActionMode(mode: ActionMode, menu: Menu) {
        floatingButton?.hide()
    }

    protected open fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return false
    }

    /**
     * Detaching removes the helper's listeners from recyclerView before both references are
     * dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        actionContextMode = null
        detachItemTouchHelper()
        itemTouchHelper = null
    }

    protected open fun onDestroyActionMode() {
        floatingButton?.show()
        actionContextMode = null
    }

    protected fun attachItemTouchHelper(){
        itemTouchHelper = ItemTouchHelper(swipeCallback)
        itemTouchHelper?.attachToRecyclerView(recyclerView)
    }

    private fun detachItemTouchHelper() {
        itemTouchHelper?.attachToRecyclerView(null)
    }

    /**
     * Finishing leads to onDestroyActionMode through the callback, which shows the button and
     * clears the field; with no active mode nothing happens.
     */
    protected open fun finishActionMode() {
        actionContextMode?.finish()
    }

    protected fun getActionContextMode(): ActionMode? {
        return actionContextMode
    }

    protected fun setActionContextMode(actionContextMode: ActionMode?) {
        this.actionContextMode = actionContextMode
    }

    protected fun getSwipeRefresh(): SwipeRefreshLayout? {
        return swipeRefreshLayout
    }

    protected fun setSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout?) {
        this.swipeRefreshLayout = swipeRefreshLayout
    }

    protected open fun getRecyclerBGColor(): Int? {
        return defaultRecyclerBgColor;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early only when there is no host activity, leaving recyclerView unset.
        val activity = activity as AbstractActivity? ?: return

        activity.setDefaultToolbar(view.findViewById<Toolbar>(R.id.toolbar))

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh)
        // The refresh layout may be absent from the layout; when present it gets the primary
        // color.
        swipeRefreshLayout?.let { applyColorOnSwipeToRefreshLayout(it, uiParams.primary100) }

        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).also { rcv ->
            rcv.layoutManager = LinearLayoutManager(context)
            getRecyclerBGColor()?.let {
                rcv.setBackgroundColor(it)
            }
            getItemDecoration(activity)?.let {
                rcv.addItemDecoration(it)
            }
        }
    }

    protected fun getItemDecorationPaddingWithIcon(): Float {
        // Sum in pixels of the content start padding, the icon size and the card content padding.
        return resources.getDimension(R.dimen.recycler_content_padding_start) + resources.getDimension(R.dimen.recycler_icon_size) + getItemDecorationPadding()
    }

    protected fun getItemDecorationPadding(): Float{
        return resources.getDimension(R.dimen.card_content_padding)
    }
}
