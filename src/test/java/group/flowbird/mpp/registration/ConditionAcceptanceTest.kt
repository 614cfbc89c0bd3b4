/*
 * Robolectric tests check YBConditionAcceptanceActivity, covering which checkboxes it shows, when
 * its finish button is enabled, and the result it returns. The trademark in TrademarkSingleton
 * decides whether the data-policy row is shown. accept clicks a document's text, checks that
 * DppActivity was started with the document address built from the server's base URL, and feeds
 * RESULT_OK back. The @After step clears the trademark and closes the server.
 */
package group.flowbird.mpp.registration

import group.flowbird.mpp.waitFor
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.legal.DppActivity
import group.flowbird.mpp.activities.legal.YBConditionAcceptanceActivity
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.pojo.trademark.DeploymentCountry
import group.flowbird.mpp.model.pojo.trademark.Trademark
import group.flowbird.mpp.utils.ParkeonUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.mpp.MppServer
import group.flowbird.mpp.startMppServer

/** Accepting the terms and the data policy of the customer's country, each read from the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class ConditionAcceptanceTest {

    private lateinit var server: MppServer
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationParkeon

    @Before
    fun pointAtStandIn() {
        server = startMppServer()
    }

    @After
    fun stop() {
        // Cleared so a later test starts with no trademark and therefore no data-policy row.
        TrademarkSingleton.trademark = null
        server.close()
    }

    /** Opens the document behind the text, checks its address and accepts it. */
    private fun accept(activity: YBConditionAcceptanceActivity, textId: Int, url: String) {
        activity.findViewById<TextView>(textId).performClick()
        // Taking the started activity from the queue means one click yields exactly one document
        // to check.
        val opened = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DppActivity::class.java.name, opened.intent.component?.className)
        assertEquals(url, opened.intent.getStringExtra(ParkeonUtils.EXTRA_DOCUMENT_URL))
        // The same intent is passed back so the reply matches the request; idling lets the
        // activity tick the checkbox before the caller asserts.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun termsAndDataPolicyMustBothBeAccepted() {
        // A US deployment with data privacy active is what makes the data-policy row visible.
        TrademarkSingleton.trademark = Trademark(listOf(DeploymentCountry("US", dataPrivacyActive = true)))
        val activity = Robolectric.buildActivity(YBConditionAcceptanceActivity::class.java).setup().get()
        val finish = activity.findViewById<View>(R.id.floatingBottomButton) as Button
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dppCheckboxLayout).visibility)
        // The document address comes from the server asynchronously, so the text is clicked
        // repeatedly until a launch appears; peek leaves that launch queued.
        waitFor { activity.findViewById<TextView>(R.id.eulaTextView).let { it.performClick(); shadowOf(activity).peekNextStartedActivityForResult() != null } }
        // Discards the warm-up launch so accept() inspects only the launch from its own click.
        shadowOf(activity).nextStartedActivityForResult

        accept(activity, R.id.eulaTextView, server.baseUrl() + "legal/terms/US/")
        assertTrue(activity.findViewById<CheckBox>(R.id.eulaCheckbox).isChecked)
        // Terms alone are not enough while the data-policy row is shown.
        assertFalse(finish.isEnabled)
        accept(activity, R.id.dppTextView, server.baseUrl() + "legal/privacy/US/")
        assertTrue(finish.isEnabled)
        finish.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // With both accepted, the result carries the data-policy extra as true.
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra(YBConditionAcceptanceActivity.EXTRA_DATA_POLICY_ACCEPTED, false))
    }

    @Test
    fun withoutADataPolicyTheTermsAreEnough() {
        // No trademark is set here, so the data-policy row is hidden.
        val activity = Robolectric.buildActivity(YBConditionAcceptanceActivity::class.java).setup().get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.dppCheckboxLayout).visibility)
        // The terms box is ticked directly, without opening the document.
        activity.findViewById<CheckBox>(R.id.eulaCheckbox).performClick()
        assertTrue((activity.findViewById<View>(R.id.floatingBottomButton) as Button).isEnabled)
        // The hidden data policy was never accepted, and the result says so.
        (activity.findViewById<View>(R.id.floatingBottomButton) as Button).performClick()
        // The default of true would make this assertion fail if the extra were missing, so the
        // extra must be present and false.
        assertFalse(shadowOf(activity).resultIntent.getBooleanExtra(YBConditionAcceptanceActivity.EXTRA_DATA_POLICY_ACCEPTED, true))
    }
}
