/*
 * Tests the account's rate plan list and the rate plan step of AccountSetupActivity. names lays
 * out a RecyclerView so it has rows and reads each row's plan name; snackbarText finds the
 * snackbar text in the window. The first test subscribes to a plan and then changes it. The second
 * enters a wrong promo code and then a valid one, subscribes, and checks that the setup moves on
 * to BillingAddressFragment.
 */
package group.flowbird.mpp.account

import group.flowbird.mpp.waitFor
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AccountSetupActivity
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.fragments.account.BillingAddressFragment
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
import java.time.Duration
import stubs.server.mpp.MppServer

/** Rate plans against the stand-in: the account's plan changed, and the setup step with a promo code. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class, qualifiers = "en-rUS")
class RatePlanTest {

    private lateinit var server: MppServer

    @Before
    fun signIn() {
        server = startMppServer()
        signInToStandIn("driver@example.com", "Parking2024")
    }

    @After
    fun stop() = server.close()

    /**
     * A RecyclerView gets no layout pass in a test, so each call measures it and lays it out at
     * 1080 by 4000 pixels to create the rows it shows.
     */
    private fun RecyclerView.names(): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        // Rows are read in child order. Every row must contain ratePlanName, or findViewById
        // returns null and the call throws.
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.ratePlanName).text.toString() }
    }

    /**
     * Searched from the root view because the snackbar is added outside the list. Returns null
     * while no snackbar shows.
     */
    private fun snackbarText(root: View): String? =
        (root.rootView.findViewById<View>(com.google.android.material.R.id.snackbar_text) as? TextView)?.text?.toString()

    @Test
    fun subscribingThenChangingThePlanMarksTheNewOneWithItsStartDate() {
        // The fragment is named by its class name as a string.
        val intent = AuthenticatedActivity.getIntent(RuntimeEnvironment.getApplication(), "group.flowbird.mpp.fragments.account.AccountRatePlanFragment")
        val activity = Robolectric.buildActivity(AuthenticatedActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Two plans before any subscription.
        waitFor(20_000) { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Pay as you go", "Monthly"), list.names())

        list.getChildAt(1).performClick()
        // After subscribing, the subscribed plan is listed first: Monthly moves from position 1 to
        // 0.
        waitFor(20_000) { list.names().firstOrNull() == "Monthly" }
        assertEquals(activity.getString(R.string.rate_plan_subscribed), snackbarText(list))

        // A change takes effect next month: the current plan stays first, the chosen one is marked.
        list.getChildAt(1).performClick()
        // names() in the condition lays the list out first, so getChildAt(1) exists before its
        // radio button is read.
        waitFor(20_000) { list.names().isNotEmpty() && list.getChildAt(1).findViewById<RadioButton>(R.id.ratePlanChosen).isChecked }
        assertEquals(listOf("Monthly", "Pay as you go"), list.names())
        // The snackbar contains the effective-from wording.
        assertTrue(snackbarText(list)!!.contains(activity.getString(R.string.account_rate_plan_effective_from)))
    }

    @Test
    fun setupStepTakesAValidPromoCodeAndRefusesAnUnknownOne() {
        val activity = Robolectric.buildActivity(AccountSetupActivity::class.java).setup().get()
        val fee = activity.findViewById<TextView>(R.id.ratePlanRegistrationFeeTextView)
        waitFor(20_000) { fee.text.isNotEmpty() }
        // The registration fee before any code is applied.
        assertEquals("USD 25.00", fee.text.toString())

        val code = activity.findViewById<EditText>(R.id.ratePlanPromoCodeEditText)
        code.setText("NOPE")
        activity.findViewById<View>(R.id.ratePlanPromoCodeImageView).performClick()
        // An unknown code shows invalidPromoCode.
        waitFor(20_000) { activity.findViewById<View>(R.id.invalidPromoCode).visibility == View.VISIBLE }

        code.setText("welcome50")
        activity.findViewById<View>(R.id.ratePlanPromoCodeImageView).performClick()
        // The accepted code halves the fee, from 25.00 to 12.50.
        waitFor(20_000) { fee.text.toString() == "USD 12.50" }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.invalidPromoCode).visibility)

        // Choosing a plan subscribes with the code; once the confirmation has gone the billing address follows.
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Called only for its layout pass, so getChildAt(0) has a row to click.
        list.names()
        list.getChildAt(0).performClick()
        waitFor(20_000) { snackbarText(list) == activity.getString(R.string.rate_plan_subscribed) }
        // Advances the main looper's clock by 5 seconds so delayed work after the confirmation
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result reports step 1 as completed.
        assertEquals(1, shadowOf(activity).resultIntent.getIntExtra(AccountSetupActivity.EXTRA_COMPLETED_STEP, 0))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is BillingAddressFragment)
    }
}
