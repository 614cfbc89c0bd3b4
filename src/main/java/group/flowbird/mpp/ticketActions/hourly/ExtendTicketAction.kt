package group.flowbird.mpp.ticketActions.hourly

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.model.order.OrderExtendModel
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import kotlinx.coroutines.launch

/**
 * The extend button of an hourly parking ticket: shown only for an extendable ticket; a tap asks
 * the server for an extension order of the ticket and opens the pay screen on it, in extend mode.
 */
class ExtendTicketAction(
    private val fragment: ScreenTrackAbstractFragment,
    private val data: ExtendTicketActionsData,
    private val button: View,
) {

    fun initActionsViews() {
        button.visibility = if (data.isExtendable) View.VISIBLE else View.GONE
        button.setOnClickListener { onExtendTicketClick(this, data, it) }
    }

    private fun extend() {
        val extendData = data.orderExtendData
        val ticketNumber = extendData.ticketNumber ?: return
        fragment.displayProgressDialog()
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val result = BaseRepository.safeApiCall {
                Rest.api.postOrderExtend(
                    ticketNumber,
                    OrderExtendModel(extendData.vehiclePlate, extendData.userType, extendData.paidEndTime.toString(), extendData.posUrl)
                )
            }
            fragment.hideProgressDialog()
            when (result) {
                is HttpResult.Success -> result.data?.let { extensionOrder ->
                    fragment.flowbirdRepository.accountRepository.orderConfirmation = extensionOrder
                    fragment.screenManager?.goToFragment(
                        PAY_SCREEN,
                        Bundle().apply { putString(ARG_TICKET_TO_EXTEND, ticketNumber) }
                    )
                } ?: fragment.onUnSuccessResponse(ParkeonApiError.defaultError)
                is HttpResult.Error -> fragment.onUnSuccessResponse(result.parkeonApiError)
            }
        }
    }

    companion object {
        /** The pay screen, named as the screens name each other. */
        private const val PAY_SCREEN = "group.flowbird.mpp.fragments.PaymentSummaryFragment"

        /** The pay screen's argument that puts it in extend mode. */
        const val ARG_TICKET_TO_EXTEND = "com.parkeon-mpp.androidapp.ticket_to_extend"

        @JvmStatic
        fun onExtendTicketClick(action: ExtendTicketAction, data: ExtendTicketActionsData, view: View) {
            if (data.isExtendable) action.extend()
        }
    }
}
