package group.flowbird.mpp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import group.flowbird.mpp.R

/**
 * The launcher: shows the brand and opens the login screen; on the first run it shows the
 * onboarding slides first and opens the login screen when they close.
 */
class SplashActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    override fun onResume() {
        super.onResume()
        val preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        if (preferences.getBoolean(KEY_ONBOARDING_SHOWN, false)) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        } else {
            preferences.edit().putBoolean(KEY_ONBOARDING_SHOWN, true).apply()
            startActivity(Intent(this, OnboardingActivity::class.java))
        }
    }

    companion object {
        const val PREFERENCES = "splash"
        const val KEY_ONBOARDING_SHOWN = "onboarding_shown"
    }
}
