package group.flowbird.mpp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import group.flowbird.mpp.R

/**
 * Host of the signed-in customer's screens: shows the screen (fragment class name) it is started
 * with, which then sets its own toolbar.
 */
open class AuthenticatedActivity : OnBackFragmentPressedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authenticated)
        if (savedInstanceState == null) {
            goToFragment(intent.getStringExtra(EXTRA_FRAGMENT), intent.getBundleExtra(EXTRA_ARGUMENTS), false)
        }
    }

    /** Whether in-app messages may show over the current screen (the map allows them while shown). */
    var isInAppMessageAllowed: Boolean = false
        private set

    fun showInAppMessage(isAllowed: Boolean) {
        isInAppMessageAllowed = isAllowed
    }

    /** The session is gone: back to the sign-in, as a new task. */
    fun onAuthFailed(showMessage: Boolean) {
        startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    companion object {
        const val EXTRA_FRAGMENT = "fragment"
        const val EXTRA_ARGUMENTS = "arguments"

        fun getIntent(context: Context, fragmentName: String, arguments: Bundle? = null): Intent =
            Intent(context, AuthenticatedActivity::class.java)
                .putExtra(EXTRA_FRAGMENT, fragmentName)
                .putExtra(EXTRA_ARGUMENTS, arguments)
    }
}
