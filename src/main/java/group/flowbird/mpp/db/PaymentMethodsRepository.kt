package group.flowbird.mpp.db

import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.model.epurse.PatchReqModel
import group.flowbird.mpp.model.models.PaymentMethodModel
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest

/**
 * The customer's payment methods, over the database and the account held by FlowbirdRepository.
 */
class PaymentMethodsRepository(val db: FlowbirdDB, val repository: FlowbirdRepository) : BaseRepository() {

    /** The current customer's payment accounts, the no longer valid ones too. */
    suspend fun requestPaymentMethods(): HttpResult<ArrayList<PaymentMethodModel>> {
        val customerId = repository.accountRepository.currentCustomer?.customerId
            ?: return HttpResult.Error(group.flowbird.mpp.utils.errorManagement.ParkeonApiError(), null, null)
        return when (val result = safeApiCall { Rest.api.getPaymentMethodsSuspend(customerId, withNotValid = true) }) {
            is HttpResult.Success -> HttpResult.Success(result.data?.let { ArrayList(it) }, result.code, result.headers)
            is HttpResult.Error -> result
        }
    }

    /** Applies the patch operations to the payment account. */
    suspend fun updatePaymentMethod(uid: String, params: List<PatchReqModel>): HttpResult<PaymentMethodModel> =
        safeApiCall { Rest.api.updatePayment(uid, params) }
}
