package group.flowbird.mpp.activities

import android.os.Bundle
import group.flowbird.mpp.R

/** The account setup steps; the first is the rate plan choice (RatePlanFragment). */
class AccountSetupActivity : NoTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        if (savedInstanceState == null) {
            goToFragment(FIRST_STEP, intent.extras, false)
        }
    }

    companion object {
        const val FIRST_STEP = "group.flowbird.mpp.fragments.account_setup.RatePlanFragment"
    }
}
