package group.flowbird.mpp.fragments.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.databinding.BaseAddressFragmentBinding
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.validation.inputLayout.ZipCodeFieldValidator
import kotlinx.coroutines.launch

/**
 * A billing address form (number, street, ZIP code, city, the state where the country has states,
 * country), saved on the signed-in customer (customer/v2 PUT) once its ZIP code passes the check;
 * the screen enables the save button while the form differs from the saved address.
 */
abstract class BaseAddressFragment : ScreenTrackAbstractFragment() {

    override val binding: BaseAddressFragmentBinding
        get() = super.binding as BaseAddressFragmentBinding

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        BaseAddressFragmentBinding.inflate(inflater, container, false)

    /** The form's country (ISO code). */
    var baseAddressCountryCode: String? = null

    /** The form's state, as the state field shows it. */
    var baseAddressRegionState: String?
        get() = binding.pickStateInput.selectedValue
        set(value) = binding.pickStateInput.setSelectedValue(value)

    /** The country of a form whose address names none. */
    open var favoriteCountry: String = ParkeonUtils.getFavouriteCountryCode(flowbirdRepository.accountRepository, uiParams)

    @StringRes
    open val emptyZipFieldErrorMessageID: Int = R.string.validation_billing_zipcode_empty

    private lateinit var zipCodeValidator: ZipCodeFieldValidator

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AbstractActivity)?.setDefaultToolbar(binding.toolbar.root)
        zipCodeValidator = ZipCodeFieldValidator(
            requireContext(), binding.tiZipCode, emptyZipFieldErrorMessageID, R.string.validation_zipcode_digits,
            viewLifecycleOwner.lifecycleScope, afterFocusChangeValidation = false
        )
        binding.pickStateInput.setValues(resources.getTextArray(R.array.us_state_codes))
        binding.button.root.text = getTranslatedString(R.string.address_save)
        binding.button.root.isEnabled = false
        binding.button.root.setOnClickListener { onSaveClicked() }
        setupAddressData()
        with(binding) {
            listOf(tiHouse, tiAddress, tiZipCode, tiCity, tiState).forEach { field ->
                field.editText?.doAfterTextChanged { viewLifecycleOwner.lifecycleScope.launch { updateButtonBottomState() } }
            }
        }
    }

    /** Shows the state field when the form's country is the United States, whose states it offers. */
    open fun setupAddressData() {
        binding.tiState.visibility = if ((baseAddressCountryCode ?: favoriteCountry) == US) View.VISIBLE else View.GONE
    }

    /** The form changed: a field's error goes until the next save. */
    open suspend fun updateButtonBottomState() {
        binding.tiZipCode.error = null
    }

    private fun onSaveClicked() {
        viewLifecycleOwner.lifecycleScope.launch {
            zipCodeValidator.country = baseAddressCountryCode ?: favoriteCountry
            if (zipCodeValidator.validate(null)) {
                updateCustomer(flowbirdRepository.accountRepository.currentCustomer)
            }
        }
    }

    /** Sends the customer the screen filled in; the server's answer becomes the current customer and the screen closes. */
    open fun updateCustomer(customer: CustomerModel?) {
        customer ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            displayProgressDialog()
            val result = BaseRepository.safeApiCall { Rest.updateEmailCustomer(customer) }
            hideProgressDialog()
            when (result) {
                is HttpResult.Success -> {
                    result.data?.let { flowbirdRepository.accountRepository.currentCustomer = it }
                    activity?.onBackPressed()
                }
                is HttpResult.Error -> {
                    onUpdateCustomerRequestError()
                    onUserErrorResponse(result.parkeonApiError)
                }
            }
        }
    }

    /** A refused save: the screen puts back what it changed on the current customer. */
    open fun onUpdateCustomerRequestError() {
    }

    /** The field while it is shown, else null. */
    fun <T : View> takeIfAvailable(view: T): T? = view.takeIfAvailable()

    fun String.firstCap(): String = replaceFirstChar { it.titlecase() }

    private companion object {
        const val US = "US"
    }
}

/** The address form's field while it is shown, else null. */
fun <T : View> T.takeIfAvailable(): T? = takeIf { it.visibility == View.VISIBLE }
