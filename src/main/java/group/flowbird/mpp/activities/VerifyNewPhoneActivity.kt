package group.flowbird.mpp.activities

import android.os.Bundle
import group.flowbird.mpp.R

/**
 * Verifies a new telephone number (extras "identifier", "is_from_registration_flow",
 * "redirect_to_modify_phone_number"); the code screen comes with the verification fragments.
 */
class VerifyNewPhoneActivity : NoTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
    }
}
