/*
 * Shows the thank-you screen after signup and sends the user on to the next step, depending on
 * customer category, travel card, the count of payment service providers (PSPs) and the
 * post-payment country setting. onViewCreated applies the UI parameters and then calls
 * updateContent, which fills the texts and calls setupAddCardButton; that method picks the main
 * button's label and action, then sets the pay-your-parking text and the skip button. The button
 * actions lead to account setup, to card registration (its result comes back through
 * resultLauncher), to the payment type list, or to the main activity, with an optional service
 * login first. Notifications can also start card registration, delete the e-purse and reload
 * payment methods, or switch to a continue-only layout. All of these read the current customer and
 * payment methods from the account repository; subclasses supply the confirmation email label and
 * the PSP count.
 */
package group.flowbird.mpp.fragments.thank_you

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.batch.android.Batch
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.AccountSetupActivity
import group.flowbird.mpp.activities.CreditCardRegistrationActivity
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.databinding.ThankYouPrivateBinding
import group.flowbird.mpp.enumeration.CreditCardAction
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.enumeration.PaymentMethodInteractionMode
import group.flowbird.mpp.fragments.PaymentTypeListFragment
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.fragments.payment.BasePaymentTypeListFragment
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.mpp.model.models.PaymentTypeSelectionData
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.MigrationUtils
import group.flowbird.mpp.utils.ProgressBarJobUtils
import group.flowbird.mpp.utils.isNotNullOrBlank
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.BaseThankYouFragmentSetter
import group.flowbird.transit.fragment.dialog.RequestServiceLogin
import kotlinx.coroutines.launch

/**
 * The constructor argument becomes the trackScreenNameResId override, so each subclass picks its
 * tracked screen name and may leave it null.
 */
abstract class BaseThankYouFragment(
    trackScreenNameResId: Int? = null
) : ScreenTrackAbstractFragment() {

    /**
     * Registered in a field initializer so the launcher exists before the fragment starts, which
     * the Activity Result API requires; every result is passed to handleAddCardResult.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleAddCardResult(result)
    }

    /**
     * The cast holds because initViewBinding always inflates ThankYouPrivateBinding.
     */
    protected val thankYouBinding: ThankYouPrivateBinding
        get() = binding as ThankYouPrivateBinding

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ThankYouPrivateBinding {
        return ThankYouPrivateBinding.inflate(inflater, container, false)
    }

    override val trackScreenNameResId: Int? = trackScreenNameResId

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Styling is applied before updateContent, which then sets texts, icons and visibility;
        // the Batch event is sent every time the view is created.
        BaseThankYouFragmentSetter().setParams(binding, uiParams)
        updateContent()
        Batch.User.trackEvent(getString(R.string.batch_whitelabel_sent_log))
    }

    override fun onNotification(id: Int, value: Any?) {
        super.onNotification(id, value)
        when (id) {
            // a payment type was chosen
            37 -> {
                // A payload of any other type ends handling silently.
                val result = value as? PaymentTypeSelectionData ?: return
                when (result.paymentType) {
                    // Only these two types need a card registered, under the chosen pspId; every
                    // other type goes straight to the main activity.
                    PaymentMethodType.BANK_CARD, PaymentMethodType.PCARD -> {
                        openCardRegistration(result.pspId)
                    }
                    else -> openParkingActivity()
                }
            }
            // delete the e-purse account, then reload the payment methods
            80 -> {
                // Only the first e-purse method counts; if there is none, or it has no uid, no
                // request is made.
                val epurseUid = flowbirdRepository.accountRepository.paymentMethods
                    ?.firstOrNull { it.isEPurse }
                    ?.uid
                epurseUid?.let { uid ->
                    with(ProgressBarJobUtils) {
                        lifecycleScope.launch {
                            // Results other than Success and Error are ignored.
                            when (val result = BaseRepository.safeApiCall {
                                Rest.deletePaymentAccount(uid, true, true)
                            }) {
                                is HttpResult.Success -> {
                                    updatePaymentMethods()
                                }
                                is HttpResult.Error -> {
                                    onUnSuccessResponse(result.parkeonApiError)
                                }
                                else -> {}
                            }
                        }.manageProgressbarVisibility()
                    }
                }
            }
            // Takes no payload; the main button then only finishes without payment, and the skip
            // button and pay text are hidden.
            81 -> {
                showAddCardOnly()
            }
        }
    }

    /**
     * Does nothing when there is no current customer. On success the repository list is replaced
     * with a copy of the response, but the views are not refreshed here.
     */
    protected fun updatePaymentMethods() {
        flowbirdRepository.accountRepository.currentCustomer?.let { customerManagement ->
            with(ProgressBarJobUtils) {
                lifecycleScope.launch {
                    when (val result = BaseRepository.safeApiCall {
                        Rest.getPaymentMethodsSuspend(customerManagement.customerId)
                    }) {
                        is HttpResult.Success -> {
                            flowbirdRepository.accountRepository.paymentMethods = ArrayList(result.data!!)
                        }
                        is HttpResult.Error -> {
                            onUnSuccessResponse(result.parkeonApiError)
                        }
                        else -> {}
                    }
                }.manageProgressbarVisibility()
            }
        }
    }

    private fun handleAddCardResult(result: ActivityResult) {
        // A cancelled or failed registration shows nothing, and the user stays on this screen.
        if (result.resultCode == Activity.RESULT_OK) {
            context?.let { ctx ->
                val popup = Popup(ctx, uiParams).apply {
                    setMessage(R.string.credit_card_registered_msg)
                    setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                        // The main activity opens only after the user confirms the popup.
                        openParkingActivity()
                    }
                }
                displayDialog(popup)
            }
        }
    }

    private fun updateContent() {
        // Without an attached context nothing is filled in, including the button setup at the end.
        val ctx = context ?: return
        with(thankYouBinding) {
            thankYouTitle.text = String.format(
                "%s\n%s",
                getTranslatedString(R.string.congrats_),
                getTranslatedString(R.string.both_you_and)
            )

            tvYouHaveAccess.text = getTranslatedString(R.string.you_have_access)

            // The branches are checked in order, so a personal customer who also has a travel card
            // gets the personal texts and parking icon, not the ticket texts.
            when {
                isPersonalCustomer() -> {
                    val email = getConfirmationEmailLabel()
                    // A null label keeps the default you-have-access text and leaves its
                    // visibility as the layout set it.
                    if (email != null) {
                        tvYouHaveAccess.text = String.format(
                            "%s %s",
                            email,
                            getTranslatedString(R.string.via)
                        )
                        tvYouHaveAccess.visibility = View.VISIBLE
                    }
                    ivParking.setImageDrawable(
                        AppCompatResources.getDrawable(ctx, R.drawable.ic_parking_regular)
                    )
                }

                isBusinessCustomer() -> {
                    tvYouHaveAccess.text = getTranslatedString(R.string.via)
                    tvYouHaveAccess.visibility = View.VISIBLE
                    ivParking.setImageDrawable(
                        AppCompatResources.getDrawable(ctx, R.drawable.ic_van_regular)
                    )
                }

                hasTravelCard() -> {
                    thankYouTitle.text = getTranslatedString(R.string.tickets)
                    tvYouHaveAccess.text = getTranslatedString(R.string.your_ticket_is_ready_for_travelling)
                    tvYouHaveAccess.visibility = View.VISIBLE
                }
            }

            // Runs after every branch, including when no branch matched.
            setupAddCardButton()
        }
    }

    /**
     * Rules in priority order: a post-payment country without a travel card gets Continue to
     * account setup, even when PSPs exist and the no-pay flag is set; next, the no-pay flag gives
     * Continue to the main activity; next, a personal or business customer with at least one PSP
     * gets Pay; anything else gets Continue to the main activity.
     */
    private fun setupAddCardButton() = with(thankYouBinding) {
        val isIntegrationEnabled = activity != null &&
            MigrationUtils.isPostPaymentCountry(uiParams, flowbirdRepository)
        val (textResId, clickAction) = when {
            isIntegrationEnabled && !hasTravelCard() -> {
                R.string.continue_ to { openAccountSetup() }
            }
            uiParams.isWelcomeScreenNoPayButtonEnabled -> {
                R.string.continue_ to { openParkingActivity() }
            }
            hasPsp() && (isPersonalCustomer() || isBusinessCustomer()) -> {
                R.string.pay to {
                    // Counts as not cancelled when no e-purse method exists or the list is null.
                    val isEPurseCancelled = flowbirdRepository.accountRepository.paymentMethods
                        ?.firstOrNull { it.isEPurse }?.isCanceled ?: false

                    // Example: three PSPs and no cancelled e-purse open the payment type list; one
                    // PSP, or a cancelled e-purse, registers a card with the first default PSP
                    // reference, or null if there is none.
                    if (getPspCount() > 1 && !isEPurseCancelled) {
                        screenManager?.goToFragment(
                            PaymentTypeListFragment::class.java.canonicalName,
                            BasePaymentTypeListFragment.createArguments(PaymentMethodInteractionMode.ADD_N_EDIT, null),
                            false
                        )
                    } else {
                        val defaultPayment = flowbirdRepository.accountRepository
                            .currentCustomer?.defaultPspReference
                        openCardRegistration(defaultPayment?.firstOrNull())
                    }
                }
            }
            else -> {
                R.string.continue_ to { openParkingActivity() }
            }
        }

        addCardButton.apply {
            text = getTranslatedString(textResId)
            setOnClickListener { clickAction() }
            visibility = View.VISIBLE
        }

        // The order matters: setupSkipButton reads the button text that was just set.
        updatePayYourParkingText()
        setupSkipButton()
    }

    private fun showAddCardOnly() = with(thankYouBinding) {
        addCardButton.text = getTranslatedString(R.string.continue_)
        addCardButton.setOnClickListener {
            finishWithoutPayment()
        }
        addCardButton.visibility = View.VISIBLE
        skipButton.visibility = View.GONE
        tvPayYourParking.visibility = View.GONE
    }

    private fun updatePayYourParkingText() = with(thankYouBinding) {
        // For a customer who is neither personal nor business, the text is left as it was but
        // still shown when showMsg is true.
        val showMsg = !uiParams.isWelcomeScreenNoPayButtonEnabled && hasPsp()
        tvPayYourParking.run {
            if (showMsg) {
                when {
                    isPersonalCustomer() -> text = getTranslatedString(R.string.pay_your_parkings_with_parkeon)
                    isBusinessCustomer() -> text = getTranslatedString(R.string.paying_for_my_parking)
                }
            }
            visibility = if (showMsg) View.VISIBLE else View.GONE
        }
    }

    private fun setupSkipButton() = with(thankYouBinding) {
        skipButton.run {
            // The skip button appears only when the label matches the translated Pay string, which
            // only the Pay branch above sets.
            visibility = if (addCardButton.text == getTranslatedString(R.string.pay)) View.VISIBLE else View.GONE
            setOnClickListener {
                finishWithoutPayment()
            }
        }
    }

    private fun hasTravelCard(): Boolean {
        // True only when the current customer's travel card is neither null nor blank.
        return flowbirdRepository.accountRepository.currentCustomer?.travelCard.isNotNullOrBlank()
    }

    protected abstract fun getConfirmationEmailLabel(): String?

    protected abstract fun getPspCount(): Int

    /**
     * Records the redirect before leaving, so both the skip and continue-only buttons are tracked
     * the same way.
     */
    private fun finishWithoutPayment() {
        trackRedirectEvent()
        openParkingActivity()
    }

    private fun openAccountSetup() {
        val ctx = activity ?: return
        ctx.startActivity(
            Intent(ctx, AccountSetupActivity::class.java).apply {
                // Clearing the task means back navigation cannot return to this onboarding screen.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
        )
    }

    private fun openCardRegistration(paymentMethodTypeName: String?) {
        // The request event is tracked even when there is no activity and nothing is launched.
        trackRequestEvent()
        activity?.let { activity ->
            resultLauncher.launch(
                CreditCardRegistrationActivity.getIntent(
                    activity,
                    CreditCardAction.ADDING,
                    paymentMethodTypeName = paymentMethodTypeName,
                    finishApp = true
                )
            )
        }
    }

    protected fun openParkingActivity() {
        openWithServiceLogin { servicesOpened ->
            activity?.let { activity ->
                activity.startActivity(
                    Intent(activity, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        // Carries the login dialog's choice to MainActivity; it is false when
                        // transit services are disabled.
                        putExtra("open_services", servicesOpened)
                    }
                )
            }
        }
    }

    private fun openWithServiceLogin(proceed: (Boolean) -> Unit) {
        // When transit services are enabled, the stored services-login flag is reset to false and
        // the login dialog decides what to pass on; otherwise navigation goes ahead at once with
        // false.
        if (uiParams.isTransitServicesEnabled) {
            (context as AbstractActivity).getSharedPreferences(
                "com.parkeon-mpp.androidapp.preferences",
                Context.MODE_PRIVATE
            ).edit {
                putBoolean("services_login", false)
            }

            RequestServiceLogin.open(
                context as AbstractActivity,
                uiParams,
                { openServices -> proceed(openServices) }
            )
        } else proceed(false)
    }

    private fun trackRequestEvent() {
        val eventCategory = getString(R.string.stats_category_feature)
        // Records the card-details step of the personal onboarding funnel as a feature request.
        trackEvent(eventCategory, getString(R.string.stats_action_request), getString(R.string.personal_travel_card_action_request))
        val params = bundleOf(
            getString(R.string.flow_name_key) to getString(R.string.personal_onboarding_flow_name),
            getString(R.string.step_key) to getString(R.string.credit_card_details_number)
        )
        trackEvent(getString(R.string.funnel), params)
    }

    private fun trackRedirectEvent() {
        // Campaign user type is tracked only when the customer has a category and is personal or
        // business.
        flowbirdRepository.accountRepository.currentCustomer?.category?.let { category ->
            if (isBusinessCustomer() || isPersonalCustomer()) {
                trackCampaignUserType(getString(R.string.stats_screen_welcome_message), category)
            }
        }

        val eventCategory = getString(R.string.stats_category_feature)
        // Records the regular-information step of the same funnel as a redirect.
        trackEvent(eventCategory, getString(R.string.stats_action_redirect), getString(R.string.personal_travel_card_action_redirect))
        val params = bundleOf(
            getString(R.string.flow_name_key) to getString(R.string.personal_onboarding_flow_name),
            getString(R.string.step_key) to getString(R.string.regular_information)
        )
        trackEvent(getString(R.string.funnel), params)
    }

    private fun isBusinessCustomer(): Boolean = flowbirdRepository.accountRepository.currentCustomer?.customerCategory == CustomerCategory.BUSINESS

    private fun isPersonalCustomer(): Boolean = flowbirdRepository.accountRepository.currentCustomer?.customerCategory == CustomerCategory.PERSONAL

    /**
     * True when the subclass reports at least one PSP, so a count of zero or below hides the pay
     * options.
     */
    private fun hasPsp(): Boolean = getPspCount() > 0
}
