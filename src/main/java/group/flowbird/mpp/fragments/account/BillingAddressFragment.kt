/*
 * Shows and edits the customer's billing address. Each address emitted by the view model is passed
 * to populateForm in a coroutine, which fills the fields, resolves the country and re-checks the
 * submit button through viewModel.hasChanges. On submit, updateCustomer snapshots the current
 * address before writing the form into the customer and handing it to the base class. If that
 * request fails, the snapshot is put back on the repository's current customer.
 */
package group.flowbird.mpp.fragments.account

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.R
import group.flowbird.mpp.model.customer.AddressModel
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.utils.MigrationUtils
import group.flowbird.mpp.utils.isNotNullOrEmpty
import group.flowbird.mpp.viewModel.account.BillingAddressViewModel
import kotlinx.coroutines.launch
import java.util.Locale

class BillingAddressFragment(override val trackScreenNameResId: Int? = null) : BaseAddressFragment() {

    private val viewModel by viewModels<BillingAddressViewModel> { viewModelFactory }

    // Copy of the address before an update, restored if the update request fails
    private var address: AddressModel = AddressModel()

    private fun launchPopulateForm(address: AddressModel?) {
        // A coroutine is needed because populateForm suspends, via updateButtonBottomState.
        lifecycleScope.launch {
            populateForm(address)
        }
    }

    private suspend fun populateForm(address: AddressModel?) {
        val customer = flowbirdRepository.accountRepository.currentCustomer
        // Prefers the address's own country and otherwise falls back to the customer's favourite
        // country. For example, an empty addressCountry with favourite "FR" resolves to "FR".
        baseAddressCountryCode = if (address?.addressCountry.isNotNullOrEmpty())
            address!!.addressCountry else customer?.favouriteCountryCode

        // A null address leaves the text fields untouched, but the country below is still shown.
        address?.run {
            binding.tiHouse.editText?.setText(streetNumber ?: "")
            binding.tiAddress.editText?.setText(streetName ?: "")
            binding.tiZipCode.editText?.setText(postalCode ?: "")
            binding.tiCity.editText?.setText(addressLocality ?: "")
            baseAddressRegionState = addressRegionState
            setupAddressData()
        }

        baseAddressCountryCode?.let {
            // Turns an ISO code into its name in the default locale, so "FR" shows as "France" in
            // English. The raw code goes into contentDescription, where updateButtonBottomState
            // reads it back.
            val countryName = Locale("", it).displayCountry
            binding.tiCountry.editText?.setText(countryName)
            binding.tiCountry.contentDescription = it
        }

        updateButtonBottomState()
    }

    private fun applyFormToCustomer(customer: CustomerModel) {
        customer.updatePostalCode(binding.tiZipCode.editText?.text?.toString())
        customer.updateStreetNumber(binding.tiHouse.editText?.text?.toString())
        customer.updateStreet(binding.tiAddress.editText?.text?.toString())
        customer.updateCityOfResidence(binding.tiCity.editText?.text?.toString())
        // Without a resolved code, the customer's existing country is left as it is.
        if (!baseAddressCountryCode.isNullOrEmpty()) {
            customer.updateCountryOfResidence(baseAddressCountryCode!!)
        }

        // The state is sent only while its field is visible; otherwise it is cleared to null.
        if (binding.tiState.visibility == View.VISIBLE) {
            customer.updateStateOfResidence(binding.pickStateInput.selectedValue)
        } else {
            customer.updateStateOfResidence(null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeAddress()
        binding.addressTitle.text = if (MigrationUtils.isPostPaymentCountry(uiParams, flowbirdRepository))
            getTranslatedString(R.string.grk0860).firstCap() else getTranslatedString(R.string.grk0186)
    }

    override suspend fun updateButtonBottomState() {
        super.updateButtonBottomState()
        // The country is compared by its code, or "" when that field is unavailable.
        binding.button.root.isEnabled = viewModel.hasChanges(
            takeIfAvailable(binding.tiCountry)?.contentDescription?.toString() ?: "",
            takeIfAvailable(binding.tiState)?.editText?.text.toString(),
            takeIfAvailable(binding.tiZipCode)?.editText?.text.toString(),
            takeIfAvailable(binding.tiHouse)?.editText?.text.toString(),
            takeIfAvailable(binding.tiAddress)?.editText?.text.toString(),
            takeIfAvailable(binding.tiCity)?.editText?.text.toString()
        )
    }

    override fun updateCustomer(customer: CustomerModel?) {
        customer?.let {
            // Snapshots the address before the form values are applied, so a failed request can
            // restore it.
            address = it.person.address.copy()
            applyFormToCustomer(it)
            super.updateCustomer(it)
        }
    }

    override fun onUpdateCustomerRequestError() {
        // Puts the pre-update snapshot back on the repository's current customer.
        flowbirdRepository.accountRepository.currentCustomer?.person?.address = address
    }

    private fun observeAddress() {
        viewModel.address.observe(viewLifecycleOwner) { address ->
            launchPopulateForm(address)
        }
    }
}
