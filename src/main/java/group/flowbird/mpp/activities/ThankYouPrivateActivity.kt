package group.flowbird.mpp.activities

import android.os.Bundle
import group.flowbird.mpp.R

/** The welcome screen after a private sign-up (ThankYouPrivateFragment). */
class ThankYouPrivateActivity : NoTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        if (savedInstanceState == null) {
            goToFragment(THANK_YOU_FRAGMENT, intent.extras, false)
        }
    }

    companion object {
        private const val THANK_YOU_FRAGMENT = "group.flowbird.mpp.fragments.thank_you.ThankYouPrivateFragment"
    }
}
