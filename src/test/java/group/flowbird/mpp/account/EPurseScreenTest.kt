/*
 * open() builds EPurseActivity from its own getIntent, with the arguments false, "epurse-1" and
 * null. The first test drives settingsHelper directly. Assigning deleteAction shows the delete
 * button and routes its clicks to that action, and clearing it hides the button again.
 * updateIsEnabledLabel(true) sets the label's text and colour. The second test registers a
 * NotificationCenter listener that records objects posted under id 53. It checks that
 * OperationTypeDialog posts nothing when closed and posts the chosen type once it is saved.
 */
package group.flowbird.mpp.account

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.EPurseActivity
import group.flowbird.mpp.fragments.epurse.OperationTypeDialog
import group.flowbird.mpp.model.epurse.EPurseOperationType
import group.flowbird.mpp.utils.NotificationCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The e-purse screen: its settings panel and the operation type filter. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class EPurseScreenTest {

    private fun open(): EPurseActivity = Robolectric.buildActivity(
        EPurseActivity::class.java,
        EPurseActivity.getIntent(RuntimeEnvironment.getApplication(), false, "epurse-1", null)
    ).setup().get()

    @Test
    fun settingsRowsShowOnlyWithAnAction() {
        val activity = open()
        val autoRecharge = activity.findViewById<View>(R.id.epurseAutoRechargeSettings)
        val delete = activity.findViewById<Button>(R.id.deleteEpurse)
        // With no action assigned yet, both settings rows start hidden.
        assertEquals(View.GONE, autoRecharge.visibility)
        assertEquals(View.GONE, delete.visibility)

        var deleted = 0
        activity.settingsHelper.deleteAction = { deleted++ }
        // The visibility change follows from the assignment itself, with no looper run needed.
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()
        assertEquals(1, deleted)
        activity.settingsHelper.deleteAction = null
        assertEquals(View.GONE, delete.visibility)

        activity.settingsHelper.updateIsEnabledLabel(true)
        val label = activity.findViewById<TextView>(R.id.is_enabled)
        assertEquals(activity.getString(R.string.epurse_auto_recharge_is_enabled), label.text.toString())
        // The enabled label takes the success100 colour from the activity's uiParams.
        assertEquals(activity.uiParams.success100, label.currentTextColor)
    }

    @Test
    fun filterIsPublishedOnApplyOnly() {
        val activity = open()
        val received = mutableListOf<Any?>()
        // Only id 53 is recorded; every other notification is ignored.
        val listener = NotificationCenter.NotificationListener { id, obj -> if (id == 53) received.add(obj) }
        NotificationCenter.addListener(listener)
        // The listener is registered on NotificationCenter itself, so the finally block removes it
        // even when an assertion fails, keeping it out of later tests.
        try {
            activity.findViewById<Button>(R.id.epurse_operation_filter).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // single() fails if the click opened no dialog or more than one.
            var dialog = activity.supportFragmentManager.fragments.filterIsInstance<OperationTypeDialog>().single()
            dialog.requireView().findViewById<View>(R.id.button_parking).performClick()
            assertEquals(EPurseOperationType.PARKING, dialog.selectedOperationType)
            // Closing dismisses the dialog without publishing, so the PARKING choice goes nowhere.
            dialog.requireView().findViewById<View>(R.id.close).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(received.isEmpty())

            activity.findViewById<Button>(R.id.epurse_operation_filter).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            dialog = activity.supportFragmentManager.fragments.filterIsInstance<OperationTypeDialog>().single()
            // A freshly opened dialog starts at UNDEFINED, so the earlier PARKING pick was not
            // kept.
            assertEquals(EPurseOperationType.UNDEFINED, dialog.selectedOperationType)
            // The "all" button is marked while no type is chosen, and choosing top-up clears that
            // mark.
            assertTrue(dialog.requireView().findViewById<TextView>(R.id.button_all).background != null)
            dialog.requireView().findViewById<View>(R.id.button_top_up).performClick()
            assertNull(dialog.requireView().findViewById<TextView>(R.id.button_all).background)
            dialog.requireView().findViewById<View>(R.id.save).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Saving publishes exactly once, carrying TOP_UP.
            assertEquals(listOf<Any?>(EPurseOperationType.TOP_UP), received)
        } finally {
            NotificationCenter.removeListener(listener)
        }
    }
}
