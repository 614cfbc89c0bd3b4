package group.flowbird.mpp.fragments.registration

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.ManualRegistrationActivity
import group.flowbird.mpp.databinding.EulaLayoutBinding
import group.flowbird.mpp.fingerprint.CredentialsKeeper
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.utils.getParkeonSharedPreference
import group.flowbird.mpp.utils.observeInLifecycle
import group.flowbird.mpp.validation.fieldsValidator.BasePrivateRegistrationFieldValidator
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.views.viewFields.PhoneTextInputLayout
import kotlinx.coroutines.flow.onEach

/**
 * The sign-up form shared by the e-mail and social registrations: its fields and their checks,
 * the login's availability check, the customer's creation and the errors of that creation.
 */
abstract class AbstractSocialRegistrationFragment : BaseRegistrationFragment() {

    open val mailTextInputField: TextInputLayout? = null
    open val passwordTextInputField: TextInputLayout? = null
    open val phoneSelectionInputField: PhoneTextInputLayout? = null
    open val eulaLayoutBinding: EulaLayoutBinding? = null
    open val finishButton: Button? = null

    lateinit var registrationValidator: BasePrivateRegistrationFieldValidator
        private set

    /** Set while the customer is being created, so that a refusal is shown on the form. */
    private var creatingCustomer = false

    abstract fun initValidator(context: Context): BasePrivateRegistrationFieldValidator

    open fun initViews(savedInstanceState: Bundle?) {
        registrationValidator = initValidator(requireContext())
        phoneSelectionInputField?.setRegionCode(
            ParkeonUtils.getFavouriteCountryCode(flowbirdRepository.accountRepository, uiParams)
        )
        mailTextInputField?.isVisible = uiParams.isEmailVisibilityEnabled
        eulaLayoutBinding?.eulaCheckbox?.setOnCheckedChangeListener { _, _ -> updateFinishButtonAvailability() }
        finishButton?.setOnClickListener { onFinishButtonClicked() }
        updateFinishButtonAvailability()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(savedInstanceState)
        viewModel.customerModelResult.onEach {
            creatingCustomer = false
            onCustomerSuccessCreated(it)
        }.observeInLifecycle(viewLifecycleOwner)
    }

    abstract fun onFinishButtonClicked()

    /** The form's checks: every shown field valid and the terms accepted. */
    open suspend fun validate(): Boolean? {
        return registrationValidator.validate() && termsAccepted()
    }

    /**
     * Checks the form; a valid form with an e-mail login has the login's availability asked first
     * (the answer comes in checkAvailableCustomerResult), else the action runs.
     */
    suspend fun validateCredentialsAndActionsInvoke(onValid: () -> Unit, onInvalid: () -> Unit) {
        if (validate() != true) {
            requestFocusToFirstErrorField()
            onInvalid()
            return
        }
        updateNewCustomer()
        val email = mailTextInputField?.takeIf { it.isVisible }?.editText?.text?.toString()?.trim()
        if (!email.isNullOrEmpty()) {
            viewModel.checkAvailableCustomer(email)
        } else {
            onValid()
        }
    }

    /** The finish button is enabled once every shown field is filled in and the terms are accepted. */
    fun updateFinishButtonAvailability() {
        val filled = listOfNotNull(mailTextInputField, passwordTextInputField, phoneSelectionInputField)
            .filter { it.isVisible }
            .all { !it.editText?.text.isNullOrBlank() }
        finishButton?.isEnabled = filled && termsAccepted()
    }

    /** The terms are accepted, or the form does not show them. */
    private fun termsAccepted(): Boolean =
        eulaLayoutBinding?.takeIf { it.root.isVisible }?.eulaCheckbox?.isChecked ?: true

    fun requestFocusToFirstErrorField() {
        listOfNotNull(mailTextInputField, passwordTextInputField, phoneSelectionInputField)
            .firstOrNull { it.error != null }
            ?.editText?.requestFocus()
    }

    fun displayEmailUsed() {
        mailTextInputField?.error = getTranslatedString(R.string.already_used_email)
    }

    fun displayDuplicatePhone() {
        phoneSelectionInputField?.error = getTranslatedString(R.string.field_duplicate_ctrl_id)
    }

    /** Creates the customer the form describes. */
    fun performCreateCustomerRequest() {
        updateNewCustomer()
        creatingCustomer = true
        viewModel.createEmailCustomer()
    }

    /** Verifies the telephone before the customer is created. */
    fun verifyPhone() {
        (activity as? ManualRegistrationActivity)?.openPhoneVerificationScreen(viewModel.newCustomer?.phone, false)
    }

    /** The new customer signs in: it becomes the current customer, then the JWT is asked for. */
    open fun onCustomerSuccessCreated(customer: CustomerModel) {
        customer.password = viewModel.newCustomer?.password
        flowbirdRepository.accountRepository.currentCustomer = customer
        customer.login?.let { credentialsKeeper.saveLogin(it) }
        getJwtIfNeeded(customer)
    }

    /** A refused creation the form has no field for. */
    abstract fun onUndefinedCustomerCreateUnSuccessResponseMessage(parkeonApiError: ParkeonApiError)

    override fun onUnSuccessResponse(error: ParkeonApiError?) {
        if (creatingCustomer && error != null) {
            creatingCustomer = false
            onUndefinedCustomerCreateUnSuccessResponseMessage(error)
        } else {
            super.onUnSuccessResponse(error)
        }
    }

    /** A social sign-up keeps the network's token as the customer's credentials. */
    override fun setBasicAuthString() {
        val token = flowbirdRepository.accountRepository.ssoToken ?: return
        val type = when (viewModel.getRegisterType()) {
            RegistrationViewModel.RegistrationType.FB_PRIVATE_REGISTRATION, RegistrationViewModel.RegistrationType.FB_BUSINESS_REGISTRATION -> CredentialsKeeper.SocialAuthType.FACEBOOK
            else -> CredentialsKeeper.SocialAuthType.GOOGLE
        }
        credentialsKeeper.setSocialAuthData(token, type)
    }

    protected fun saveLoginType(type: String) {
        context?.getParkeonSharedPreference()?.edit()?.putString(KEY_LOGIN_TYPE, type)?.apply()
    }

    protected fun showAlertDialog(@StringRes message: Int, listener: (DialogInterface, Int) -> Unit) {
        val context = context ?: return
        Popup(context, uiParams).apply {
            setMessage(message)
            setPositiveButton(R.string.dialog_ok, listener)
        }.show()
    }

    /** The form's texts again, in the language of the given context. */
    open fun updateLocalization(localizedContext: Context?) {
        localizedContext ?: return
        finishButton?.text = localizedContext.getString(R.string.btn_finish)
    }

    companion object {
        const val KEY_LOGIN_TYPE = "group.flowbird.mpp.login_type"
    }
}
