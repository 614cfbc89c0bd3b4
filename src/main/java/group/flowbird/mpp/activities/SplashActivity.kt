package group.flowbird.mpp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import group.flowbird.mpp.R

/**
 * The launcher: shows the brand for a moment, then the login screen, with the onboarding slides
 * in front of it on the first run.
 */
class SplashActivity : AbstractActivity() {

    private val handler = Handler(Looper.getMainLooper())
    private val next = Runnable { openNext() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    override fun onResume() {
        super.onResume()
        handler.postDelayed(next, SPLASH_DELAY_MS)
    }

    override fun onPause() {
        handler.removeCallbacks(next)
        super.onPause()
    }

    private fun openNext() {
        val preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val login = Intent(this, LoginActivity::class.java)
        if (preferences.getBoolean(KEY_ONBOARDING_SHOWN, false)) {
            startActivity(login)
        } else {
            preferences.edit().putBoolean(KEY_ONBOARDING_SHOWN, true).apply()
            // Onboarding goes on top of the login screen, which shows when the slides close.
            startActivities(arrayOf(login, Intent(this, OnboardingActivity::class.java)))
        }
        finish()
    }

    companion object {
        const val PREFERENCES = "splash"
        const val KEY_ONBOARDING_SHOWN = "onboarding_shown"
        const val SPLASH_DELAY_MS = 1000L
    }
}
