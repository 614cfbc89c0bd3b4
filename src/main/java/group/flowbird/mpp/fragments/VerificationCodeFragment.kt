/*
 * Runs the SMS code step on top of BaseVerificationCodeFragment. Send requests go to the view
 * model, and a tapped verify button checks the typed code against the customer's phone. Four
 * view-model flows turn the outcomes into a "code sent" message, a server error, an error on the
 * code field, or the end of the step. An accepted code on the sign-up host starts
 * ThankYouPrivateActivity in a new, cleared task; on any other host, it returns RESULT_OK to the
 * caller and finishes.
 */
package group.flowbird.mpp.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import group.flowbird.mpp.activities.OnBackFragmentPressedActivity
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.ManualRegistrationActivity
import group.flowbird.mpp.activities.ThankYouPrivateActivity
import group.flowbird.mpp.utils.observeInLifecycle
import kotlinx.coroutines.flow.onEach

/**
 * The SMS code screen of the sign-up (ManualRegistrationActivity) and of a new telephone number
 * (VerifyNewPhoneActivity): the server sends the code to the customer's telephone; an accepted
 * code leads to the welcome screen, or ends the new number's verification.
 */
class VerificationCodeFragment : BaseVerificationCodeFragment() {

    /**
     * isResendCode is ignored, so a first send and a resend make the same view-model call.
     */
    override fun sendCodeRequest(isResendCode: Boolean) {
        viewModel.sendVerificationCode()
    }

    override fun onVerificationButtonClicked() {
        // The signed-in customer's phone comes first and currentPhone second; with neither, the
        // tap does nothing and no code is checked.
        val phone = flowbirdRepository.accountRepository.currentCustomer?.phone ?: currentPhone ?: return
        viewModel.verifyCode(verificationBinding.verificationEditText.text.toString(), phone)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each flow is handed to observeInLifecycle with the view's lifecycle owner, so collection
        // is tied to the view rather than to the fragment.
        viewModel.getVerificationCodeResult.onEach {
            displayMessage(R.string.verification_code_sent)
        }.observeInLifecycle(viewLifecycleOwner)
        viewModel.getVerificationCodeError.onEach {
            onUnSuccessResponse(it.parkeonApiError)
        }.observeInLifecycle(viewLifecycleOwner)
        viewModel.verifyResponseCodeError.onEach {
            // A wrong code marks the input field itself instead of opening a popup.
            verificationBinding.verificationEditText.error = getTranslatedString(R.string.verification_code_wrong)
        }.observeInLifecycle(viewLifecycleOwner)
        viewModel.verifiedCodeResult.onEach {
            onPhoneVerified()
        }.observeInLifecycle(viewLifecycleOwner)
    }

    private fun onPhoneVerified() {
        val host = activity ?: return
        // Only the sign-up host goes on to the welcome screen; any other host gets RESULT_OK, so
        // its caller learns that the number is verified.
        if (host is ManualRegistrationActivity) {
            goToThankYou(host)
        } else {
            host.setResult(Activity.RESULT_OK)
            host.finish()
        }
    }

    private fun goToThankYou(host: ManualRegistrationActivity) {
        // CLEAR_TASK together with NEW_TASK empties the task, so back from the welcome screen
        // cannot return to the sign-up screens.
        startActivity(
            Intent(host, ThankYouPrivateActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        host.finish()
    }

    /** The back key takes the usual way back. */
    override fun onBackFragmentPressed() {
        (activity as? OnBackFragmentPressedActivity)?.popBackStack()
    }
}
