/*
 * Builds AuthenticatedActivity from an intent naming the tracker consent fragment by its full
 * class name, then drains the main looper before reading the screen. The test checks the header
 * text and that the button starts disabled. It then checks that two clicks on the trackers
 * checkbox enable the button, and that clicking the button finishes the activity.
 */
package group.flowbird.mpp.account

import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AuthenticatedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The tracker consent screen, opened by class name in the signed-in host. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class AppTrackerSettingTest {

    @Test
    fun anyChoiceEnablesTheButtonWhichGoesBack() {
        val intent = AuthenticatedActivity.getIntent(
            RuntimeEnvironment.getApplication(), "group.flowbird.mpp.fragments.account.AppTrackerSettingFragment"
        )
        val activity = Robolectric.buildActivity(AuthenticatedActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.app_tracker_setting_header), activity.findViewById<TextView>(R.id.header_text).text.toString())
        val button = activity.findViewById<Button>(R.id.button)
        assertFalse(button.isEnabled)
        activity.findViewById<CheckBox>(R.id.checkBoxTrackers).performClick()
        // The second click returns the box to its starting state, yet the button must still be
        // enabled, so any change counts as a choice.
        activity.findViewById<CheckBox>(R.id.checkBoxTrackers).performClick()
        assertTrue(button.isEnabled)
        button.performClick()
        // isFinishing turns true once the activity has called finish().
        assertTrue(activity.isFinishing)
    }
}
