/*
 * Shows the user's expired transit products as a pull-to-refresh list and opens a details screen
 * when a card is tapped. Each row holder loads the icon with Glide and sets the label and a date
 * line. A tap passes the tapped ExpiredProduct to ExpiredDetailsTicketFragment in a Bundle under
 * "product". After the view is created, LiveData observers on the shared model fill or trim the
 * adapter and start or stop the refresh indicator. A swipe asks the model to reload.
 */
package group.flowbird.transit.fragment.viewpager

import android.os.Bundle
import group.flowbird.mpp.R
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.transit.fragment.details.ExpiredDetailsTicketFragment
import group.flowbird.transit.model.ExpiredProduct
import group.flowbird.transit.utils.expiredUiDate

internal class ExpiredTicketTransitListFragment : AllTicketsTransitAbstractFragment() {

    /**
     * No position callback is supplied here, because each holder sets its own listener on the
     * card.
     */
    override val onClickAction: ((Int) -> Unit)?
        get() {
            return null
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Every row inflates the same fragment_ticket layout. attachToRoot is false because the
        // list attaches the view itself.
        return ExpiredTicketTransitViewHolder(
                layoutInflater.inflate(
                        R.layout.fragment_ticket,
                        parent,
                        false
                )
        )
    }

    override fun getNoResultTextId(): Int? = R.string.fragment_tickets_no_activated_product
    override fun getButtonTextId(): Int? = R.string.fragment_tickets_buy_new

    inner class ExpiredTicketTransitViewHolder(itemView: View) : ViewHolder(itemView) {

        private val ticketIcon: ImageView = itemView.findViewById(R.id.ticket_icon)
        private val ticketTitle: TextView = itemView.findViewById(R.id.ticket_title)
        private val ticketExpiryDate: TextView = itemView.findViewById(R.id.ticket_date)
        private val ticketCard: CardView = itemView.findViewById(R.id.ticket_card)

        init {
            applyTextColor(ticketTitle, uiParams.black100)
            applyTextColor(ticketExpiryDate, uiParams.black50)
            // The item is looked up when the tap happens, through adapterPosition, so it matches
            // the row's current place after removals. The hard cast throws if that item is not an
            // ExpiredProduct.
            ticketCard.setOnClickListener {
                screenManager?.goToFragment(ExpiredDetailsTicketFragment::class.java.canonicalName, Bundle().apply {
                    putSerializable("product", (adapter.getItem(adapterPosition) as ExpiredProduct))
                })
            }
        }

        override fun updateUI(position: Int) {
            (adapter.getItem(position) as? ExpiredProduct)?.let { product ->
                Glide
                    .with(ticketIcon.context)
                    .load(product.image)
                    .centerCrop()
                    .into(ticketIcon)

                ticketTitle.text = product.label

                // The date line is set only while the fragment has a context, and that context is
                // also what expiredUiDate receives.
                context?.apply {
                    ticketExpiryDate.text = "${getTranslatedString(R.string.active_on)} ${product.endDate?.expiredUiDate(this)}"
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(model) {
            observeAll()

            swipeRefresh?.setOnRefreshListener {
                model.updateData()
                thirdPartyHistory()
            }
        }
    }

    private fun refreshing() {
        model.necessaryToUpdateView.observe(viewLifecycleOwner) {
            startRefreshing()
        }
        model.loadingHistoryLiveData.observe(viewLifecycleOwner) {
            isRefreshing(true)
        }
    }

    /**
     * On error, the indicator stops, and the flag tells whether any rows are still shown.
     */
    private fun error() = model.getError.observe(viewLifecycleOwner) { error ->
        stopRefreshing(adapter.items.isNotEmpty())
        showTransitError(error)
    }

    private fun expired() {
        model.observeAllExpiredTicketsList.observe(viewLifecycleOwner) { list ->
            stopRefreshing(list.isNotEmpty())
            adapter.items = list
        }
    }

    private fun removal() {
        // The removed products are taken out first, so the flag reflects only the rows that
        // remain.
        model.removeExpiredIsSuccessful.observe(viewLifecycleOwner) { list ->
            adapter.removeItems(list)
            stopRefreshing(adapter.items.isNotEmpty())
        }
    }

    private fun refresh() {
        model.observeEmptyList.observe(viewLifecycleOwner) {
            stopRefreshing()
        }
    }

    /**
     * This must run once the view exists, because every observer is bound to viewLifecycleOwner
     * and is dropped when the view is destroyed.
     */
    private fun observeAll() {
        refreshing()
        error()
        expired()
        refresh()
        removal()
    }
}
