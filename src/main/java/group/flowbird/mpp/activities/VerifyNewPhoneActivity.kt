package group.flowbird.mpp.activities

import android.os.Bundle
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.VerificationCodeFragment
import group.flowbird.mpp.fragments.account.ModifyPhoneNumberFragment

/**
 * Verifies a new telephone number (extras "identifier", "is_from_registration_flow",
 * "redirect_to_modify_phone_number") with the SMS code screen; the result is RESULT_OK once the
 * code is accepted.
 */
class VerifyNewPhoneActivity : OnBackFragmentPressedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        if (savedInstanceState == null) {
            if (intent.getBooleanExtra("redirect_to_modify_phone_number", false)) {
                redirectToModifyPhoneNumber()
            } else {
                goToFragment(VerificationCodeFragment::class.java.canonicalName, intent.extras, false)
            }
        }
    }

    /** The number is to be changed first: the phone number screen replaces the code screen. */
    fun redirectToModifyPhoneNumber() {
        goToRootFragment(ModifyPhoneNumberFragment::class.java.canonicalName, null)
    }
}
