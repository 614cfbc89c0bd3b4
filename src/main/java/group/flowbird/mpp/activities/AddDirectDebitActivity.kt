package group.flowbird.mpp.activities

import android.os.Bundle
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.directDebit.AddDirectDebitFragment

/** Host of the direct debit screen (AddDirectDebitFragment) and the bank page it opens. */
class AddDirectDebitActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authenticated)
        if (savedInstanceState == null) {
            goToFragment(AddDirectDebitFragment::class.java.name, null, false)
        }
    }
}
