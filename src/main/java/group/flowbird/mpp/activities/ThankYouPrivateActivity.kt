/*
 * Hosts the welcome fragment in the shared host layout, passing the activity's extras on as its
 * arguments.
 */
package group.flowbird.mpp.activities

import android.os.Bundle
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.thank_you.ThankYouPrivateFragment

/** The welcome screen after a private sign-up (ThankYouPrivateFragment). */
class ThankYouPrivateActivity : NoTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        // A recreated activity has its fragment restored, so it is added only on a fresh start.
        if (savedInstanceState == null) {
            goToFragment(ThankYouPrivateFragment::class.java.name, intent.extras, false)
        }
    }
}
