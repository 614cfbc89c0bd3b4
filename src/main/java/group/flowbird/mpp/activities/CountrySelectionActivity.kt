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
        /** Set when the picker hands the chosen row back (under EXTRA_RESULT) instead of saving a favourite. */
        const val EXTRA_PICK_FOR_RESULT = "pick_for_result"

        fun getIntent(context: Context): Intent = Intent(context, CountrySelectionActivity::class.java)

        /** A picker whose choice comes back as the activity's result: a language, or a phone prefix's country. */
        fun getIntent(context: Context, languageSelection: Boolean, phonePrefixSelection: Boolean = false): Intent =
            getIntent(context).putExtra(
                EXTRA_PICK_FOR_RESULT,
                if (languageSelection) "com.parkeon-mpp.androidapp.language_label_bundle_key"
                else "com.parkeon-mpp.androidapp.country_label_bundle_key"
            ).putExtra("phone_prefix_selection", phonePrefixSelection)
    }
}
