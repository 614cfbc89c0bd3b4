/*
 * Shows the stop button of an hourly ticket when its data says the ticket can be stopped, and on a
 * tap sends an XML stop order for the ticket to the server. A progress dialog covers the call.
 * Success hides the button and shows a message, while an HttpResult error goes to the fragment's
 * error handling.
 */
package group.flowbird.mpp.ticketActions.hourly

import android.view.View
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import kotlinx.coroutines.launch

/**
 * The stop button of an hourly parking ticket: shown only for a stoppable ticket; a tap stops the
 * ticket's order now on the server, then hides the button and says the parking has stopped.
 */
class StopTicketAction(
    private val fragment: ScreenTrackAbstractFragment,
    private val data: StopTicketActionsData,
    private val button: View,
) {

    fun initActionsViews() {
        button.visibility = if (data.isStoppable) View.VISIBLE else View.GONE
        button.setOnClickListener { onStopClick(this, data, it) }
    }

    private fun stop() {
        val stopData = data.orderStopData
        // Without a ticket number or a ticket type name, nothing is sent and no progress dialog
        // appears.
        val ticketNumber = stopData.ticketNumber ?: return
        val ticketType = stopData.parkingTicketTypeName ?: return
        fragment.displayProgressDialog()
        // The call runs in the view's lifecycle scope, so it is cancelled when the fragment's
        // current view is destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val result = BaseRepository.safeApiCall {
                Rest.api.stopOrder(ticketNumber, stopOrderSection(ticketType))
            }
            fragment.hideProgressDialog()
            when (result) {
                is HttpResult.Success -> {
                    button.visibility = View.GONE
                    fragment.displayMessage(R.string.transit_parking_stopped)
                }
                is HttpResult.Error -> fragment.onUnSuccessResponse(result.parkeonApiError)
            }
        }
    }

    /**
     * Escapes the ticket type before wrapping it. The & is replaced first so the &lt; and &gt;
     * added after it are not escaped again: A&B<C becomes A&amp;B&lt;C.
     */
    private fun stopOrderSection(ticketType: String): String =
        "<order><parkingTicket><ticketType>" +
            ticketType.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") +
            "</ticketType></parkingTicket></order>"

    companion object {
        @JvmStatic
        fun onStopClick(action: StopTicketAction, data: StopTicketActionsData, view: View) {
            if (data.isStoppable) action.stop()
        }
    }
}
