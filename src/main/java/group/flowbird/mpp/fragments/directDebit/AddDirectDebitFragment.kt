/*
 * Collects a user's consent to set up a direct debit bank mandate and starts the bank-side
 * validation, with an optional bank choice when the legal entity validates by iDEAL. onViewCreated
 * binds the views, registers LiveData observers and then asks the view model for the country and
 * the legal entity; the legal entity decides whether the bank picker is shown and fills in the
 * validation amount text. Submitting shows a confirmation popup, and accepting it either reuses a
 * cached redirect or calls getPSPReference. A PaymentServiceProvider arriving on
 * paymentProviderLiveData is turned into a PaymentMethodModel for performIBanValidation, and the
 * resulting IBanRedirect is stored and opened in BuckarooWebViewFragment.
 */
package group.flowbird.mpp.fragments.directDebit

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding

import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.databinding.AddDirectDebitFragmentBinding
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.listeners.OnWebViewItemClickListener
import group.flowbird.mpp.model.directDebit.BuckarooBank
import group.flowbird.mpp.model.directDebit.BuckarooPaymentMethod
import group.flowbird.mpp.model.directDebit.DirectDebitValidationMethodType
import group.flowbird.mpp.model.directDebit.IBanRedirect
import group.flowbird.mpp.model.directDebit.LegalEntity
import group.flowbird.mpp.model.models.PaymentMethodData
import group.flowbird.mpp.model.models.PaymentMethodModel
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.mpp.model.pojo.Country
import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.utils.amountFormat.CurrencyAmountFormatter
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.utils.getBuckarooPaymentMethod
import group.flowbird.mpp.utils.getIpAddress
import group.flowbird.mpp.utils.isNotNullOrEmpty
import group.flowbird.mpp.viewModel.directDebit.AddDirectDebitViewModel
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.AddDirectDebitFragmentSetter

import java.util.Locale

/**
 * The fragment is the checked-change listener for both consent checkboxes, so either one toggling
 * recomputes the submit button state.
 */
class AddDirectDebitFragment(
    override val trackScreenNameResId: Int? = R.string.AN_ADDDIRECTDEBITFRAGMENT
) : HeaderAbstractFragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * Only used for the personal data policy URL opened from the help dialog.
     */
    private var country: Country? = null
    /**
     * Stays null until the view model delivers one; while it is null the button logic treats the
     * entity as non-iDEAL and the PSP reference falls back to an empty string.
     */
    private var legalEntity: LegalEntity? = null
    /**
     * Cached after validation so that accepting the confirmation again navigates straight to the
     * redirect without a new request.
     */
    private var iBanRedirect: IBanRedirect? = null
    /**
     * Source of the iDEAL bank list; while null the bank dialog is never shown.
     */
    private var paymentMethod: BuckarooPaymentMethod? = null


    /**
     * Set only when a bank is confirmed in the dialog; sent as the issuer and required before an
     * iDEAL submit is enabled.
     */
    private var bankCode: String? = null

    /**
     * Starts at 0 to match the item the dialog preselects, so pressing OK without tapping a bank
     * picks the first one.
     */
    private var selectedBankIndex: Int = 0

    override val headerStringResId = R.string.HEADER_ADD_DIRECT_DEBIT

    private val viewModel: AddDirectDebitViewModel by viewModels { viewModelFactory }

    /**
     * Evaluated once when the fragment instance is created: the customer category in lower case,
     * else the translated individual category, else an empty string.
     */
    private val trackScreenName: String =
        flowbirdRepository.accountRepository.currentCustomer?.customerCategory?.category?.lowercase()
            ?: activity?.getString(R.string.customer_category_individual) ?: ""

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        AddDirectDebitFragmentBinding.inflate(inflater, container, false)


    /**
     * Rebuilt on every read, but trackScreenName itself is fixed.
     */
    override val screenTrackedParams: List<Pair<Int, String>>? get() =
        arrayListOf(
            Pair(R.string.AK_SCREEN, trackScreenName)
        )


    /**
     * Observers are registered before the country and legal entity are requested so that their
     * results reach the handlers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = (binding as AddDirectDebitFragmentBinding).toolbar.root
        (activity as? AbstractActivity)?.setDefaultToolbar(
            toolbar,
            true
        )
        AddDirectDebitFragmentSetter().setParams(binding as AddDirectDebitFragmentBinding,uiParams)
        initViews()
        observeViewModel()
        loadCountryAndLegalEntity()
    }

    /**
     * Example: both boxes checked under iDEAL with no bank chosen gives a disabled button;
     * choosing a bank enables it.
     */
    private fun updateRetrieveButtonState() {
        val binding = binding as AddDirectDebitFragmentBinding
        // iDEAL validation also needs a selected bank
        val isButtonEnabled = if (legalEntity?.directDebitValidationMethod == DirectDebitValidationMethodType.IDEAL.method) {
            binding.grantPaymentCheckbox.isChecked && binding.savePaymentCheckbox.isChecked && !bankCode.isNullOrBlank()
        } else {
            binding.grantPaymentCheckbox.isChecked && binding.savePaymentCheckbox.isChecked
        }
        binding.btnRetrieveInfo.isEnabled = isButtonEnabled
    }

    /**
     * Builds a two-line label: the policy text, a line break, then the subscription text at the 12
     * size; an empty subscription text leaves only the policy text.
     */
    private fun buildCheckboxText(): CharSequence {
        val subtitleFontSize = resources.getDimensionPixelSize(R.dimen.font_size_12)
        val displayedMessage = getTranslatedString(R.string.CONFIRMATION_DIRECT_DEBIT_SUSCRIPTION_TEXT)
        val personalDataPolicy = getTranslatedString(R.string.LINK_PERSONAL_DATA_POLICY)

        return if (displayedMessage.isNotNullOrEmpty()) {
            val subtitle = SpannableString(displayedMessage).apply {
                // The span covers the whole subtitle, so only the second line is resized.
                setSpan(AbsoluteSizeSpan(subtitleFontSize), 0, displayedMessage.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            TextUtils.concat(personalDataPolicy, "\n", subtitle)
        } else {
            personalDataPolicy
        }
    }

    /**
     * Does nothing when the fragment is detached or the country has no policy URL.
     */
    private fun openPersonalDataPolicy() {
        activity?.let { activity ->
            country?.personalDataPolicy?.let { personalDataPolicyUrl ->
                OnWebViewItemClickListener.Builder(activity).setUrl(personalDataPolicyUrl).build().onClick()
            }
        }
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner so callbacks stop once the view is destroyed.
        viewModel.countryLiveData.observe(viewLifecycleOwner) { onCountryLoaded(it) }
        viewModel.legalEntityLiveData.observe(viewLifecycleOwner) { onLegalEntityLoaded(it) }
        viewModel.paymentProviderLiveData.observe(viewLifecycleOwner) { onPaymentProviderLoaded(it) }
        viewModel.iBanValidationLiveData.observe(viewLifecycleOwner) { onIBanRedirectLoaded(it) }
        viewModel.errorMessage.observe(viewLifecycleOwner) { onErrorReceived(it) }
    }

    private fun onCountryLoaded(country: Country?) {
        this.country = country
    }

    /**
     * A null entity is ignored and any earlier one is kept.
     */
    private fun onLegalEntityLoaded(legalEntity: LegalEntity?) {

        if (legalEntity != null) {
            this.legalEntity = legalEntity
            val binding = binding  as AddDirectDebitFragmentBinding
            // The bank picker is visible only when the validation method is iDEAL.
            binding.selectBankCardTextInput.visibility = if (legalEntity.directDebitValidationMethod == DirectDebitValidationMethodType.IDEAL.method) View.VISIBLE else View.GONE
            // Without a currency the grant checkbox keeps its layout text.
            legalEntity.currency?.let {
                val currencyAmountFormatter = CurrencyAmountFormatter(it, false)
                val grantPaymentCheckboxFormat = getTranslatedString(R.string.CONFIRMATION_DIRECT_DEBIT)
                // The translated format receives the formatted validation amount; a missing amount
                // is passed as an empty string.
                binding.grantPaymentCheckbox.text = String.format(grantPaymentCheckboxFormat, currencyAmountFormatter.getFormattedAmount(legalEntity.directDebitValidationAmount ?: ""))
            }
            // Resolved after the legal entity arrives, so the bank list is available only from
            // then on.
            paymentMethod = activity?.let { getBuckarooPaymentMethod(it) }
        }
    }

    /**
     * A null provider is ignored and no validation is started.
     */
    private fun onPaymentProviderLoaded(paymentServiceProvider: PaymentServiceProvider?) {

        paymentServiceProvider?.let {
            // The fluxUrl value is the two translated tracking strings joined without a separator.
            val trackScreen = getTranslatedString(R.string.AN_SCREEN_VIEW) + getTranslatedString(R.string.AN_SCREEN_PAYMENT_METHOD)
            val defaultReference = legalEntity?.defaultPSPReferenceForDirectDebit
           // An empty login is sent when no customer is signed in.
           val login =  flowbirdRepository.accountRepository.currentCustomer?.login ?: ""

            // For non-iDEAL entities bankCode is normally still null, so the issuer is sent as
            // null.
            val paymentMethodIBanModel = PaymentMethodModel(
                login = login,
                paymentMethodData = PaymentMethodData(
                    psp = it.psp,
                    defaultPSPReference = defaultReference,
                    issuer = bankCode
                ),
                paymentMethodType = PaymentMethodType.DIRECT_DEBIT.toString(),
                isReturnRequestedByUser = true,
                ipAddress = activity?.let { getIpAddress(it) },
                fluxIp = "IPv4",
                fluxUrl = trackScreen
            )
            // The result comes back through iBanValidationLiveData into onIBanRedirectLoaded.
            viewModel.performIBanValidation(paymentMethodIBanModel)
        }
    }

    private fun onIBanRedirectLoaded(iBanRedirect: IBanRedirect?) {

        if (iBanRedirect != null) {
            // Kept in the account repository as well as in the field before navigating.
            flowbirdRepository.accountRepository.setIBanRedirect(iBanRedirect)
            this.iBanRedirect = iBanRedirect
            navigateToIBanRedirect()
        }
    }

    private fun onErrorReceived(error: ParkeonApiError?) {
        if (error != null) {
            // The error is mapped against the direct debit cancel error list; that one case gets
            // its own blocking popup, everything else goes to the base handler.
            when (UserErrorProvider.getUserErrorMessageResID(error, Constants.DIRECT_DEBIT_CANCEL_ERRORS)) {
                R.string.ERROR_DIRECT_DEBIT_CANCEL -> showCancelErrorPopup()
                else -> {
                    super.onUnSuccessResponse(error)
                }
            }
        }
    }

    private fun initViews() {
        val binding = binding as AddDirectDebitFragmentBinding
        binding.btnRetrieveInfo.setOnClickListener { onSubmitClick(binding, it) }
        // Removing the key listener makes the field read-only so that a tap opens the bank dialog
        // instead of the keyboard.
        binding.selectBankCardTextInput.editText?.keyListener = null
        binding.selectBankCardTextInput.editText?.setOnClickListener { onSelectBankClick(it) }
        binding.helpButton.setOnClickListener { onHelpIconClick(it) }
        binding.grantPaymentCheckbox.setOnCheckedChangeListener(this)
        binding.savePaymentCheckbox.setOnCheckedChangeListener(this)
        binding.savePaymentCheckbox.text = buildCheckboxText()
    }

    /**
     * Analytics run only while the fragment is attached, but the confirmation popup is shown
     * either way.
     */
    private fun onSubmitClick(binding: AddDirectDebitFragmentBinding, view: View) {
        checkIfFragmentAttached {
            val buttonNameResId =
                if (binding.savePaymentCheckbox.isChecked) R.string.SAVE else R.string.RETRY
            val event = getString(R.string.AN_ADD_BANK_ACCOUNT_SUBMIT)
            val eventData = Bundle().apply {
                putString(this@checkIfFragmentAttached.getString(R.string.AK_SCREEN), trackScreenName)
                putString(
                    this@checkIfFragmentAttached.getString(R.string.AK_BUTTON),
                    this@checkIfFragmentAttached.getString(buttonNameResId)
                )
            }
            trackEvent(event, eventData)
        }
        showConfirmationPopup()
    }

    private fun onSelectBankClick(view: View) {
        showBankSelectionDialog()
    }

    private fun onHelpIconClick(view: View) {
        val source = getString(R.string.CONFIRMATION_DIRECT_DEBIT_HELP)
            showPaymentGuidingDialog(source) { openPersonalDataPolicy() }
    }

    /**
     * The two requests are independent; their results arrive through separate observers.
     */
    private fun loadCountryAndLegalEntity() {
        viewModel.getCountry()
        viewModel.getLegalEntity()
    }
    /**
     * The redirect travels to the web view fragment as a Parcelable under the "iban_redirect" key.
     */
    private fun navigateToIBanRedirect() {
        screenManager?.goToFragment(
            BuckarooWebViewFragment::class.java.canonicalName,
            Bundle().apply { putParcelable("iban_redirect", iBanRedirect) },
            false
        )
    }



    /**
     * Returns silently when detached, when no payment method is resolved, or when it has no iDEAL
     * list.
     */
    private fun showBankSelectionDialog() {
        val activity = activity ?: return
        val paymentMethod = paymentMethod ?: return
        val bankList = paymentMethod.ideal ?: return
        AlertDialog.Builder(activity)
            .setTitle(getTranslatedString(R.string.CONFIRMATION_DIRECT_DEBIT_FORM_BANK_SELECTION))
            .setSingleChoiceItems(bankList.toTypedArray(), 0) { dialog: DialogInterface, which: Int ->
                onBankIndexChanged(dialog, which)
            }
            .setNegativeButton(getTranslatedString(R.string.CANCEL)) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
            .setPositiveButton(getTranslatedString(R.string.OK)) { dialog: DialogInterface, which: Int ->
                onBankSelected(bankList, dialog, which)
            }
            .show()
    }

    /**
     * On the positive button, which is the button identifier rather than a list position, so the
     * index comes from selectedBankIndex.
     */
    private fun onBankSelected(bankList: List<BuckarooBank>,
                               dialog: DialogInterface,
                               which: Int) {
            dialog.dismiss()
            // The bounds check keeps an empty list or a stale index from throwing; with three
            // banks only 0 to 2 pass.
            if (selectedBankIndex >= 0 && selectedBankIndex < bankList.size) {
                val bank = bankList[selectedBankIndex]
                // The name is shown in upper case, while the code is kept unchanged for the
                // request.
                val bankName = bank.name.uppercase(Locale.getDefault())
                bankCode = bank.code
                (binding as AddDirectDebitFragmentBinding).selectBankCardTextInput.editText?.setText(bankName)
                updateRetrieveButtonState()
            }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        updateRetrieveButtonState()
    }

    private fun onBankIndexChanged(dialog: DialogInterface, which: Int) {
        selectedBankIndex = which
    }

    private fun showConfirmationPopup() {
        val activity = activity ?: return
        val popup = Popup(activity, uiParams, R.string.ADD_PAYMENT_METHOD_CONFIRMATION_TITLE)
        popup.setMessage(popup.getTranslatedString(R.string.ADD_PAYMENT_METHOD_CONFIRMATION_DESCRIPTION))
        popup.setNegativeButton(popup.getTranslatedString(R.string.CANCEL))
        popup.setPositiveButton(popup.getTranslatedString(R.string.OK)) { dialog: DialogInterface, which: Int ->
            onConfirmationAccepted(dialog, which)
        }
        popup.show()
    }

    /**
     * Accepting reuses an existing redirect; otherwise it asks for a PSP reference, and the
     * provider result drives the next step.
     */
    private fun onConfirmationAccepted(dialog: DialogInterface, which: Int) {
        if (iBanRedirect != null) {
            navigateToIBanRedirect()
        } else {
            // An empty reference is sent when no legal entity or default reference is known.
            val defaultReference = legalEntity?.defaultPSPReferenceForDirectDebit ?: ""
            viewModel.getPSPReference(defaultReference)
        }
    }

    /**
     * The popup cannot be dismissed, so OK and its navigation are the only way out.
     */
    private fun showCancelErrorPopup() {
        val activity = activity ?: return
        val popup = Popup(activity, uiParams)
        popup.setMessage(R.string.ERROR_DIRECT_DEBIT_CANCEL)
        popup.setCancelable(false)
        popup.setPositiveButton(R.string.OK) { dialog: DialogInterface, which: Int ->
            navigateToMainActivity(activity, dialog, which)
        }
        popup.show()
    }

    private fun navigateToMainActivity(activity: FragmentActivity, dialog: DialogInterface, which: Int) {
        val intent = Intent(activity, MainActivity::class.java)
        // CLEAR_TOP removes the activities above an existing MainActivity in the task, and
        // finish() then closes the current activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
        activity.finish()
    }

}
