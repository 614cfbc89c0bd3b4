/*
 * Drives the e-mail sign-up form under Robolectric against an MppServer that is started before
 * each test and closed after it. openSignUp reaches the form the way a user does: it clicks
 * sign-up on LoginActivity, then builds ManualRegistrationActivity from the intent that click
 * started. fillIn types the three fields, ticks the terms box and presses finish. The form's
 * refusals arrive asynchronously, so each test polls with waitUntil until a field error appears,
 * then checks that no customer ended up signed in.
 */
package group.flowbird.mpp.registration

import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.LoginActivity
import group.flowbird.mpp.activities.ManualRegistrationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** The e-mail sign-up form's refusals (the code, the welcome screen and its card from the start: SignedInStartTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class, qualifiers = "en-rUS")
class SignUpTest {

    private lateinit var server: MppServer
    /**
     * Read through a getter on every access, so it returns the application Robolectric built for
     * the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationParkeon

    @Before
    fun pointAtStandIn() {
        server = startMppServer()
    }

    @After
    fun stop() = server.close()

    /**
     * Idles the main looper and sleeps 10 ms between checks so that posted work and server replies
     * can land, and fails with "timed out" after 60 seconds instead of hanging the run.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun openSignUp(): ManualRegistrationActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<Button>(R.id.sign_up_button).performClick()
        // nextStartedActivity consumes the intent the click recorded, so it is read once here and
        // reused to build the form.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ManualRegistrationActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(ManualRegistrationActivity::class.java, intent).setup().get()
    }

    private fun FragmentActivity.fillIn(email: String, phone: String, password: String) {
        findViewById<EditText>(R.id.mailInput).setText(email)
        findViewById<EditText>(R.id.phoneInput).setText(phone)
        findViewById<EditText>(R.id.passwordInput).setText(password)
        // The terms are ticked before finish is pressed, so any refusal comes from the field
        // values and not from the unaccepted terms.
        findViewById<CheckBox>(R.id.eulaCheckbox).isChecked = true
        findViewById<Button>(R.id.btnFinish).performClick()
    }

    private fun FragmentActivity.front() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun anEmailAnotherAccountHoldsIsRefusedOnItsField() {
        val activity = openSignUp()
        activity.fillIn("driver@example.com", "2125550198", "Curb2025")

        val mail = activity.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.mailTextInputField)
        // The refusal of an e-mail that another account already holds comes back from the server,
        // so the test waits for the error instead of reading it right after the click.
        waitUntil { mail.error != null }
        assertEquals(app.getString(R.string.already_used_email), mail.error.toString())
        assertNull(ApplicationParkeon.rootComponent!!.flowbirdRepository().accountRepository.currentCustomer)
        // No code went to the typed number in its +1 form, which shows the sign-up stopped before
        // the phone step.
        assertNull(server.lastCodeSentTo("+12125550198"))
    }

    @Test
    fun aWeakPasswordAndAnUnacceptedTermsKeepTheFormShut() {
        val activity = openSignUp()
        val finish = activity.findViewById<Button>(R.id.btnFinish)
        activity.findViewById<EditText>(R.id.mailInput).setText("someone@example.com")
        activity.findViewById<EditText>(R.id.phoneInput).setText("2125550197")
        activity.findViewById<EditText>(R.id.passwordInput).setText("short")
        // With a too-short password and the terms still unticked, finish starts out disabled.
        assertEquals(false, finish.isEnabled)

        activity.findViewById<CheckBox>(R.id.eulaCheckbox).isChecked = true
        // Once the terms are ticked, finish can be clicked, and the refusal then shows the
        // password rules on the password field.
        finish.performClick()
        val password = activity.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.passwordTextInputField)
        waitUntil { password.error != null }
        assertEquals(app.getString(R.string.registration_password_rules), password.error.toString())
        assertNull(ApplicationParkeon.rootComponent!!.flowbirdRepository().accountRepository.currentCustomer)
    }
}
