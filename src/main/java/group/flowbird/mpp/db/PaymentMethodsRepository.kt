package group.flowbird.mpp.db

import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.model.models.PaymentMethodModel
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError

/**
 * The customer's payment methods, over the database and the account held by FlowbirdRepository.
 */
class PaymentMethodsRepository(val db: FlowbirdDB, val repository: FlowbirdRepository) {

    /**
     * The signed-in customer's payment methods from the server; with a recipient (a park facility),
     * only the methods that pay it.
     */
    suspend fun requestPaymentMethods(recipient: String? = null): HttpResult<List<PaymentMethodModel>> {
        val customerId = repository.accountRepository.currentCustomer?.customerId
            ?: return HttpResult.Error(ParkeonApiError(), null, null)
        return BaseRepository.safeApiCall { Rest.api.getPaymentMethodsSuspend(customerId, recipient) }
    }
}
