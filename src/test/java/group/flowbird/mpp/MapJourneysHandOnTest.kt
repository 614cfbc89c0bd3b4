/*
 * NavitiaJourneyPlanner.get returns null until a token is stored in its settings preferences. Once
 * one is, launchJourneyPlanner initialises BookmarkUI and JourneyUI and pushes the journeys screen
 * onto the back stack over the map.
 */
package group.flowbird.mpp

import android.content.Context
import android.os.Looper
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI
import com.garlato.navitia.sdk.ui.journey.core.JourneyUI
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.navitia.NavitiaJourneyPlanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The map's journeys hand-on to the journey planner (part D) in program B's main activity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class MapJourneysHandOnTest {

    @Test
    fun journeyPlannerNeedsATokenThenShowsTheJourneysScreenOverTheMap() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Erasing keeps a BookmarkUI set up by an earlier test from making the planner look
        // initialised.
        BookmarkUI.eraseInstance()
        assertNull(NavitiaJourneyPlanner.get(main))

        // commit() writes synchronously, so get finds the token at once.
        main.getSharedPreferences(NavitiaJourneyPlanner.SETTINGS, Context.MODE_PRIVATE).edit()
            .putString(NavitiaJourneyPlanner.KEY_TOKEN, "journey-token").commit()
        NavitiaJourneyPlanner.get(main)!!.launchJourneyPlanner(main)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(BookmarkUI.getInstance().isInit() && JourneyUI.instance.isInit())
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_container) is JourneysFragment)
        assertEquals(1, main.supportFragmentManager.backStackEntryCount)

        // Back pops the single entry and leaves another page in the container.
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_container) !is JourneysFragment)
    }
}
