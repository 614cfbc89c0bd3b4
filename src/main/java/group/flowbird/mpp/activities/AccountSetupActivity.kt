package group.flowbird.mpp.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import group.flowbird.mpp.R

/**
 * The account setup steps, by class name: the rate plan choice (RatePlanFragment), then the billing
 * address. A completed step makes the activity answer RESULT_OK with that step
 * (EXTRA_COMPLETED_STEP); after the last one it closes.
 */
class AccountSetupActivity : NoTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        if (savedInstanceState == null) {
            goToFragment(FIRST_STEP, intent.extras, false)
        }
    }

    fun setLastCompletedStep(step: Int) {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_COMPLETED_STEP, step))
    }

    /** Shows the step (from 1); past the last one the setup is over. */
    fun setSelectionFragment(step: Int) {
        STEPS.getOrNull(step - 1)?.let { goToRootFragment(it, intent.extras) } ?: finish()
    }

    companion object {
        const val EXTRA_COMPLETED_STEP = "completed_step"
        const val FIRST_STEP = "group.flowbird.mpp.fragments.account_setup.RatePlanFragment"
        val STEPS = listOf(FIRST_STEP, "group.flowbird.mpp.fragments.account.BillingAddressFragment")
    }
}
