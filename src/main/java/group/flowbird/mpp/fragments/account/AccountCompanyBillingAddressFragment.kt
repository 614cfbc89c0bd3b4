/*
 * Fills the company billing address form from the current customer's organization address and
 * writes the edited values back into a clone of that customer. The fields and the shared
 * `baseAddressCountryCode` and `baseAddressRegionState` are filled when `setupAddressData` runs.
 * `updateButtonBottomState` enables the bottom button only when the view model reports changes
 * against the form. `updateCustomer` applies the form to a clone and hands it to the base class.
 */
package group.flowbird.mpp.fragments.account

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.R
import group.flowbird.mpp.modifyers.ExistBusinessCustomerModifier
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.viewModel.account.BillingAddressViewModel
import group.flowbird.mpp.views.viewFields.MTextInputLayout
import java.util.Locale

class AccountCompanyBillingAddressFragment(override val trackScreenNameResId: Int? = null) : BaseAddressFragment() {

	/**
	 * Set in onViewCreated only when a context is available, so it stays null otherwise.
	 */
	private var businessCustomerModifier: ExistBusinessCustomerModifier? = null

	private val viewModel: BillingAddressViewModel by viewModels {
		viewModelFactory
	}

	// Company address country, falling back to the account's favourite country
	override var favoriteCountry: String = with(flowbirdRepository.accountRepository.currentCustomer?.organization?.address?.addressCountry) {
		this ?: ParkeonUtils.getFavouriteCountryCode(flowbirdRepository.accountRepository, uiParams)
	}

	override val emptyZipFieldErrorMessageID: Int
		get() = R.string.validation_zipcode_empty

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		context?.let { businessCustomerModifier = ExistBusinessCustomerModifier(it, view, this.lifecycleScope) }
	}

	private fun setupCompanyAddressFields() {
		with(binding) {
			addressTitle.text = getTranslatedString(R.string.CompanyBillingAddress)

			val currentCustomer = flowbirdRepository.accountRepository.currentCustomer
			currentCustomer?.organization?.address?.let { address ->
				tiHouse.editText?.setText(address.streetNumber ?: "")
				tiAddress.editText?.setText(address.streetName ?: "")
				tiZipCode.editText?.setText(address.postalCode ?: "")
				tiCity.editText?.setText(address.addressLocality ?: "")

				// A null or empty organization country falls back to the customer's favourite
				// country code.
				baseAddressCountryCode = address.addressCountry.takeIf { !it.isNullOrEmpty() }
					?: currentCustomer.favouriteCountryCode

				if (baseAddressCountryCode != null) {
					// A locale with an empty language gives the country name in the device's
					// locale, for example "FR" shows as "France" on an English device.
					tiCountry.editText?.setText(Locale("", baseAddressCountryCode.toString()).displayCountry)
				}

				baseAddressRegionState = address.addressRegionState
			}
		}
	}

	override suspend fun updateButtonBottomState() {
		super.updateButtonBottomState()
		with(binding) {
			button.root.isEnabled = with(viewModel) {
				hasChanges(
					country = ParkeonUtils.getCountryCode(tiCountry.takeIfAvailable()?.editText?.text.toString()) ?: "",
					state = tiState.takeIfAvailable()?.editText?.text.toString(),
					zipcode = tiZipCode.takeIfAvailable()?.editText?.text.toString(),
					house = tiHouse.takeIfAvailable()?.editText?.text.toString(),
					address = tiAddress.takeIfAvailable()?.editText?.text.toString(),
					city = tiCity.takeIfAvailable()?.editText?.text.toString()
				)
			}
		}
	}

	override fun updateCustomer(customer: CustomerModel?) {
		// The passed customer is not used. If there is no current customer, nothing reaches the
		// base update.
		flowbirdRepository.accountRepository.currentCustomer?.clone()?.also {
			applyFormFieldsToCustomer(it)
			super.updateCustomer(it)
		}

	}

	private fun applyFormFieldsToCustomer(customer: CustomerModel) {
		with(binding) {
			// Without an organization address, the clone is passed on without form values.
			customer.organization?.address?.let { address ->
				address.postalCode = view?.findViewById<MTextInputLayout>(R.id.ti_zip_code)?.editText?.text.toString()
				address.streetNumber = view?.findViewById<MTextInputLayout>(R.id.ti_house)?.editText?.text.toString()
				address.streetName = view?.findViewById<MTextInputLayout>(R.id.ti_address)?.editText?.text.toString()
				address.addressLocality = view?.findViewById<MTextInputLayout>(R.id.ti_city)?.editText?.text.toString()
				address.addressCountry = baseAddressCountryCode
				// Joined with one space, so "12" and "Main St" give "12 Main St".
				address.streetAddress = "${address.streetNumber} ${address.streetName}"
				// A hidden state field leaves the clone's previous region state untouched.
				if (binding.tiState.visibility == View.VISIBLE)
					address.addressRegionState = binding.pickStateInput.getSelectedValue()
			}
		}
	}

	/**
	 * Company fields and the country code are set before the base setup runs.
	 */
	override fun setupAddressData() = this.setupCompanyAddressFields().also {
		super.setupAddressData()
	}
}
