package group.flowbird.mpp.activities

import android.content.Intent
import android.os.Bundle
import group.flowbird.mpp.R

/**
 * The welcome screen after a private sign-up (ThankYouPrivateFragment). While that screen is not
 * in the build, the new customer goes on to the main screen.
 */
class ThankYouPrivateActivity : NoTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        if (savedInstanceState == null) {
            goToFragment(THANK_YOU_FRAGMENT, intent.extras, false)
            supportFragmentManager.executePendingTransactions()
            if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
                startActivity(
                    Intent(this, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                finish()
            }
        }
    }

    companion object {
        private const val THANK_YOU_FRAGMENT = "group.flowbird.mpp.fragments.thank_you.ThankYouPrivateFragment"
    }
}
