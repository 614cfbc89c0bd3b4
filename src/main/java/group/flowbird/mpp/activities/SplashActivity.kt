package group.flowbird.mpp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import group.flowbird.mpp.R
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.rest.Rest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The launcher: shows the brand and opens the login screen; on the first run it shows the
 * onboarding slides first and opens the login screen when they close. It asks the server for the
 * trademark (the brand's deployment countries) on the way; without an answer it stays unknown.
 */
class SplashActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // not tied to this screen, which closes before the answer comes
        CoroutineScope(Dispatchers.Main).launch {
            runCatching { Rest.api.getTrademark() }.getOrNull()?.body()?.let { TrademarkSingleton.trademark = it }
        }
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
