/*
 * Shows the active tickets in the shared tickets page and sends a tap to a details screen chosen
 * by the ticket's kind. The view model's refresh signal starts the spinner. The active list, or an
 * error, ends the spinner and decides whether the list or the empty message shows. Pull to refresh
 * asks the view model again. Each row's icon and title come from the ticket's info block first,
 * then from its data block content.
 */
package group.flowbird.transit.fragment.viewpager

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.transit.fragment.details.ParkingDetailsTicketFragment
import group.flowbird.transit.fragment.details.TransfolioActiveDetailsTicketFragment
import group.flowbird.transit.fragment.details.UnlockActiveDetailsTicketFragment
import group.flowbird.transit.utils.expiredUiDate
import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.datablock.options.MppParkingSpecificParams

/**
 * The active-tickets page: the customer's tickets that are valid (or wait to be activated), pull to
 * refresh; a ticket opens its details by its kind: a parking ticket of the parking service
 * (ParkingDetailsTicketFragment, extend and stop), a bike-share ride (UnlockActiveDetailsTicketFragment,
 * a new ride with the scanner), else the ticket with its code (TransfolioActiveDetailsTicketFragment).
 */
internal class ActiveTicketTransitListFragment : AllTicketsTransitAbstractFragment() {

    /**
     * The position comes from the holder at tap time, so it may be stale or -1. getOrNull and the
     * safe cast make such a tap, or a tap on an item that is not a ticket, do nothing. The details
     * screen gets the whole ticket as JSON under "product".
     */
    override val onClickAction: ((Int) -> Unit) = { position ->
        (adapter.items.getOrNull(position) as? BoughtProduct)?.let { ticket ->
            screenManager?.goToFragment(ticket.detailsScreen(), Bundle().apply { putString("product", ticket.jsonDataAsString) })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ActiveTicketTransitViewHolder(layoutInflater.inflate(R.layout.fragment_ticket, parent, false))

    override fun getNoResultTextId(): Int = R.string.c_transit_no_active_tickets
    override fun getButtonTextId(): Int = R.string.fragment_tickets_buy_new

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // updateData sets this to true before each load, so the spinner shows for the first load
        // and for every pull.
        model.necessaryToUpdateView.observe(viewLifecycleOwner) { startRefreshing() }
        model.observeActiveTicketsList.observe(viewLifecycleOwner) { tickets ->
            stopRefreshing(tickets.isNotEmpty())
            adapter.items = tickets
        }
        model.getError.observe(viewLifecycleOwner) { error ->
            stopRefreshing(adapter.items.isNotEmpty())
            showTransitError(error)
        }
        swipeRefresh?.setOnRefreshListener { model.updateData() }
    }

    /**
     * The checks run in order. A parking options block wins even when the adapter id is the
     * bike-share one. A ticket without a data block falls through to the ticket-with-code screen.
     * The result is a canonical class name for the screen manager.
     */
    private fun BoughtProduct.detailsScreen(): String? {
        val content = dataBlock?.dataBlockContent
        return when {
            content?.dataBlockData?.options is MppParkingSpecificParams -> ParkingDetailsTicketFragment::class.java.canonicalName
            content?.thirdPartyAdapterId == UNLOCK_SERVICE -> UnlockActiveDetailsTicketFragment::class.java.canonicalName
            else -> TransfolioActiveDetailsTicketFragment::class.java.canonicalName
        }
    }

    inner class ActiveTicketTransitViewHolder(itemView: View) : ViewHolder(itemView) {
        private val ticketIcon: ImageView = itemView.findViewById(R.id.ticket_icon)
        private val ticketTitle: TextView = itemView.findViewById(R.id.ticket_title)
        private val ticketEndDate: TextView = itemView.findViewById(R.id.ticket_date)

        init {
            applyTextColor(ticketTitle, uiParams.black100)
            applyTextColor(ticketEndDate, uiParams.black50)
        }

        override fun updateUI(position: Int) {
            // An item that is not a ticket leaves the row showing whatever the recycled view
            // showed before.
            val ticket = adapter.getItem(position) as? BoughtProduct ?: return
            val content = ticket.dataBlock?.dataBlockContent
            Glide.with(ticketIcon.context).load(ticket.dataBlockInfo?.imageSmall ?: content?.dataBlockData?.imageSmall)
                .centerCrop().into(ticketIcon)
            ticketTitle.text = ticket.dataBlockInfo?.label ?: content?.label
            // A ticket without an end date, such as one waiting to be activated, gets an empty
            // date line. Otherwise the date is shown in the phone's formats, or as the raw string
            // when it cannot be parsed.
            ticketEndDate.text = content?.dataBlockData?.endDate
                ?.let { "${getTranslatedString(R.string.active_on)} ${it.expiredUiDate(itemView.context)}" }.orEmpty()
        }
    }

    companion object {
        /** The bike-share service, whose tickets unlock a vehicle at its stations. */
        private const val UNLOCK_SERVICE = "ext-pbsc"
    }
}
