/*
 * Runs the rate plan step of account setup on top of BaseRatePlanFragment, which loads plans and
 * calls back into this class. When plans arrive, the first one is preselected and its currency
 * drives fee formatting, and the promo code area is set up. If the base class finds a subscription
 * plan, the list is reduced to that plan alone and the continue button replaces the promo area.
 * Promo codes are sent through the arrow button. enablePromoCodeRetry swaps the button into a
 * retry mode that reloads plans after confirmation. A completed subscription shows a snackbar and
 * then moves AccountSetupActivity from step 1 to fragment 2.
 */
package group.flowbird.mpp.fragments.account_setup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.internal.StabilityInferred
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AccountSetupActivity
import group.flowbird.mpp.databinding.FragmentRatePlanBinding
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.fragments.BaseRatePlanFragment
import group.flowbird.mpp.model.rateplan.PromoCodeSubscriptionRequest
import group.flowbird.mpp.model.rateplan.RatePlanItem
import group.flowbird.mpp.model.rateplan.SubscriptionRatePlanResponse
import group.flowbird.mpp.utils.amountFormat.CurrencyAmountFormatter
import group.flowbird.mpp.views.IosStyleSnackBar
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.RatePlanFragmentSetter

@StabilityInferred(parameters = 0)
class RatePlanFragment(override val trackScreenNameResId: Int? = R.string.string_rate_plan_top_up) :
    BaseRatePlanFragment() {

    /**
     * Stays null until a response whose first item has a currency, and while null the registration
     * fee text is set to null.
     */
    private var currencyFormatter: CurrencyAmountFormatter? = null

    override fun initViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentRatePlanBinding = FragmentRatePlanBinding.inflate(inflater, container, false)

    private val ratePlanBinding: FragmentRatePlanBinding
        get() = binding as FragmentRatePlanBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        RatePlanFragmentSetter().setParams(binding, uiParams)

        val continueButton = ratePlanBinding.continueButton.root
        // Stays hidden until onRatePlanResponse finds a subscription plan.
        continueButton.visibility = View.GONE
        continueButton.text = getTranslatedString(R.string.string_rate_plan_onboarding_continue)
        continueButton.setOnClickListener {
            goToNextSetupStep()
        }
    }

    override fun onRatePlanResponse(items: List<RatePlanItem>) {
        // An empty list skips the promo setup and leaves the adapter untouched, but the
        // subscription check below still runs.
        if (items.isNotEmpty()) {
            ratePlanBinding.promoCodeLayout.root.visibility = View.VISIBLE
            items.first().isEnplaned = true
            if (items.first().currency != null) {
                currencyFormatter = CurrencyAmountFormatter(items.first().currency!!, false)
            }
            setupPromoCode()

            adapter.setItems(items)
        }

        // A subscription plan overrides the full list just set: the adapter keeps only that plan,
        // marked isEnplaned.
        getSubscriptionRatePlan(items)?.let {
            it.isEnplaned = true
            adapter.clear()
            adapter.addItem(it)

            with(ratePlanBinding) {
                continueButton.root.visibility = View.VISIBLE
                promoCodeLayout.root.visibility = View.GONE
            }
        }

    }

    private fun setupPromoCode() {
        val currentCustomer = flowbirdRepository.accountRepository.currentCustomer
        // Business customers see tax-free amounts and others see taxed ones. In each case the
        // discounted amount wins when present, e.g. discounted 5 and full 10 shows 5, and a null
        // discount shows 10.
        val roundUpRegistrationFeeAmount = if (currentCustomer?.category == CustomerCategory.BUSINESS) {
            ratePlanModel?.registrationFeeDiscountedTaxFreeAmount
                ?: ratePlanModel?.registrationFeeTaxFreeAmount
        } else {
            ratePlanModel?.registrationFeeDiscountedAmount
                ?: ratePlanModel?.registrationFeeAmount
        }

        with( ratePlanBinding.promoCodeLayout) {
            // A missing amount is passed to the formatter as an empty string.
            ratePlanRegistrationFeeTextView.text = currencyFormatter?.getFormattedAmount(roundUpRegistrationFeeAmount ?: "")

            val isBlank = ratePlanPromoCodeEditText.text.isNullOrBlank()
            // Sets the initial arrow state from any text already in the field.
            updatePromoCodeIcon(!isBlank)

            ratePlanPromoCodeEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // The click listener is installed again on each non-blank change. It holds the
                    // live Editable, so s.toString() reads the text at click time. While the text
                    // is blank the arrow is disabled and the isEnabled check ignores clicks.
                    if (s!= null && s.isNotBlank()) {
                        ratePlanPromoCodeImageView.setOnClickListener {
                            if (ratePlanPromoCodeImageView.isEnabled) {
                                setSubscriptionPromoCode(PromoCodeSubscriptionRequest(s.toString()), false)
                            }
                        }
                    }

                    // Any edit hides a previous invalid promo code message.
                    invalidPromoCode.visibility = View.GONE
                    updatePromoCodeIcon(s.isNullOrBlank().not())
                }
            })
        }
    }

    /**
     * Restores the forward arrow on the primary colour. When disabled, the button is dimmed to 0.2
     * alpha and ignores clicks through the isEnabled check.
     */
    fun updatePromoCodeIcon(isEnable: Boolean) {
        with(ratePlanBinding.promoCodeLayout) {
            context?.let {
                ratePlanPromoCodeImageView.setImageDrawable(AppCompatResources.getDrawable(it, R.drawable.ic_rounded_white_arrow_forward))
            }
            ratePlanPromoCodeImageView.setBackgroundColor(uiParams.primary100)
            ratePlanPromoCodeImageView.isEnabled = isEnable
            ratePlanPromoCodeImageView.alpha = if (isEnable) 1f else 0.2f
        }
    }

    /**
     * Retry mode puts a retry icon on a white background and locks the field. Confirming unlocks
     * the field, disables the arrow and reloads the plans. Clearing the text when done fires
     * afterTextChanged, which keeps the arrow disabled.
     */
    fun enablePromoCodeRetry() {
        with(ratePlanBinding.promoCodeLayout) {
            context?.let {
                ratePlanPromoCodeImageView.setImageDrawable(AppCompatResources.getDrawable(it, R.drawable.ic_ico_retry_big))
            }
            ratePlanPromoCodeImageView.setBackgroundColor(uiParams.white100)
            setPromoCodeFocusable(false)
            ratePlanPromoCodeImageView.setOnClickListener {
                showConfirmDialog {
                    setPromoCodeFocusable(true)
                    updatePromoCodeIcon(false)
                    // Reload the plans with the default arguments, then reset the promo code field
                    getRatePlans(onComplete = {
                        ratePlanPromoCodeEditText.text?.clear()
                    })
                }
            }
        }
    }

    /**
     * Both focus flags are switched together so the field can neither be focused by touch nor
     * otherwise while locked.
     */
    private fun setPromoCodeFocusable(isEnable: Boolean) {
        with(ratePlanBinding.promoCodeLayout.ratePlanPromoCodeEditText) {
            isFocusable = isEnable
            isFocusableInTouchMode = isEnable
        }
    }

    /**
     * A blank field maps to null so that no empty discount code is sent; otherwise the text is
     * returned as typed.
     */
    override val discountCode: String? get() {
        val promoCode = ratePlanBinding.promoCodeLayout.ratePlanPromoCodeEditText.text?.toString()

        return if (promoCode.isNullOrBlank()) {
            null
        } else {
            promoCode
        }
    }

    override fun onSubscriptionRatePlanComplete(
        response: SubscriptionRatePlanResponse,
        ratePlanItem: RatePlanItem,
        messageSnackBar: String
    ) {
        // The next setup step opens from the snackbar's callback rather than right away.
        IosStyleSnackBar.showSnackBar(
            activity,
            R.id.snackbar_text,
            uiParams,
            messageSnackBar
        ) { goToNextSetupStep() }
    }

    /**
     * Does nothing when the activity is missing, finishing or not an AccountSetupActivity.
     * Otherwise step 1 is recorded as completed before fragment 2 is selected.
     */
    private fun goToNextSetupStep() {
        activity?.let {
            if (!it.isFinishing) {
                if (it is AccountSetupActivity) {
                    it.setLastCompletedStep(1)
                    it.setSelectionFragment(2)
                }
            }
        }
    }

    private fun showConfirmDialog(onDone: () -> Unit) {
        context?.let {
            // Without a context no dialog is shown and onDone never runs. Only the positive retry
            // button calls onDone, and cancel just closes.
            val pop = Popup(it, uiParams, 2131953263)
            pop.setMessage(R.string.string_rate_plan_promo_continue_body)
            pop.setNegativeButton(R.string.text_cancel)
            pop.setPositiveButton(R.string.payment_method_retry, onConfirm = {_, _ ->
                onDone()
            })
            pop.show()
        }
    }
}
