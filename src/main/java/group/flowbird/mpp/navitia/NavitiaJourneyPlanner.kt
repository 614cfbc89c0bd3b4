package group.flowbird.mpp.navitia

import android.content.Context
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI
import com.garlato.navitia.sdk.ui.journey.core.JourneyUI
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment
import group.flowbird.mpp.BuildConfig
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity

/**
 * The map's hand-on to the journey planner (part D): sets up the bookmark and journey SDKs once
 * with the journey service token, then shows the journeys screen in the activity's container.
 */
class NavitiaJourneyPlanner(private val token: String) {

    fun launchJourneyPlanner(activity: AbstractActivity) {
        if (!BookmarkUI.getInstance().isInit()) {
            BookmarkUI.getInstance().attachActivity(activity)
                .init(activity, token, configurationJsonFile = CONFIGURATION_FILE)
        }
        if (!JourneyUI.instance.isInit()) {
            JourneyUI.instance.init(activity, token)
        }
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, JourneysFragment.newInstance(), JourneysFragment::class.java.canonicalName)
            .addToBackStack(JourneysFragment::class.java.canonicalName)
            .commit()
    }

    companion object {
        const val CONFIGURATION_FILE = "navitia/configuration.json"

        /** Where a build without a journey token of its own is given one (key KEY_TOKEN). */
        const val SETTINGS = "navitia_settings"
        const val KEY_TOKEN = "token"

        /** The planner, when a journey service token is known; null otherwise. */
        fun get(context: Context): NavitiaJourneyPlanner? {
            val buildToken = if (BuildConfig.BUILD_TYPE == "prod") BuildConfig.navitia_prod_env_token else BuildConfig.navitia_customer_env_token
            val token = buildToken ?: context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null)
            return token?.takeIf { it.isNotBlank() }?.let { NavitiaJourneyPlanner(it) }
        }
    }
}
