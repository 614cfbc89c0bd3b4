package group.flowbird.mpp.activities.legal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.fragments.terms_conditions_and_privacy_policy.YBConditionAcceptanceFragment

/**
 * Asks the customer to accept the terms and conditions (and the data policy where the country has
 * one) and answers RESULT_OK with whether the data policy was accepted.
 */
class YBConditionAcceptanceActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authenticated)
        if (savedInstanceState == null) {
            goToFragment(YBConditionAcceptanceFragment::class.java.name, null, false)
        }
    }

    fun onFinishClicked(dataPolicyAccepted: Boolean) {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_DATA_POLICY_ACCEPTED, dataPolicyAccepted))
        finish()
    }

    companion object {
        const val EXTRA_DATA_POLICY_ACCEPTED = "dataPolicyAccepted"
    }
}
