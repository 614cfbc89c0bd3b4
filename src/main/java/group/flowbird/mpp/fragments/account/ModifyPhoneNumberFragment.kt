/*
 * Lets the signed-in customer change the phone number on their account, with an optional detour
 * through a phone verification screen. On view creation it reads the customer from the account
 * repository, fills in the input and its region, and sets up a validator, a country picker and a
 * text watcher that keep the confirm button current. Confirming first validates offline. It then
 * shows a confirmation dialog, opens verification directly, or checks availability with a HEAD
 * request. A 204 from that check writes the new phone onto the repository's customer and sends the
 * customer to the server, and the old phone is put back if that request fails.
 */
package group.flowbird.mpp.fragments.account

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.google.i18n.phonenumbers.Phonenumber
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.activities.CountrySelectionActivity
import group.flowbird.mpp.activities.ManualRegistrationActivity
import group.flowbird.mpp.activities.VerifyNewPhoneActivity
import group.flowbird.mpp.databinding.ModifyPhoneNumberFragmentBinding
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.holders.CountryHolder
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.utils.MigrationUtils
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.getRegionCodeForCountryCode
import group.flowbird.mpp.utils.parsePhoneNumber
import group.flowbird.mpp.utils.toServerFormatString
import group.flowbird.mpp.utils.ProgressBarJobUtils
import group.flowbird.mpp.validation.validator.PhoneValidator
import group.flowbird.mpp.views.IosStyleSnackBar
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.ModifyPhoneNumberFragmentSetter
import kotlinx.coroutines.launch

/**
 * The constructor argument is exposed unchanged as the overridden trackScreenNameResId of the
 * screen-tracking base; it defaults to null.
 */
open class ModifyPhoneNumberFragment(trackScreenNameResId: Int? = null) : ScreenTrackAbstractFragment() {

    protected var phoneValidator: PhoneValidator? = null
    /**
     * The number the customer had when the screen opened. It is compared with the typed number to
     * decide whether anything changed, and is replaced after a successful save.
     */
    protected var phoneNumber: Phonenumber.PhoneNumber? = null
    /**
     * The phone in effect before updateCustomer overwrote it; restorePhone uses it to roll back
     * when the update request fails.
     */
    protected var cachedPhoneNumber: String? = null
    /**
     * Both flags are read from the customer once in onViewCreated; verifyAfterRegistration is true
     * only when the trigger equals "afterRegistration".
     */
    private var telephoneVerificationActive: Boolean = false
    private var verifyAfterRegistration: Boolean = false
    protected var currentCustomer: CustomerModel? = null

    override val trackScreenNameResId: Int? = trackScreenNameResId

    /**
     * Both launchers are registered as field initialisers because AndroidX requires
     * registerForActivityResult to be called before the fragment is created.
     */
    private val countrySelectionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onCountrySelected(it) }
    private val phoneVerificationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onPhoneVerificationReturned(it) }


    /**
     * Open so subclasses can take the number from elsewhere; the base version stores whatever
     * parsePhoneNumber returns for the profile telephone.
     */
    protected open fun initPhoneNumber(customer: CustomerModel) {
        phoneNumber = customer.person.telephone.parsePhoneNumber()
    }


    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return ModifyPhoneNumberFragmentBinding.inflate(inflater, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes every item already in the menu so this screen shows no menu actions.
        menu.clear()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity ?: return

        // toolbar
        val authenticatedActivity = (activity as? AuthenticatedActivity)
        authenticatedActivity?.let {
            it.setDefaultToolbar(typedBinding.toolbar.root)
        }
        setHasOptionsMenu(true)

        // params
        ModifyPhoneNumberFragmentSetter().setParams(binding, uiParams)
        // performUpdateCustomerRequest sends this reference, while updateCustomer and the result
        // callbacks read the repository's current customer again.
        currentCustomer = flowbirdRepository.accountRepository.currentCustomer

        typedBinding.apply {
            // Hide the toolbar layout if the current activity is ManualRegistrationActivity
            if (activity is ManualRegistrationActivity) {
                toolbar.root.visibility = View.GONE
            }
            telephoneVerificationActive = MigrationUtils.isTelephoneVerificationActive(currentCustomer)
            verifyAfterRegistration = MigrationUtils.getPhoneVerificationTrigger(currentCustomer) == "afterRegistration"
            // Runs before initPhoneNumber and before the field is filled. The watcher added below
            // is not yet attached when setText runs, so this call sees the field as it was
            // inflated.
            currentCustomer?.let {
                updateConfirmButton(it)
                initPhoneNumber(it)
            }
            // The region falls back to the configured favourite country. When a stored number
            // exists, its country calling code is mapped to a region code instead.
            var regionCode = uiParams.defaultFavouriteCountry
            phoneNumber?.let { phone ->
                phoneSelectionInputField.editText?.setText(phone.nationalNumber.toString())
                regionCode = phone.countryCode.getRegionCodeForCountryCode()
                phoneSelectionInputField.setRegionCode(regionCode)
            }
            // Reached only without a stored number, so the favourite-country default is applied.
            if (phoneNumber == null)  {
                phoneSelectionInputField.setRegionCode(regionCode)
            }
            // onFinishButtonClicked and onCountrySelected call offlineValidation on this
            // validator, and its getPhoneNumber supplies the number that is submitted.
            phoneValidator = PhoneValidator(activity, phoneSelectionInputField, lifecycleScope, true, null)
            // launch of country selector
            if (!uiParams.defaultFavouriteCountry.equals("HK", ignoreCase = true)) {
                // A missing context returns from onViewCreated entirely, which also skips
                // attaching the confirm listener and the text watcher below.
                val context = context ?: return
                phoneSelectionInputField.setStartIconOnClickListener { onCountrySelectionClicked(context, it) }
            }
            btnComfirm.setOnClickListener {  onConfirmClicked(it) }
            phoneSelectionInputField.editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                    // Empty function in layman's terms
                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    // Empty function in layman's terms
                }

                // Each edit clears the previous validation error and recomputes whether confirming
                // is allowed.
                override fun afterTextChanged(editable: Editable) {
                    phoneSelectionInputField.error = null
                    updateConfirmButton(currentCustomer)
                }
            })
        }
    }

    /**
     * Only RESULT_OK results are handled. The chosen country's isoLocale becomes the input region,
     * and the typed number is revalidated against it before the button is recomputed.
     */
    private fun onCountrySelected(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            return
        }
        val countryLabel = result.data?.getSerializableExtra(
            "com.parkeon-mpp.androidapp.country_label_bundle_key"
        ) as CountryHolder
        typedBinding.phoneSelectionInputField.setRegionCode(countryLabel.isoLocale)
        phoneValidator?.offlineValidation()

        updateConfirmButton(flowbirdRepository.accountRepository.currentCustomer)
    }

    /**
     * After a successful verification the button is refreshed and, 300 ms later on the main
     * looper, the screen is left through the activity's back handling.
     */
    private fun onPhoneVerificationReturned(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            return
        }
        updateConfirmButton(flowbirdRepository.accountRepository.currentCustomer)
        Handler(Looper.getMainLooper()).postDelayed({ navigateBack() }, 300)
    }

    private fun navigateBack() {
        activity?.onBackPressed()
    }

    private fun onCountrySelectionClicked(context: Context, it: View) {
        val intent = CountrySelectionActivity.getIntent(context, false, true)
        countrySelectionLauncher.launch(intent)
    }

    /**
     * Passes the server-formatted number under the "identifier" extra. FLAG_ACTIVITY_CLEAR_TOP
     * means that if the activity is already in the task, the activities above it are cleared.
     */
    private fun openPhoneVerification(phoneNumber: String) {
        activity?.let {
            val intent = Intent(it, VerifyNewPhoneActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("identifier", phoneNumber)
            phoneVerificationLauncher.launch(intent)
        }
    }

    private fun onConfirmClicked(it: View) {
        onFinishButtonClicked()
    }

    /**
     * Nothing happens unless offline validation passes. When verification is off, the number goes
     * straight to the availability check.
     */
    protected open fun onFinishButtonClicked() {
        if (phoneValidator?.offlineValidation() == true) {
            hideSoftKeyboard()
            if (telephoneVerificationActive) {
                val finalPhoneNumber = getPhoneNumber(phoneValidator?.getPhoneNumber())
                val currentTelephoneStatus = currentCustomer?.person?.telephoneStatusValue
                // Example: an unverified customer confirming the unchanged number skips the dialog
                // and goes to verification. A verified customer, or anyone with a changed number,
                // must accept the resend prompt before the availability check.
                if (currentTelephoneStatus == "verified" ||
                    getPhoneNumber(phoneNumber) != finalPhoneNumber) {
                    showConfirmationDialog()
                } else if (finalPhoneNumber != null) {
                    openPhoneVerification(finalPhoneNumber)
                }
            } else {
                checkPhoneAvailability()
            }
        }
    }

    /**
     * Only the positive button continues, to checkPhoneAvailability; cancelling leaves the
     * customer untouched.
     */
    private fun showConfirmationDialog() {
        activity?.let {
            val popup = Popup(it, uiParams, R.style.AccountManagement)
            with(popup) {
                setMessage(R.string.phone_verification_resend_msg)
                setNegativeButton(R.string.cancel)
                setPositiveButton(R.string.dialog_ok, object: DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, id: Int) {
                        checkPhoneAvailability()
                    }
                })
                show()
            }
        }
    }

    private fun checkPhoneAvailability() {
        // Stops without feedback if the validator gives no number or there is no context to format
        // it.
        val selectedPhone = getPhoneNumber(phoneValidator?.getPhoneNumber()) ?: return

        with(ProgressBarJobUtils) {
            lifecycleScope.launch {
                when (val result = BaseRepository.safeApiCall { Rest.headCustomerForLoggedUser(selectedPhone) }) {
                    is HttpResult.Success -> {
                        when (result.code) {
                            // A 204 from the HEAD check is taken to mean the number is free; any
                            // other success code is reported as a duplicate. Order matters:
                            // updateCustomer writes the new phone before
                            // performUpdateCustomerRequest sends the customer.
                            204 -> {
                                updateCustomer()
                                performUpdateCustomerRequest()
                            }
                            else -> displayDuplicatePhone()
                        }
                    }
                    is HttpResult.Error -> {
                        // API errors are translated into a message through the user-updating error
                        // table.
                        displayMessage(UserErrorProvider.getUserErrorMessageResID(result.parkeonApiError, Constants.USER_UPDATING_ERRORS))
                    }
                }
            }.manageProgressbarVisibility()
        }
    }

    private fun displayDuplicatePhone() {
        displayMessage(R.string.phone_duplication_error)
    }

    /**
     * Saves the previous phone in cachedPhoneNumber before overwriting it, so a failed request can
     * be undone. Does nothing if there is no customer or no valid number.
     */
    protected open fun updateCustomer() {
        val customer = flowbirdRepository.accountRepository.currentCustomer ?: return
        val updatedPhone = getPhoneNumber(phoneValidator?.getPhoneNumber()) ?: return

        cachedPhoneNumber = customer.phone
        customer.updatePhone(updatedPhone)
    }

    /**
     * Returns null when either the context or the number is missing. Callers compare these
     * strings, so two null inputs count as equal.
     */
    protected fun getPhoneNumber(phoneNumber: Phonenumber.PhoneNumber?) =
        context?.let { phoneNumber?.toServerFormatString(it) }

    /**
     * Records the change twice, once as a general modification event and once as a personal-data
     * update event.
     */
    private fun trackPhoneUpdate() {
        trackEvent(
            getString(R.string.stats_category_general_modification),
            getString(R.string.stats_action_adjust),
            getString(R.string.stats_label_phone_number),
        )
        trackEvent(
            getString(R.string.firebase_analytics_categpry_user),
            getString(R.string.firebase_analytics_action_update_personal_data),
        )
    }

    /**
     * Sends the cached customer to the server. On success it stores the response as the current
     * customer in both the repository and this fragment. On error it rolls the phone back and
     * hands the error to the base class.
     */
    protected open fun performUpdateCustomerRequest() {
        val modifiedCustomer = currentCustomer ?: return
        with(ProgressBarJobUtils) {
            lifecycleScope.launch {
                when (val result = BaseRepository.safeApiCall { Rest.updateEmailCustomer(modifiedCustomer) }) {
                    is HttpResult.Success -> {
                        val updatedCustomer = result.data
                        if (updatedCustomer != null) {
                            flowbirdRepository.accountRepository.currentCustomer = updatedCustomer
                            currentCustomer = updatedCustomer

                            // If the saved login passes the favourite-country phone check, it is
                            // replaced by the new phone and the stored fingerprint password is
                            // cleared with it.
                            credentialsKeeper.login?.let { oldLogin ->
                                if (ParkeonUtils.isCorrectPhoneOfFavouriteCountry(uiParams, oldLogin, flowbirdRepository)) {
                                    updatedCustomer.phone?.let {
                                        credentialsKeeper.saveLogin(it)
                                        credentialsKeeper.saveFingerprintPassword(null)
                                    }
                                }
                            }
                            trackPhoneUpdate()

                            // The phone is read from modifiedCustomer, the object that was sent,
                            // not from the server response.
                            val customerPhoneNumber = modifiedCustomer.phone
                            if (customerPhoneNumber != null) {
                                phoneNumber = customerPhoneNumber.parsePhoneNumber()
                                // In manual registration this posts notification 74 and goes back.
                                // Otherwise the customer is sent to verification when verification
                                // is active and triggered after registration, or else sees a
                                // snackbar whose callback goes back.
                                if (activity is ManualRegistrationActivity) {
                                    NotificationCenter.notify(74)
                                    activity?.onBackPressed()
                                } else {
                                    if (telephoneVerificationActive && verifyAfterRegistration) {
                                        openPhoneVerification(customerPhoneNumber)
                                    } else {
                                        IosStyleSnackBar.showSnackBar(
                                            activity,
                                            R.id.activityRoot,
                                            uiParams,
                                            getTranslatedString(R.string.dashboard_phone_rectified_snackbar_text),
                                            { activity?.onBackPressed() }
                                        )
                                    }
                                }
                            }
                            // Recomputed after phoneNumber was replaced, so a field still showing
                            // the saved number counts as unchanged.
                            updateConfirmButton(modifiedCustomer)
                        }
                    }
                    is HttpResult.Error -> {
                        // Puts back the phone saved by updateCustomer before the API error is
                        // shown.
                        restorePhone(cachedPhoneNumber)
                        super.onUserErrorResponse(result.parkeonApiError)
                    }
                }
            }.manageProgressbarVisibility()
        }
    }

    /**
     * Checks run in priority order. A changed number, or any number while in manual registration,
     * enables "finish". An unchanged number that still needs verification after registration
     * enables the verification label. Anything else shows "finish" disabled. Example: a customer
     * whose stored number is unverified retypes the same digits; with both verification flags set,
     * the button offers verification.
     */
    protected open fun updateConfirmButton(currentCustomer: CustomerModel?) {
        typedBinding.apply {
            phoneSelectionInputField.editText?.let { editText ->
                val phoneNumber = editText.text.toString().parsePhoneNumber(phoneSelectionInputField.getRegionCode())
                if (getPhoneNumber(phoneNumber) != getPhoneNumber(this@ModifyPhoneNumberFragment.phoneNumber)) {
                    updateConfirmButtonText(R.string.btn_finish)
                    btnComfirm.isEnabled = true
                } else if (activity is  ManualRegistrationActivity) {
                    updateConfirmButtonText(R.string.btn_finish)
                    btnComfirm.isEnabled = true
                } else if (verifyAfterRegistration && telephoneVerificationActive && currentCustomer?.person?.telephoneStatusValue != "verified") {
                    updateConfirmButtonText(R.string.phone_verification_btn_txt)
                    btnComfirm.isEnabled = true
                } else {
                    updateConfirmButtonText(R.string.btn_finish)
                    btnComfirm.isEnabled = false
                }
            }
        }
    }

    protected fun updateConfirmButtonText(textId: Int) {
        typedBinding.btnComfirm.text = getTranslatedString(textId)
    }

    /**
     * A null or empty cache means nothing was overwritten, so nothing is restored.
     */
    protected open fun restorePhone(cachedPhoneNumber: String?) {
        if (cachedPhoneNumber.isNullOrEmpty()) {
            return
        }
        val customer = flowbirdRepository.accountRepository.currentCustomer
        customer?.updatePhone(cachedPhoneNumber)
    }

    /**
     * The cast holds as long as initViewBinding returns this binding type; a subclass returning
     * another type would make it throw.
     */
    protected val typedBinding: ModifyPhoneNumberFragmentBinding get() = binding as ModifyPhoneNumberFragmentBinding
}
