/*
 * Shows a warning screen whose buttons lead the current customer to account setup, email
 * verification or phone verification, or simply close it. onViewCreated reads the current customer
 * from the account repository. It shows each button only when that step is still pending. Each
 * button first calls the activity's back press and then launches the target activity through one
 * of the private open helpers. Those helpers read the customer again and pass its email or phone
 * and fixed flags as intent extras.
 */
package group.flowbird.mpp.fragments.account_setup

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.activities.AccountSetupActivity
import group.flowbird.mpp.activities.MessageSentActivity
import group.flowbird.mpp.activities.VerifyNewPhoneActivity
import group.flowbird.mpp.databinding.GasWarningFragmentLayoutBinding
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.utils.MigrationUtils
import group.flowbird.mpp.views.ManagedAbstractFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.GASWarningFragmentSetter

@StabilityInferred(parameters = 0)
class GASWarningFragment : ManagedAbstractFragment() {

    override fun initViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ViewBinding = GasWarningFragmentLayoutBinding.inflate(inflater, container, false)

    private val layoutBinding: GasWarningFragmentLayoutBinding
        get() = binding as GasWarningFragmentLayoutBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        GASWarningFragmentSetter().setParams(binding, uiParams)

        val currentCustomer = flowbirdRepository.accountRepository.currentCustomer
        with(layoutBinding) {
            // The check is `!= false`, so a null customer, person or flag hides the button; only
            // an explicit false for isAccountSetupCompleted shows it.
            btnOpenGAS.visibility = if (currentCustomer?.person?.isAccountSetupCompleted != false) {
                View.GONE
            } else View.VISIBLE
            
            btnOpenGAS.setOnClickListener {
                // The back press comes before the launch, so the warning is dismissed before the
                // account setup screen opens.
                activity?.onBackPressed()
                openAccountSetup()
            }

            // The country's email and telephone verification flags come from the customer's
            // favourite country code; null flags are passed on unchanged for MigrationUtils to
            // judge.
            val deploymentCountry = TrademarkSingleton.getDeploymentCountry(currentCustomer?.favouriteCountryCode)
            // The status is compared with the literal "verified". A missing customer or status
            // counts as not verified, so the button appears whenever the brand check passes.
            if (MigrationUtils.isBrandVerificationActive(deploymentCountry?.emailVerificationActive, currentCustomer?.customerCategory) && currentCustomer?.person?.emailStatus != "verified") {
                btnVerifyEmail.visibility = View.VISIBLE
                btnVerifyEmail.setOnClickListener {
                    activity?.onBackPressed()
                    openEmailVerification()
                }
            } else btnVerifyEmail.visibility = View.GONE

            // Follows the same rule as email, using the telephone flag and telephoneStatusValue.
            if (MigrationUtils.isBrandVerificationActive(deploymentCountry?.telephoneVerificationActive, currentCustomer?.customerCategory) && currentCustomer?.person?.telephoneStatusValue != "verified") {
                btnVerifyPhone.visibility = View.VISIBLE
                btnVerifyPhone.setOnClickListener {
                    activity?.onBackPressed()
                    openVerifyPhone()
                }
            } else btnVerifyPhone.visibility = View.GONE

            // The bottom message only dismisses the warning and starts nothing.
            tvBottomMessage.setOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    private fun openAccountSetup() {
        val i = Intent(activity, AccountSetupActivity::class.java)
        i.putExtra("is_from_registration_flow", false)
        startActivity(i)
    }

    private fun openEmailVerification() {
        activity?.let {
            val currentCustomer = flowbirdRepository.accountRepository.currentCustomer
            // If the fragment has no activity, nothing is launched and the screen manager's
            // critical error dialog is shown instead.
            it.startActivity(
                MessageSentActivity.getEmailVerificationIntent(
                    it,
                    currentCustomer?.email.toString(),
                    true
                )
            )
        } ?: screenManager?.showCriticalErrorDialog()
    }

    private fun openVerifyPhone() {
        val currentCustomer = flowbirdRepository.accountRepository.currentCustomer
        // The phone number is the identifier, and the flags mark this as outside registration with
        // a redirect to modify the phone number.
        val intent = Intent(activity, VerifyNewPhoneActivity::class.java).apply {
            putExtra("identifier", currentCustomer?.phone)
            putExtra("is_from_registration_flow", false)
            putExtra("redirect_to_modify_phone_number", true)
        }
        startActivity(intent)
    }
}
