/*
 * Every public method launches on viewModelScope and writes its answer into one of the LiveData
 * fields, so the screen observes results rather than receiving return values. The three REST calls
 * share the private call helper, which sends any refusal to errorMessage and any success to the
 * given setter. getLegalEntity reads the country itself rather than relying on countryLiveData, so
 * it does not need getCountry to run first.
 */
package group.flowbird.mpp.viewModel.directDebit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.model.directDebit.IBanRedirect
import group.flowbird.mpp.model.directDebit.LegalEntity
import group.flowbird.mpp.model.models.PaymentMethodModel
import group.flowbird.mpp.model.pojo.Country
import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.repository.country.CountryRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * The direct debit screen's calls: the customer's country and its legal entity (kept in the
 * account repository), the legal entity's provider, then the new account sent for validation,
 * which answers the bank page. A refused call goes to errorMessage.
 */
class AddDirectDebitViewModel(
    private val flowbirdRepository: FlowbirdRepository,
    private val countryRepository: CountryRepository
) : ViewModel() {

    val countryLiveData = MutableLiveData<Country?>()
    val legalEntityLiveData = MutableLiveData<LegalEntity?>()
    val paymentProviderLiveData = MutableLiveData<PaymentServiceProvider?>()
    val iBanValidationLiveData = MutableLiveData<IBanRedirect?>()
    val errorMessage = MutableLiveData<ParkeonApiError?>()

    fun getCountry() {
        viewModelScope.launch { countryLiveData.value = countryRepository.getCountry() }
    }

    fun getLegalEntity() {
        viewModelScope.launch {
            // When there is no country or it has no legalEntityId, the coroutine ends quietly:
            // neither legalEntityLiveData nor errorMessage changes.
            val legalEntityId = countryRepository.getCountry()?.legalEntityId ?: return@launch
            call({ Rest.api.getLegalEntity(legalEntityId) }) {
                // The repository is set before the LiveData, so an observer reacting to
                // legalEntityLiveData already finds the same entity in the account repository.
                flowbirdRepository.accountRepository.legalEntity = it
                legalEntityLiveData.value = it
            }
        }
    }

    fun getPSPReference(reference: String) {
        // Without a signed-in customer nothing is requested and nothing is posted, not even an
        // error.
        val customer = flowbirdRepository.accountRepository.currentCustomer ?: return
        call({ Rest.getPaymentServiceProvider(reference, customer) }) { paymentProviderLiveData.value = it }
    }

    fun performIBanValidation(paymentMethod: PaymentMethodModel) {
        call({ Rest.api.performIBAN(paymentMethod) }) { iBanValidationLiveData.value = it }
    }

    /**
     * onSuccess receives T?, so a successful call with an empty body posts null to its LiveData.
     * The assignments to value are allowed because viewModelScope runs on the main dispatcher.
     */
    private fun <T> call(request: suspend () -> Response<T>, onSuccess: (T?) -> Unit) {
        viewModelScope.launch {
            when (val result = BaseRepository.safeApiCall(request)) {
                is HttpResult.Success -> onSuccess(result.data)
                is HttpResult.Error -> errorMessage.value = result.parkeonApiError
            }
        }
    }
}
