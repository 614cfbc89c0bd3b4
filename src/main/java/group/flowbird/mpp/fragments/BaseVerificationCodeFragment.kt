/*
 * Runs a phone verification-code screen. It reads the phone and options from the fragment
 * arguments, translates and colours the view, and enables the continue button only once the code
 * input reports a complete code. On creation it can start the SMS Retriever. Whether that start
 * succeeds or fails, it then asks the subclass to send a code through sendCodeRequest, first
 * starting the SMS user consent flow if the retriever is running. Notifications 222 and 223
 * deliver the consent intent and the SMS bundle. Both paths end in handleSmsMessage, which copies
 * the first matching digit run into the input.
 */
package group.flowbird.mpp.fragments

import android.app.Activity.RESULT_OK
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import com.google.android.gms.auth.api.phone.SmsRetriever
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.ManualRegistrationActivity
import group.flowbird.mpp.activities.OnBackFragmentPressedActivity
import group.flowbird.mpp.activities.VerifyNewPhoneActivity
import group.flowbird.mpp.databinding.FragmentVerificationCodeBinding
import group.flowbird.mpp.fragments.account.ModifyPhoneNumberFragment
import group.flowbird.mpp.fragments.registration.PrivateRegistrationFragment
import group.flowbird.mpp.fragments.registration.RegistrationViewModel
import group.flowbird.mpp.utils.getParkeonSharedPreference
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import java.util.Locale

/**
 * Subclasses provide how the code is sent and what the continue button verifies.
 */
abstract class BaseVerificationCodeFragment : ScreenTrackAbstractFragment(),
    OnBackFragmentPressedActivity.OnBackFragmentPressed {
    /**
     * Scoped to the activity, so the customer and phone set here are shared with the other
     * registration fragments of that activity.
     */
    protected val viewModel: RegistrationViewModel by activityViewModels { viewModelFactory }
    protected val verificationBinding: FragmentVerificationCodeBinding
        get() = binding as FragmentVerificationCodeBinding
    /**
     * Taken from the "identifier" argument and shown, without parentheses, in the description
     * text.
     */
    protected var currentPhone: String? = null
    private var retryCount: Int = 0
    protected var platform: String? = null
    protected var language: String? = null

    abstract fun onVerificationButtonClicked()
    /**
     * Set only by the retriever start callbacks. It decides whether a code request first starts
     * the user consent flow.
     */
    private var smsRetrieverStarted: Boolean = false
    /**
     * Assigned in onViewCreated, so SMS extraction must not run before the view exists.
     */
    private lateinit var smsVerificationCodePattern: String
    /**
     * Defaults to true. The "sendPhoneVerificationCode" argument can turn off both the retriever
     * and the first automatic code request.
     */
    private var sendPhoneVerificationCode = true

    abstract fun sendCodeRequest(isResendCode: Boolean = false)

    /**
     * Registered while the fragment is constructed, because the result API requires registration
     * before the fragment starts. Results go to onActivityResultReceived.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onActivityResultReceived(it) }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentVerificationCodeBinding {
        return FragmentVerificationCodeBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        flowbirdRepository.accountRepository.currentCustomer?.let {
            viewModel.setNewCustomer(it)
        }
        // With an input maxLength of 6 the pattern is \d{6}. In "Code 1234567" it matches
        // "123456", the first six consecutive digits.
        smsVerificationCodePattern = """\d{${verificationBinding.verificationEditText.maxLength}}"""
        verificationBinding.verificationButton.applyColorOnButton(uiParams.primary100)
        verificationBinding.verificationTitle.applyTextColor(uiParams.tertiaryButton100)
        verificationBinding.sendNewCodeButton.applyTextColor(uiParams.textActionColor)
        verificationBinding.verificationDescription.applyTextColor(uiParams.black100)
        verificationBinding.noCodeReceiveText.applyTextColor(uiParams.black100)
        verificationBinding.verificationTitle.text = getTranslatedString(R.string.android_registration_verification_code_title)
        verificationBinding.noCodeReceiveText.text = getTranslatedString(R.string.android_registration_verification_code_no_code)
        verificationBinding.sendNewCodeButton.text = getTranslatedString(R.string.android_registration_verification_code_send_new_code_button)
        verificationBinding.verificationButton.text = getTranslatedString(R.string.android_registration_public_continue_button)

        arguments?.run {
            currentPhone = getString("identifier", null)
            // Keeps the shared customer's phone in step with the identifier this screen verifies.
            viewModel.newCustomer?.updatePhone(currentPhone)
            retryCount = getInt("code", 0)
            // Reads arguments again rather than the receiver of run. A missing value becomes an
            // empty string.
            platform = arguments?.getString("SET_LINK_PLATFORM", "") ?: ""
            verificationBinding.verificationDescription.text = buildAccentedText(
                getTranslatedString(R.string.android_registration_verification_code_description),
                currentPhone.filterPhoneIdentifier()
            )
            // Read inside the arguments block, so with no arguments the field keeps its default of
            // true.
            sendPhoneVerificationCode = arguments?.getBoolean("sendPhoneVerificationCode", true) ?: true
        }
        // Falls back to the device locale only when the context or the preferences are
        // unavailable. A missing key gives uiParams.defaultLanguage instead.
        language = context?.getParkeonSharedPreference()
            ?.getString(
                "group.flowbird.mpp.hong_kong.app_language",
                uiParams.defaultLanguage
            ) ?: Locale.getDefault().language

        // Stays disabled until the listener sees a pair whose second value is true. Any later edit
        // that clears that flag disables it again.
        verificationBinding.verificationButton.isEnabled = false
        verificationBinding.verificationEditText.setOnCodeChangedListener { verificationCode ->
            if (verificationCode.second) {
                this@BaseVerificationCodeFragment.hideSoftKeyboard()
                verificationBinding.verificationButton.isEnabled = true
            } else verificationBinding.verificationButton.isEnabled = false
        }

        verificationBinding.verificationButton.setOnClickListener {
            onVerificationButtonClicked()
        }

        verificationBinding.sendNewCodeButton.setOnClickListener {
            trackEvent(
                getString(R.string.analytics_register_send_new_code_open_modal),
                null
            )
            showChangeNumberPopup()
        }
        // When this is false, no code is requested automatically and only the resend popup
        // triggers a request.
        if (sendPhoneVerificationCode)
            startSmsRetriever()
    }

    override fun onNotification(id: Int, data: Any?) {
        super.onNotification(id, data)
        when (id) {
            // SMS message bundle received
            223 -> {
                // The bundle carries the SMS text read by the retriever. A null bundle yields no
                // code.
                handleSmsMessage(data as Bundle?)
            }

            // user consent intent to launch
            222 -> {
                // A missing intent ends handling without launching the consent screen.
                val intent = data as Intent? ?: return
                resultLauncher.launch(intent)
            }

            // phone number changed
            74 -> {
                // Uses the view model's telephone instead of currentPhone, so the text follows the
                // updated number.
                verificationBinding.verificationDescription.text = buildAccentedText(
                    getTranslatedString(R.string.android_registration_verification_code_description),
                    viewModel.newCustomer?.person?.telephone.filterPhoneIdentifier()
                )
            }
        }
    }

    private fun showChangeNumberPopup() {
        activity?.let { context ->
            val dialog = Popup(context, uiParams, R.string.android_registration_verification_code_code_problem_send_new_code_title)
            // The message is the send-new-code text, the phone without parentheses, a period and
            // the negative-button explanation.
            dialog.setMessage(
                appendIdentifier(
                    getTranslatedString(R.string.android_registration_verification_code_send_new_code_description),
                    viewModel.newCustomer?.person?.telephone
                ) + ". " + getTranslatedString(R.string.android_registration_resend_code_dialog_negative_message)
            )
            dialog.setNegativeButton(
                getTranslatedString(R.string.android_registration_verification_code_code_problem_send_change_number_button)
            ) { dialogInterface, which -> handleBackPressed(context, dialogInterface, which) }
            dialog.setPositiveButton(
                getTranslatedString(R.string.android_registration_verification_code_code_problem_send_new_code_button)
            ) { dialogInterface, which -> onResendDialogConfirmed(dialogInterface, which) }
            dialog.show()
        }
    }

    /**
     * Requests the verification code, starting the SMS user consent flow first when the SMS retriever is running.
     */
    private fun requestSmsVerificationCode(isResendCode: Boolean = false) {
        // Both consent outcomes still call sendCodeRequest, so a consent failure never blocks
        // sending the code. A null sender lets consent accept a message from any number.
        activity?.let { context ->
            if (smsRetrieverStarted) SmsRetriever
                .getClient(context)
                .startSmsUserConsent(
                    null
                )
                .addOnFailureListener {
                    Log.d(javaClass.simpleName, "SMS user consent is failed to start")
                    sendCodeRequest(isResendCode)
                }
                .addOnSuccessListener {
                    sendCodeRequest(isResendCode)
                }
            else {
                sendCodeRequest(isResendCode)
            }
        }
    }

    /**
     * Both outcomes call requestSmsVerificationCode exactly once. The flag set just before decides
     * whether consent is started.
     */
    private fun startSmsRetriever() {
        activity?.let { context ->
            SmsRetriever.getClient(context)
                .startSmsRetriever().also {
                    it.addOnSuccessListener {
                        smsRetrieverStarted = true
                        Log.d(javaClass.simpleName, "SMS retriever is started")
                        requestSmsVerificationCode()
                    }
                    it.addOnFailureListener {
                        smsRetrieverStarted = false
                        Log.d(javaClass.simpleName, "SMS retriever is failed to start")
                        requestSmsVerificationCode()
                    }
                }
        }
    }

    private fun handleSmsMessage(bundle: Bundle?) {
        val extra = bundle?.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
        extractCode(extra)?.let {
            // Because the pattern requires exactly maxLength digits, any match already has this
            // length. The input is only filled when a match exists.
            if (it.length == verificationBinding.verificationEditText.maxLength) {
                verificationBinding.verificationEditText.setText(SpannableStringBuilder(it))
            }
        }
    }

    private fun extractCode(dataString: String?): String? {
        return dataString?.let { smsValue ->
            val regex = Regex(smsVerificationCodePattern)
            // find returns the first match in the message. Later digit runs, such as a second
            // number in the text, are ignored.
            val matchResult: MatchResult? = regex.find(smsValue)
            matchResult?.value
        }
    }

    /**
     * The accent span starts at text.length and runs to the end, so it colours the space and the
     * identifier. For example, "Code sent to" (12 chars) plus "+33 612" gives a 20-char string
     * with characters 12 to 20 accented.
     */
    private fun buildAccentedText(text: String, identifierString: String?): SpannableString {
        val buildString = "$text $identifierString"
        return SpannableString(buildString).apply {
            setSpan(
                ForegroundColorSpan(uiParams.accent100),
                text.length,
                buildString.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Removes only the round brackets, so "(+33) 612" becomes "+33 612". Null stays null.
     */
    private fun String?.filterPhoneIdentifier(): String? {
        return this?.filter {
            !(it == '(' || it == ')')
        }
    }

    private fun appendIdentifier(text: String, identifierString: String?): String {
        return "$text ${identifierString.filterPhoneIdentifier()}"
    }

    /**
     * Confirming leads to the phone-number modification screen, and the negative button only
     * closes the popup.
     */
    private fun showConfirmationDialog() {
        activity?.let { context ->
            val dialog = Popup(context, uiParams)
            dialog.setMessage(R.string.android_my_account_deletion_alert_large_message)
            dialog.setNegativeButton(R.string.android_registration_edit_address_negative_button)
            dialog.setPositiveButton(
                R.string.android_registration_permits_back_button
            ) { dialogInterface, which -> goToModifyPhoneNumber(dialogInterface, which) }
            dialog.show()
        }
    }

    private fun handleBackPressed(context: FragmentActivity, dialog: DialogInterface, which: Int) {
        trackEvent(getString(R.string.analytics_register_send_new_code_change), null)
        // The first matching branch wins. With two-step registration enabled, a customer in
        // ManualRegistrationActivity goes back to PrivateRegistrationFragment and never reaches
        // the confirmation dialog.
        when {
            // An existing customer re-verifying a number in VerifyNewPhoneActivity is sent back to
            // modify that number.
            flowbirdRepository.accountRepository.currentCustomer != null && context is VerifyNewPhoneActivity -> {
                context.redirectToModifyPhoneNumber()
            }

            uiParams.isRegistrationTwoStepsEnabled -> {
                (activity as AbstractActivity).backToFragment(PrivateRegistrationFragment::class.java as Class<Fragment?>?)
            }

            flowbirdRepository.accountRepository.currentCustomer != null && context is ManualRegistrationActivity -> {
                showConfirmationDialog()
            }

            else -> {
                // With no customer and no special flow, this acts like a normal back press.
                activity?.onBackPressed()
            }
        }
    }

    private fun onActivityResultReceived(activityResult: ActivityResult) {
        // Cancelled or denied consent results are ignored, leaving the user to type the code.
        if (activityResult.resultCode == RESULT_OK) {
            val message = activityResult.data
            handleSmsMessage(message?.extras)
        }
    }

    private fun goToModifyPhoneNumber(dialog: DialogInterface, which: Int) {
        screenManager?.goToFragment(ModifyPhoneNumberFragment::class.java.canonicalName)
    }

    private fun onResendDialogConfirmed(dialog: DialogInterface, which: Int) {
        trackEvent(getString(R.string.analytics_register_send_new_code_new), null)
        // Passes true so the subclass can tell a user-requested resend apart from the first
        // automatic request.
        requestSmsVerificationCode(true)
    }

    companion object {

        const val MESSAGE_USAGE = "Usage limit exceeded"
        const val MESSAGE_IDENTIFIER = "Identifier is not found"
    }
}
