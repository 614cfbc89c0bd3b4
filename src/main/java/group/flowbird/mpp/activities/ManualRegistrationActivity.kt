package group.flowbird.mpp.activities

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.fragments.VerificationCodeFragment
import group.flowbird.mpp.fragments.registration.PrivateRegistrationFragment
import group.flowbird.mpp.fragments.registration.RegistrationViewModel

/**
 * The e-mail sign-up: the form (PrivateRegistrationFragment), then the telephone's SMS code, then
 * the welcome screen. Its screens share one RegistrationViewModel.
 */
class ManualRegistrationActivity : OnBackFragmentPressedActivity() {

    private val viewModel: RegistrationViewModel by viewModels { ApplicationParkeon.rootComponent!!.viewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        if (savedInstanceState == null) {
            viewModel.initEmptyCustomer(uiParams, CustomerCategory.PERSONAL)
            goToFragment(PrivateRegistrationFragment::class.java.canonicalName, null, false)
        }
    }

    /** The SMS code screen for the telephone; a code migration does not send a code on opening. */
    fun openPhoneVerificationScreen(phone: String?, isCodeMigration: Boolean) {
        goToFragment(
            VerificationCodeFragment::class.java.canonicalName,
            bundleOf("identifier" to phone, "sendPhoneVerificationCode" to !isCodeMigration),
            true
        )
    }
}
