package group.flowbird.mpp.fragments.base_recycler

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.utils.RecyclerItemDecoration

/**
 * A screen listing items of type T in the recycler_view of its layout (with swipe_refresh when the
 * layout has one): the subclass makes the rows (onCreateViewHolder, ViewHolder.updateUI) and says
 * what a tap on a row does (getOnClickAction).
 */
abstract class AbstractRecyclerViewFragment<T> : HeaderAbstractFragment() {

    val adapter = Adapter()

    protected lateinit var recyclerView: RecyclerView

    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /** Left padding of the rows' dividers. */
    protected val itemDecorationPadding: Float
        get() = resources.getDimension(R.dimen.b_list_divider_padding)

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder

    open fun getItemViewType(position: Int): Int = 0

    /** What a tap on the row at a position does; null: rows are not clickable. */
    abstract fun getOnClickAction(): ((Int) -> Unit)?

    open fun getRecyclerBGColor(): Int? = null

    abstract fun getItemDecoration(context: Context): RecyclerItemDecoration?

    open fun getFloatingButton(): FloatingActionButton? = null

    fun getSwipeRefresh(): SwipeRefreshLayout? = swipeRefreshLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        getItemDecoration(requireContext())?.let { recyclerView.addItemDecoration(it) }
        getRecyclerBGColor()?.let { recyclerView.setBackgroundColor(it) }
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh)
    }

    /** A row; a tap on it runs getOnClickAction with its position. */
    abstract inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) getOnClickAction()?.invoke(position)
            }
        }

        abstract fun updateUI(position: Int)
    }

    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        val items = ArrayList<T>()

        /** Shows these items (none for null). */
        fun setItems(list: List<T>?) {
            items.clear()
            list?.let { items.addAll(it) }
            notifyDataSetChanged()
        }

        fun addItem(item: T) {
            items.add(item)
            notifyItemInserted(items.size - 1)
        }

        fun clear() {
            items.clear()
            notifyDataSetChanged()
        }

        fun getItemByIndex(index: Int): T? = items.getOrNull(index)

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int = this@AbstractRecyclerViewFragment.getItemViewType(position)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            this@AbstractRecyclerViewFragment.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.updateUI(position)
    }
}
