package group.flowbird.mpp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.CountrySelectionFragment

/**
 * Host of the country picker; the chosen country is saved as the favourite and LoginActivity opens.
 */
class CountrySelectionActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authenticated)
        if (savedInstanceState == null) {
            goToFragment(CountrySelectionFragment::class.java.name, intent.extras, false)
        }
    }

    companion object {
        fun getIntent(context: Context): Intent = Intent(context, CountrySelectionActivity::class.java)
    }
}
