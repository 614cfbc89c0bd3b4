package group.flowbird.transit.viewmodel

import androidx.lifecycle.MutableLiveData
import group.flowbird.transit.error.ErrorType
import group.flowbird.transit.model.ExpiredProduct
import group.flowbird.transit.utils.TicketState
import group.flowbird.transit.utils.getTicketState
import lordeno.response.model.datablock.BoughtProduct

/**
 * The customer's tickets: the active ones (valid now, or waiting to be activated), and the expired
 * ones, newest first: the bought tickets past their end date, and past rides of third-party
 * services (unlocks in the actions history). Only the newest MAX_EXPIRED stay on the phone; the
 * older ones are removed and reported.
 */
class AllTicketsTransitViewModel : CreateBasketViewModel() {
    val observeAllExpiredTicketsList = MutableLiveData<List<ExpiredProduct>>()
    val observeActiveTicketsList = MutableLiveData<List<BoughtProduct>>()
    val removeExpiredIsSuccessful = MutableLiveData<List<ExpiredProduct>>()
    val observeEmptyList = MutableLiveData<Boolean>()
    val necessaryToUpdateView = MutableLiveData<Boolean>()
    val loadingHistoryLiveData = MutableLiveData<Boolean>()

    private var expiredTickets = listOf<ExpiredProduct>()
    private var pastRides = listOf<ExpiredProduct>()

    fun updateData() {
        necessaryToUpdateView.value = true
        getMediaId { mediaId ->
            operations.getAllBoughtProducts(mediaId, null, customerId, { data ->
                // A ticket waiting to be activated has no end date yet: it is not expired.
                val (ended, active) = data.boughtProducts.partition {
                    it.dataBlock?.dataBlockContent?.dataBlockData?.endDate != null && it.getTicketState() == TicketState.EXPIRED
                }
                observeActiveTicketsList.value = active
                val expired = ended.map { it.toExpiredProduct() }.sortedByDescending { it.endDate }
                expiredTickets = expired.take(MAX_EXPIRED)
                publish()
                expired.drop(MAX_EXPIRED).takeIf { it.isNotEmpty() }?.let { removeOld(it) }
            }, { error -> getError.value = ErrorType(error.message) })
        }
    }

    fun thirdPartyHistory() {
        loadingHistoryLiveData.value = true
        getMediaId { mediaId ->
            operations.getActionsHistory(mediaId, ACTION_UNLOCK, null, { data ->
                pastRides = data.histories.map {
                    ExpiredProduct(it.getString("imageSmall"), it.getString("label"), it.getString("date"), it.getString("code"), it.getString("operatorId"))
                }
                publish()
            }, { error -> getError.value = ErrorType(error.message) })
        }
    }

    private fun publish() {
        val all = expiredTickets + pastRides
        if (all.isEmpty()) observeEmptyList.value = true else observeAllExpiredTicketsList.value = all
    }

    private fun removeOld(old: List<ExpiredProduct>) {
        operations.removeOldExpiredDataBlocks(customerId, MAX_EXPIRED, { removed ->
            if (removed) removeExpiredIsSuccessful.value = old
        }, { error -> getError.value = ErrorType(error.message) })
    }

    private fun BoughtProduct.toExpiredProduct(): ExpiredProduct {
        val data = dataBlock?.dataBlockContent?.dataBlockData
        return ExpiredProduct(
            dataBlockInfo?.imageSmall ?: data?.imageSmall,
            dataBlockInfo?.label ?: dataBlock?.dataBlockContent?.label,
            data?.endDate,
            data?.code,
            dataBlock?.dataBlockContent?.operatorId,
        )
    }

    companion object {
        const val MAX_EXPIRED = 20

        /** The history action of a third-party ride (a vehicle unlocked with a ticket). */
        const val ACTION_UNLOCK = "UNLOCK"
    }
}
