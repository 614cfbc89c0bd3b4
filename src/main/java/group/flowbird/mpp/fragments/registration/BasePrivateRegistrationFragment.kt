/*
 * Drives the personal-account registration screen that concrete subclasses build on, adding an
 * optional language picker, phone-verification routing and a fingerprint offer after sign-up.
 * Pressing finish logs an analytics event, then validates under a progress bar; on success
 * routeAfterValidation either creates the customer, opens the second-step fragment or starts phone
 * verification. The view model's checkAvailableCustomerResult flow, observed from onViewCreated,
 * maps a status code to a field error or to similar routing. Once a customer is created, the
 * fingerprint dialog may run first, and the held pendingCustomer is then passed to the superclass
 * completion.
 */
package group.flowbird.mpp.fragments.registration

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.CountrySelectionActivity
import group.flowbird.mpp.activities.LoginActivity
import group.flowbird.mpp.activities.ThankYouPrivateActivity
import group.flowbird.mpp.databinding.PrivateRegistrationFragmentBinding
import group.flowbird.mpp.fingerprint.FingerprintAuthentic
import group.flowbird.mpp.holders.CountryHolder
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.utils.FlowObserver
import group.flowbird.mpp.utils.MigrationUtils
import group.flowbird.mpp.utils.ProgressBarJobUtils
import group.flowbird.mpp.utils.isNotNullOrEmpty
import group.flowbird.mpp.utils.toServerFormatString
import group.flowbird.mpp.utils.errorManagement.ErrorWording
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.validation.fieldsValidator.BasePrivateRegistrationFieldValidator
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.BasePrivateRegistrationFragmentSetter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

abstract class BasePrivateRegistrationFragment : AbstractSocialRegistrationFragment() {

    /**
     * Open so that subclasses can supply their own setter; initViews uses it to apply uiParams to
     * the binding.
     */
    protected open val fragmentSetter: BasePrivateRegistrationFragmentSetter = BasePrivateRegistrationFragmentSetter()

    override val screenTrackedParams: List<Pair<Int, String>>?
        get() = arrayListOf(Pair(R.string.analytics_screen_name, getString(R.string.screen_private_registration)))
    override val thankYouClass: Class<*>
        get() = ThankYouPrivateActivity::class.java

    /**
     * Set only in onViewCreated, and only when the host is an AbstractActivity; while it is null,
     * onCustomerSuccessCreated skips the fingerprint branch.
     */
    private var fingerprintAuthentic: FingerprintAuthentic? = null
    /**
     * Holds the created customer while the fingerprint dialog is open, so that each of its
     * callbacks can pass it on to the superclass completion.
     */
    private var pendingCustomer: CustomerModel? = null

    /**
     * Null entries are skipped. Each watcher clears its own layout's error as soon as the text
     * changes and re-checks the finish button, so an old validation message goes away while the
     * user types.
     */
    protected fun applyAfterTextChangedListener(textInputFieldsArray: Array<TextInputLayout?>) {
        for (layout in textInputFieldsArray) {
            if (layout != null) {
                layout.editText?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        layout.error = null
                        updateFinishButtonAvailability()
                    }

                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
                })
            }
        }
    }

    /**
     * Called from initViews and again from updateLocalization, so the hints follow a language
     * picked on this screen.
     */
    protected open fun applyLocalization() {
        mailTextInputField?.hint = getTranslatedString(R.string.private_registration_email_hint)
        passwordTextInputField?.hint = getTranslatedString(R.string.registration_password_field)
    }

    // A language must be selected when the language selection feature is enabled
    override suspend fun validate(): Boolean? {
        // Returns before the superclass validators run; onFinishButtonClicked checks the same
        // condition in its second lambda to show the mandatory-field dialog.
        if (uiParams.isLanguageSelectionFeatureEnabled && viewModel.selectedLanguage == null) {
            return false
        }
        return super.validate()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        (binding as? PrivateRegistrationFragmentBinding)?.apply {
            fragmentSetter.setParams(this, uiParams)
            languageSelectionDataLayout.isVisible = uiParams.isLanguageSelectionFeatureEnabled
            languageSelectionDataLayout.setOnClickListener {
                launchCountrySelection()
            }
            applyLocalization()
        }
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts. On
     * RESULT_OK it reads a CountryHolder extra, using the typed overload from API 33 on and the
     * deprecated one below that. A missing extra stores null in selectedLanguage. The context
     * returned by setLanguage goes to updateLocalization, which does nothing if it is null.
     */
    private val countrySelectionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                @Suppress("DEPRECATION")
                val selectedLanguage = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    it.data?.getSerializableExtra("com.parkeon-mpp.androidapp.language_label_bundle_key") as? CountryHolder
                } else {
                    it.data?.getSerializableExtra(
                        "com.parkeon-mpp.androidapp.language_label_bundle_key",
                        CountryHolder::class.java
                    )
                }
                viewModel.selectedLanguage = selectedLanguage
                updateLocalization(
                    ApplicationParkeon.setLanguage(
                        activity,
                        viewModel.selectedLanguage?.locale?.language
                    )
                )
            }
        }

    private fun launchCountrySelection() {
        // Nothing is launched while the fragment is detached from a context.
        context?.let {
            countrySelectionLauncher.launch(CountrySelectionActivity.getIntent(it, true))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null or non-AbstractActivity host ends setup here, so neither the fingerprint helper
        // nor the flow observer is created.
        val abstractActivity = (activity as AbstractActivity?) ?: return
        fingerprintAuthentic = FingerprintAuthentic(abstractActivity)

        // onEach is lazy; the observer below collects it. Code 200 marks the email or phone as
        // taken, 204 and 205 continue registration, and any other code shows the account-exists
        // error. For example, 205 with verification on, two-step off and the trigger
        // "beforeRegistration" calls verifyPhone.
        val availableCustomer = viewModel.checkAvailableCustomerResult.onEach {
            when (it) {
                200 -> {
                    if (uiParams.isEmailVisibilityEnabled) {
                        displayEmailUsed()
                    } else {
                        displayDuplicatePhone()
                    }
                    requestFocusToFirstErrorField()
                    updateFinishButtonAvailability()
                }

                204,
                205 -> {
                    if (uiParams.isPhoneNumberVerificationEnabled) {
                        if (uiParams.isRegistrationTwoStepsEnabled) {
                            screenManager?.goToFragment(PrivateSecondStepRegistrationFragment::class.java.canonicalName)
                        } else if (MigrationUtils.getPhoneVerificationTrigger(viewModel.newCustomer) == "beforeRegistration") {
                            verifyPhone()
                        } else {
                            performCreateCustomerRequest()
                        }
                    } else {
                        performCreateCustomerRequest()
                    }
                }

                else -> showAccountAlreadyExistsError()
            }

        }
        // All the handling sits in onEach above; this observer, bound to the view lifecycle owner,
        // collects the flow and needs no callback body.
        FlowObserver(viewLifecycleOwner, availableCustomer) { }
    }

    override fun onFinishButtonClicked() {
        // A missing checkbox counts as unchecked. The chosen client-id string is sent as the
        // thread-name analytics parameter.
        val receiveEmails = eulaLayoutBinding?.emailSubscriptionCheckbox?.isChecked ?: false
        val clientId = if (receiveEmails) {
            R.string.client_id_parkeon_receive_emails
        } else {
            R.string.client_id_parkeon
        }
        val eventName = getString(R.string.analytics_registration_personal_details_submit)
        val params = Bundle()
        params.putString(getString(R.string.analytics_param_thread_name), getString(clientId))
        trackEvent(eventName, params)

        // The progressbar needs to be displayed while validating
        with(ProgressBarJobUtils) {
            // The launched job is passed to manageProgressbarVisibility, which comes from
            // ProgressBarJobUtils through with. The first lambda does the routing; the second
            // shows the dialog only when a required language is missing.
            lifecycleScope.launch {
                validateCredentialsAndActionsInvoke({ routeAfterValidation() }) {
                    if (uiParams.isLanguageSelectionFeatureEnabled && viewModel.selectedLanguage == null) {
                        showAlertDialog(
                            message = R.string.field_mandatory_control,
                            listener = { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                        )
                    }
                }
            }.manageProgressbarVisibility()
        }
    }

    /**
     * Social registrations defer to the superclass. Otherwise the login comes from the current
     * customer, or else from the new customer's email or phone, depending on email visibility. The
     * password, the remember-me copy and the login type are saved only when both login and
     * password text are non-empty.
     */
    override fun setBasicAuthString() {
        if (viewModel.isSocialRegistration) {
            super.setBasicAuthString()
        } else {
            val login =
                flowbirdRepository.accountRepository.currentCustomer?.login
                    ?: if (uiParams.isEmailVisibilityEnabled) viewModel.newCustomer?.email else viewModel.newCustomer?.phone
            val password = passwordTextInputField?.editText?.text
            if (login.isNotNullOrEmpty() && password.isNotNullOrEmpty()) {
                flowbirdRepository.accountRepository.currentCustomer?.password =
                    password.toString()
                if (uiParams.isRememberMeEnabled) {
                    credentialsKeeper.savePassword(password.toString())
                }
                val loginType =
                    if (uiParams.isEmailVisibilityEnabled) LoginActivity.LogInType.EMAIL else LoginActivity.LogInType.PHONE
                saveLoginType(loginType.type)
            }
        }
    }

    override fun onCustomerSuccessCreated(customer: CustomerModel) {
        // Offered only for non-social sign-ups on devices where fingerprint is available. All
        // three dialog callbacks finish through the superclass with pendingCustomer, and the error
        // callback logs first. An empty login or password skips the dialog.
        if (fingerprintAuthentic?.isFingerprintAvailable() == true && !viewModel.isSocialRegistration) {
            val login = if (uiParams.isEmailVisibilityEnabled)
                viewModel.newCustomer?.email
            else
                viewModel.newCustomer?.phone
            val password = viewModel.newCustomer?.password
            if (!login.isNullOrEmpty() && !password.isNullOrEmpty()) {
                pendingCustomer = customer
                credentialsKeeper.saveLogin(login)
                fingerprintAuthentic?.showSuggestFingerprintUsageDialog(
                    password,
                    {
                        pendingCustomer?.let {
                            super.onCustomerSuccessCreated(it)
                        }
                    },
                    { _ ->
                        pendingCustomer?.let {
                            super.onCustomerSuccessCreated(it)
                        }
                    },
                    { errorCode: Int, errString: CharSequence ->
                        Log.e("Biometry authentication", "$errorCode: $errString")
                        pendingCustomer?.let {
                            super.onCustomerSuccessCreated(it)
                        }
                    }
                )
            } else {
                super.onCustomerSuccessCreated(customer)
            }
        } else {
            super.onCustomerSuccessCreated(customer)
        }
    }

    override fun onUndefinedCustomerCreateUnSuccessResponseMessage(parkeonApiError: ParkeonApiError) {
        // A suspicious plate goes to the generic failure handling, an invalid phone number is
        // shown on the phone field, and every other wording shows the account-exists error.
        when (parkeonApiError.errorWording) {
            ErrorWording.SUSPICIOUS_LICENSE_PLATE -> onUnSuccessResponse(parkeonApiError)
            ErrorWording.FIELD_TELEPHONE_INVALID -> {
                phoneSelectionInputField?.setError(
                    getTranslatedString(
                        (ErrorWording.FIELD_TELEPHONE_INVALID.messageId)
                    )
                )
            }

            else -> {
                showAccountAlreadyExistsError()
            }
        }
    }

    /**
     * With verification off and no trigger, the customer is created at once. Otherwise two-step
     * mode opens the second fragment, and without it a "beforeRegistration" trigger verifies the
     * phone first. For example, verification off, trigger "beforeRegistration" and two-step off
     * leads to verifyPhone.
     */
    internal fun routeAfterValidation() {
        val phoneVerificationTrigger =
            MigrationUtils.getPhoneVerificationTrigger(viewModel.newCustomer)
        if (!uiParams.isPhoneNumberVerificationEnabled &&
            phoneVerificationTrigger == null
        ) {
            performCreateCustomerRequest()
        } else {
            if (uiParams.isRegistrationTwoStepsEnabled) {
                screenManager?.goToFragment(PrivateSecondStepRegistrationFragment::class.java.canonicalName)
            } else {
                if (phoneVerificationTrigger == "beforeRegistration") {
                    verifyPhone()
                } else {
                    performCreateCustomerRequest()
                }
            }
        }
    }

    /**
     * Reports a tracked exception through the application, then puts the error on the email field
     * or the phone field, matching the identifier in use.
     */
    private fun showAccountAlreadyExistsError() {
        (activity?.applicationContext as? ApplicationParkeon)?.sendGAException(getString(R.string.stats_registration_login_already_exists), false)
        if (uiParams.isEmailVisibilityEnabled) {
            mailTextInputField?.error = getTranslatedString(R.string.already_used_email)
        } else {
            phoneSelectionInputField?.error = getTranslatedString(R.string.field_duplicate_ctrl_id)
        }
    }

    /**
     * newCustomer is asserted non-null whenever a context exists. The phone is copied in server
     * format only when its field is visible. Empty email or password fields leave the earlier
     * login or password unchanged.
     */
    override fun updateNewCustomer() {
        super.updateNewCustomer()
        context?.let { ctx ->
            viewModel.newCustomer!!.apply {
                phoneSelectionInputField?.takeIf { it.isVisible }?.let {
                    this.updatePhone(registrationValidator.getPhoneNumber().toServerFormatString(ctx))
                    viewModel.newCustomer?.updatePhoneReminder(this.phone)
                }
                mailTextInputField?.editText?.text?.takeIf { it.isNotEmpty() }?.let {
                    this.login = it.toString()
                }

                passwordTextInputField?.editText?.text?.takeIf { it.isNotEmpty() }?.let {
                    this.updatePassword(it.toString())
                }
            }
        }
    }

    /**
     * A null context is ignored; otherwise the hints are re-applied after the superclass update.
     */
    override fun updateLocalization(localizedContext: Context?) {
        localizedContext?.let {
            super.updateLocalization(it)
            applyLocalization()
        }
    }

    /**
     * Passes the three fields and lifecycleScope, with null as the last argument.
     */
    override fun initValidator(context: Context): BasePrivateRegistrationFieldValidator {
        return BasePrivateRegistrationFieldValidator(
            context,
            passwordTextInputField,
            mailTextInputField,
            phoneSelectionInputField,
            lifecycleScope,
            null
        )
    }
}
