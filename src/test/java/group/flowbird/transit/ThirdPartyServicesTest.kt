/*
 * Opens the third-party authorization, registration and account fragments inside a MainActivity
 * against a local TicketingServer, and fills in their forms directly. Services are fetched first
 * through ServicesViewModel, and each fragment gets a service as its jsonDataAsString in a Bundle.
 * The form fields are found by hint in the LinearLayout of the nested TransitParametersFragment,
 * because that form's views carry no ids. Progress is judged by the newest alert's message and by
 * the NotificationCenter events collected into notified. stop removes the listener, so later tests
 * don't keep appending to this list.
 */
package group.flowbird.transit

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.transit.TransitTestHost.waitFor
import group.flowbird.transit.fragment.TransitParametersFragment
import group.flowbird.transit.fragment.services.AuthorizationServiceFragment
import group.flowbird.transit.fragment.services.RegistrationServiceFragment
import group.flowbird.transit.fragment.services.ThirdPartyAccountFragment
import group.flowbird.transit.fragment.services.ThirdPartyCreditCardActivity
import group.flowbird.transit.viewmodel.ServicesViewModel
import lordeno.response.model.Product
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.ticketing.TicketingServer

/** Third-party sign-in, registration and profile screens, opened in program B's main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class ThirdPartyServicesTest {
    private lateinit var server: TicketingServer
    private lateinit var host: MainActivity
    /**
     * Holds each notification id with its payload, in order of arrival; it is cleared before a
     * step when an earlier notification with the same id must not count.
     */
    private val notified = mutableListOf<Pair<Int, Any?>>()
    /**
     * The lambda appends the id and object of every notification it receives to notified.
     */
    private val listener = NotificationCenter.NotificationListener { id, obj -> notified += id to obj }

    @Before
    fun start() {
        server = TransitTestHost.startServer()
        host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        NotificationCenter.addListener(listener)
    }

    @After
    fun stop() {
        NotificationCenter.removeListener(listener)
        TransitTestHost.stopServer(server)
    }

    private fun services(): List<Product> {
        val model = ServicesViewModel()
        model.services()
        // allServices stays null until the server answers, so it is polled instead of being read
        // straight after services().
        waitFor { model.allServices != null }
        return model.allServices!!
    }

    private fun open(fragment: Class<out Fragment>, args: Bundle): Fragment {
        // goToFragment takes the class's canonical name; idling the main looper lets the
        // transaction complete, so the fragment is already in fragment_container when it is looked
        // up.
        host.goToFragment(fragment.canonicalName, args)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return host.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
    }

    /**
     * The form is the root view of the child TransitParametersFragment in parameters_container;
     * the cast fails if that fragment is missing, and requireView throws if it has no view yet.
     */
    private fun Fragment.form(): LinearLayout =
        (childFragmentManager.findFragmentById(R.id.parameters_container) as TransitParametersFragment).requireView() as LinearLayout

    /**
     * Takes the first EditText child whose hint equals the label; first throws if no field
     * matches.
     */
    private fun LinearLayout.field(label: String): EditText =
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<EditText>().first { it.hint == label }

    /** The message of the newest alert shown (progress dialogs aside). */
    private fun lastAlert(): String? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .lastOrNull { it !is ProgressDialog }?.let { shadowOf(it).message?.toString() }

    @Test
    fun registrationRefusesATakenLoginThenRegistersANewAccount() {
        val all = services()
        val bike = all.first { it.code == "BIKE_ACCOUNT" }
        val register = all.first { it.code == "BIKE_REGISTER" }
        val screen = open(AuthorizationServiceFragment::class.java, Bundle().apply {
            putString("product", bike.jsonDataAsString)
            putString("register_service", register.jsonDataAsString)
            putString("canonical_name", "from-test")
        })

        // Registration: the terms must be accepted; a login already taken is a field error.
        screen.requireView().findViewById<Button>(R.id.transit_third_party_register_button).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Clicking register replaces the authorization screen with RegistrationServiceFragment in
        // the same container.
        val registration = host.supportFragmentManager.findFragmentById(R.id.fragment_container) as RegistrationServiceFragment
        val registerButton = registration.requireView().findViewById<Button>(R.id.transit_third_party_button)
        val registrationForm = registration.form()
        registrationForm.field("E-mail").setText("rider@example.com")
        registrationForm.field("Password").setText("secret1")
        // With e-mail and password filled but the single CheckBox in the form still unticked, the
        // register button stays disabled; ticking that box enables it.
        assertFalse(registerButton.isEnabled)
        (0 until registrationForm.childCount).map { registrationForm.getChildAt(it) }.filterIsInstance<CheckBox>().single().isChecked = true
        assertTrue(registerButton.isEnabled)
        registerButton.performClick()
        // The address used by the sign-in account is refused, and the refusal is shown as the
        // transit_registration_field_error alert.
        waitFor { lastAlert() == registration.getString(R.string.transit_registration_field_error) }

        // The list is cleared so that only notification 203 from the next registration attempt can
        // end the wait.
        notified.clear()
        registrationForm.field("E-mail").setText("new.rider@example.com")
        registerButton.performClick()
        waitFor { notified.any { it.first == 203 } }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // After a successful registration the host goes back to AuthorizationServiceFragment; the
        // exact class is compared, so a subclass would not match.
        assertEquals(AuthorizationServiceFragment::class.java, host.supportFragmentManager.findFragmentById(R.id.fragment_container)?.javaClass)
    }

    @Test
    fun profileIsShownUpdatedAndTheCardFormIsOpened() {
        val bike = services().first { it.code == "BIKE_ACCOUNT" }
        val auth = open(AuthorizationServiceFragment::class.java, Bundle().apply { putString("product", bike.jsonDataAsString) })
        auth.form().field("E-mail").setText("rider@example.com")
        auth.form().field("Password").setText("pedal42")
        auth.requireView().findViewById<Button>(R.id.transit_third_party_login_button).performClick()
        // Login success is awaited through notification 203 rather than through anything on
        // screen.
        waitFor { notified.any { it.first == 203 } }

        // The same service JSON is passed as both the product and the account argument.
        val account = open(ThirdPartyAccountFragment::class.java, Bundle().apply {
            putString("product", bike.jsonDataAsString)
            putString("account", bike.jsonDataAsString)
        })
        // The child form is built later than the account fragment itself, so the test waits for
        // its view before calling form().
        waitFor { account.childFragmentManager.findFragmentById(R.id.parameters_container)?.view != null }
        val form = account.form()
        assertEquals("Robin", form.field("First name").text.toString())
        val update = account.requireView().findViewById<Button>(R.id.transit_third_party_button)
        // When an account is present, the shared button shows the
        // transit_third_party_update_button text.
        assertEquals(account.getString(R.string.transit_third_party_update_button), update.text.toString())

        form.field("First name").setText("Robyn")
        update.performClick()
        // The flowmobile_profile_dialog_modify alert confirms the update; the form is then looked
        // up again and still holds the edited first name.
        waitFor { lastAlert() == account.getString(R.string.flowmobile_profile_dialog_modify) }
        assertEquals("Robyn", account.form().field("First name").text.toString())

        // The card parameter opens the third party's card form.
        (0 until form.childCount).map { form.getChildAt(it) }.filterIsInstance<Button>().single().performClick()
        // The card form is started for a result from the host, so its intent is taken from
        // MainActivity's shadow.
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(ThirdPartyCreditCardActivity::class.java.name, intent.component!!.className)
        // The activity is built from the captured intent, so it receives the same extras that the
        // app passed.
        val card = Robolectric.buildActivity(ThirdPartyCreditCardActivity::class.java, intent).setup().get()
        // onUrl returns false for the card form page and true for the completion address with
        // status success, after which the activity finishes with RESULT_OK and EXTRA_RESULT true.
        assertFalse(card.onUrl("http://localhost/ticketing/cardForm"))
        assertTrue(card.onUrl("http://localhost/ticketing/cardDone?token=4111111111111111&status=success"))
        waitFor { card.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(card).resultCode)
        assertTrue(shadowOf(card).resultIntent.getBooleanExtra(ThirdPartyCreditCardActivity.EXTRA_RESULT, false))
    }
}
