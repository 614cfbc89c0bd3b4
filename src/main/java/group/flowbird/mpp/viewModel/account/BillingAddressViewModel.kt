package group.flowbird.mpp.viewModel.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.model.customer.AddressModel

/**
 * The signed-in customer's billing address: the company's for a business customer, else the
 * person's; hasChanges tells whether a form differs from it.
 */
class BillingAddressViewModel(private val flowbirdRepository: FlowbirdRepository) : ViewModel() {

    private val savedAddress: AddressModel?
        get() = flowbirdRepository.accountRepository.currentCustomer?.let { customer ->
            if (customer.category == CustomerCategory.BUSINESS) customer.organization?.address else customer.person.address
        }

    val address: LiveData<AddressModel?> = MutableLiveData(flowbirdRepository.accountRepository.currentCustomer?.person?.address)

    fun hasChanges(country: String, state: String, zipcode: String, house: String, address: String, city: String): Boolean {
        val saved = savedAddress ?: return true
        // A field left out of the form is read as "null", like a value never set.
        fun text(value: String?) = if (value == null || value == "null") "" else value
        return listOf(country, state, zipcode, house, address, city).map(::text) !=
            listOf(saved.addressCountry, saved.addressRegionState, saved.postalCode, saved.streetNumber, saved.streetName, saved.addressLocality).map(::text)
    }
}
