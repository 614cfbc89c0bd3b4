/*
 * Opens screens directly rather than by navigating to them. open() builds MainActivity, asks it
 * for a fragment by class name and drains the main looper so the fragment's view can be read from
 * fragment_container. gasWarning() installs a trademark with one US deployment country (email
 * verification on, telephone off) and a customer parsed from JSON, then builds GASWarningActivity
 * and returns its fragment's view. Tests check which buttons that view shows and which activities
 * its clicks start. The @After method clears the trademark singleton, so no later test inherits
 * it.
 */
package group.flowbird.mpp

import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Button
import com.google.gson.Gson
import group.flowbird.mpp.activities.AccountSetupActivity
import group.flowbird.mpp.activities.GASWarningActivity
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.activities.MessageSentActivity
import group.flowbird.mpp.fragments.account_setup.GASWarningFragment
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.pojo.trademark.DeploymentCountry
import group.flowbird.mpp.model.pojo.trademark.Trademark
import org.junit.After
import org.robolectric.RuntimeEnvironment
import group.flowbird.mpp.fragments.tutorial.ParkingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Part B's tutorial and account-setup screens, opened by class name in the main activity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class TutorialAndSetupScreensTest {

    private fun open(name: String): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.goToFragment(name, null, true)
        // Draining the looper runs the work posted by goToFragment before the caller looks up the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    @Test
    fun parkingTutorialListsItsBenefitsWithTheFourthHighlighted() {
        // canonicalName is non-null for a top-level class like ParkingFragment.
        val main = open(ParkingFragment::class.java.canonicalName!!)
        val page = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()

        assertEquals(main.getString(R.string.tutorial_benefits_header_parking),
            page.findViewById<TextView>(R.id.tutorial_benefits_header).text.toString())
        assertEquals(View.GONE, page.findViewById<View>(R.id.tutorial_title).visibility)
        val list = page.findViewById<LinearLayout>(R.id.tutorial_benefits_list)
        // The list is expected to hold exactly six rows; a change in the number of benefits must
        // update this count.
        assertEquals(6, list.childCount)
        assertEquals(main.getString(R.string.tutorial_benefits_parking_1), (list.getChildAt(0) as TextView).text.toString())
        // Index 3 is the fourth row; its neighbour at index 4 is checked to be not bold.
        assertEquals(Typeface.DEFAULT_BOLD, (list.getChildAt(3) as TextView).typeface)
        assertTrue((list.getChildAt(4) as TextView).typeface != Typeface.DEFAULT_BOLD)
    }

    @After
    fun forgetTrademark() {
        TrademarkSingleton.trademark = null
    }

    private fun gasWarning(customerJson: String): android.view.View {
        // Set before the activity is built, so the country's verification flags are in place when
        // the screen first lays out.
        TrademarkSingleton.trademark = Trademark(listOf(DeploymentCountry("US", emailVerificationActive = true, telephoneVerificationActive = false)))
        // The customer is written straight into the repository, so no server is needed for this
        // screen.
        ApplicationParkeon.rootComponent!!.flowbirdRepository().accountRepository.currentCustomer =
            Gson().fromJson(customerJson, CustomerModel::class.java)
        val activity = Robolectric.buildActivity(GASWarningActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        // This fails with a clear assertion before the !! below could throw on an empty container.
        assertTrue(fragment is GASWarningFragment)
        return fragment!!.requireView()
    }

    @Test
    fun gasWarningOffersSetupAndTheVerificationsTheCountryTurnsOn() {
        // The customer's US country matches the trademark's, and both statuses are pending. The
        // setup button shows, while the phone button stays gone because the country turns
        // telephone verification off.
        val view = gasWarning("""{"email":"driver@example.com","favouriteCountryCode":"US","customerCategory":"PERSONAL",
            "person":{"isAccountSetupCompleted":false,"emailStatus":"pending","telephoneStatus":"pending"}}""")
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btnOpenGAS).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.btnVerifyPhone).visibility)

        view.findViewById<Button>(R.id.btnVerifyEmail).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedActivity removes the intent it returns, so the later call picks up the one
        // started by the second click.
        val sent = app.nextStartedActivity
        assertEquals(MessageSentActivity::class.java.name, sent.component?.className)
        assertEquals("driver@example.com", sent.getStringExtra(MessageSentActivity.EXTRA_EMAIL))

        view.findViewById<Button>(R.id.btnOpenGAS).performClick()
        val setup = app.nextStartedActivity
        assertEquals(AccountSetupActivity::class.java.name, setup.component?.className)
        // The default is true, so this passes only if the extra is present and false.
        assertEquals(false, setup.getBooleanExtra("is_from_registration_flow", true))
    }

    @Test
    fun gasWarningHidesWhatDoesNotApply() {
        // A completed setup, a verified address, and an employee account that the company verifies.
        val view = gasWarning("""{"email":"staff@example.com","favouriteCountryCode":"US","customerCategory":"EMPLOYEE",
            "person":{"isAccountSetupCompleted":true,"emailStatus":"pending"}}""")
        assertEquals(View.GONE, view.findViewById<View>(R.id.btnOpenGAS).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.btnVerifyEmail).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.btnVerifyPhone).visibility)
    }
}
