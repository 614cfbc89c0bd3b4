/*
 * Drives the account's parking-eligibility screen inside AuthenticatedActivity against an
 * MppServer started before each test, after signing in through signInToStandIn. The single test
 * checks the starting count, that the back key closes the edit group before anything else, and
 * that a raised count is saved after a confirmation dialog. It then checks that the pay button
 * opens AccountProductOrderCartFragment with only the added right in it, at its price. Each test
 * starts its own server, and stop closes it.
 */
package group.flowbird.mpp.account

import group.flowbird.mpp.waitFor
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.fragments.account.ParkingEligibilityFragment
import group.flowbird.mpp.fragments.account.productOrder.AccountProductOrderCartFragment
import group.flowbird.mpp.signInToStandIn
import group.flowbird.mpp.startMppServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.mpp.MppServer

/** The account's parking rights: one more confirmed, then paid through the cart. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class, qualifiers = "en-rUS")
class ParkingEligibilityTest {

    /**
     * One server per test: set in signIn, closed in stop.
     */
    private lateinit var server: MppServer

    @Before
    fun signIn() {
        server = startMppServer()
        signInToStandIn("fleet@example.com", "Fleet2024")
    }

    @After
    fun stop() = server.close()

    @Test
    fun aRightAddedGoesToTheCart() {
        val intent = AuthenticatedActivity.getIntent(RuntimeEnvironment.getApplication(), ParkingEligibilityFragment::class.java.name)
        val activity = Robolectric.buildActivity(AuthenticatedActivity::class.java, intent).setup().get()
        // Runs the main thread's posted work, such as the screen's first load, before any view is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val count = activity.findViewById<TextView>(R.id.tvNumberOfProduct)
        val bottom = activity.findViewById<Button>(R.id.floatingBottomButton)
        // The account starts with 2 rights, and the bottom button is enabled.
        assertEquals("2", count.text.toString())
        assertTrue(bottom.isEnabled)

        // The back key first leaves editing.
        activity.findViewById<View>(R.id.btnEdit).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.grpEligibilityEdit).visibility)
        // Back while editing is expected to hide grpEligibilityEdit rather than leave the screen,
        // so the same activity is used for the rest of the test.
        activity.onBackPressed()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.grpEligibilityEdit).visibility)

        activity.findViewById<View>(R.id.btnEdit).performClick()
        activity.findViewById<View>(R.id.btnPlus).performClick()
        // One plus press raises the count from 2 to 3, and the bottom button becomes a save
        // button.
        assertEquals("3", count.text.toString())
        assertEquals(activity.getString(R.string.DefaultCommonSaveButton), bottom.text.toString())
        bottom.performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.DefaultCommonPaybuttonText), bottom.text.toString())

        bottom.performClick()
        // The cart loads asynchronously, so a non-empty total is taken as the sign that it is
        // ready. The wait lasts up to 20 000 ms.
        waitFor(20_000) { activity.findViewById<TextView>(R.id.cartTotal)?.text?.isNotEmpty() == true }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is AccountProductOrderCartFragment)
        // Only the difference is ordered: going from 2 to 3 rights puts a single right in the
        // cart, at $30.00.
        assertEquals("Parking right × 1  $30.00", activity.findViewById<TextView>(R.id.cartArticles).text.toString())
    }
}
