/*
 * Hosts the account-setup warning fragment in the shared host layout and passes the activity's
 * extras on as its arguments.
 */
package group.flowbird.mpp.activities

import android.os.Bundle
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.account_setup.GASWarningFragment

/** Shows the account-setup warning (GASWarningFragment) over the map. */
class GASWarningActivity : NoTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on a fresh start.
        if (savedInstanceState == null) {
            goToFragment(GASWarningFragment::class.java.canonicalName, intent.extras, false)
        }
    }
}
