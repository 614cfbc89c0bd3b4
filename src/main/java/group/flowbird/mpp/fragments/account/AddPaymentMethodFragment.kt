/*
 * Lets the user add direct debit or a bank card as a payment method, each opening its own activity
 * through one shared result launcher. A successful result from either activity is copied onto the
 * hosting activity, which is then finished, so whoever started that activity receives the new
 * method's data; other results leave this screen open. The header wording changes when the
 * arguments mark a change of an existing method, and the direct debit option depends on the
 * account's legal entity.
 */
package group.flowbird.mpp.fragments.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.AddDirectDebitActivity
import group.flowbird.mpp.activities.CreditCardRegistrationActivity
import group.flowbird.mpp.databinding.AddPaymentMedthodFragmentBinding
import group.flowbird.mpp.enumeration.CreditCardAction
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.AddPaymentMethodFragmentSetter

/**
 * Implements navigation for adding or changing payment methods
 */
internal class AddPaymentMethodFragment(
    override val trackScreenNameResId: Int? = null
) : HeaderAbstractFragment() {
    companion object {
        /** Argument key telling whether an existing payment method is being changed */
        const val CHANGE_PAYMENT = "change_payment"

        /**
         * Builds the arguments for this fragment
         */
        fun createArguments(isChangePayment: Boolean): Bundle {
            return Bundle().apply {
                putBoolean(CHANGE_PAYMENT, isChangePayment)
            }
        }
    }

    override val headerStringResId: Int = 2131951722

    /**
     * Registered as a field initializer so it exists before the fragment is created, as the
     * Activity Result API requires; both launch methods share it, so both results reach
     * handleResult.
     */
    private val launcher = registerForActivityResult<Intent, ActivityResult>(
        ActivityResultContracts.StartActivityForResult(),
        ::handleResult
    )

    /**
     * @param result The activity result; a successful one is passed on to the hosting activity,
     * which is then closed
     */
    private fun handleResult(result: ActivityResult) {
        // Cancelled or failed results are ignored, leaving this screen in place for another
        // choice.
        if (result.resultCode == Activity.RESULT_OK) {
            val parentActivity: Activity? = getActivity()
            parentActivity?.let {
                it.setResult(Activity.RESULT_OK, result.data)
                it.finish()
            }
        }
    }

    private fun launchDirectDebit(parentActivity: AbstractActivity, view: View) {
        val intent = Intent(parentActivity, AddDirectDebitActivity::class.java)
        launcher.launch(intent)
    }

    private fun launchCreditCardRegistration(parentActivity: AbstractActivity, view: View) {
        // Opens card registration in adding mode, with every optional input null and the last flag
        // false.
        val intent = CreditCardRegistrationActivity.getIntent(parentActivity, CreditCardAction.ADDING, null, null, null, null, false)
        launcher.launch(intent)
    }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return AddPaymentMedthodFragmentBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentActivity = activity as? AbstractActivity ?: return
        currentActivity.setDefaultToolbar(viewBinding.toolbar.root, true)
        AddPaymentMethodFragmentSetter().setParams(viewBinding, uiParams)
        // A missing key reads as false, giving the add wording; without any arguments the header
        // text is not set here.
        arguments?.let {
            val changePayment = it.getBoolean(CHANGE_PAYMENT)
            viewBinding.headerTextView.root.text =
                if (changePayment) {
                    getTranslatedString(2131951707)
                } else {
                    getTranslatedString(2131951722)
                }
        }
        val addPaymentMethodBinding = viewBinding.addPaymentMethodContainer
        val legalEntity = flowbirdRepository.accountRepository.legalEntity
        val customer = flowbirdRepository.accountRepository.currentCustomer
        val favouriteCountryCode = customer?.favouriteCountryCode
        // The icon depends on the legal entity's validation method and the customer's favourite
        // country, and either may be null.
        addPaymentMethodBinding.directDebitIcon.setImageDrawable(resourceHelper.getDirectDebitButtonIcon(legalEntity?.directDebitValidationMethod, favouriteCountryCode))
        addPaymentMethodBinding.directDebitButton.setOnClickListener { launchDirectDebit(currentActivity, it) }
        addPaymentMethodBinding.addBankCardButton.setOnClickListener { launchCreditCardRegistration(currentActivity, it) }
        // With no legal entity the button keeps its layout visibility; directDebitActive null or
        // false hides it.
        legalEntity?.let {
            addPaymentMethodBinding.directDebitButton.visibility = if (it.directDebitActive == true) View.VISIBLE else View.GONE
        }
    }

    private val viewBinding get() = binding as AddPaymentMedthodFragmentBinding
}
