package group.flowbird.mpp.registration

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.CreditCardRegistrationActivity
import group.flowbird.mpp.activities.LoginActivity
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.activities.ManualRegistrationActivity
import group.flowbird.mpp.activities.ThankYouPrivateActivity
import group.flowbird.mpp.fragments.VerificationCodeFragment
import group.flowbird.transit.fragment.services.ServicesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowDialog
import stubs.server.mpp.MppServer
import group.flowbird.mpp.startMppServer

/** The e-mail sign-up from the login screen: the form, the SMS code, the welcome screen and its card. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class, qualifiers = "en-rUS")
class SignUpTest {

    private lateinit var server: MppServer
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationParkeon

    @Before
    fun pointAtStandIn() {
        server = startMppServer()
    }

    @After
    fun stop() = server.close()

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
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ManualRegistrationActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(ManualRegistrationActivity::class.java, intent).setup().get()
    }

    private fun FragmentActivity.fillIn(email: String, phone: String, password: String) {
        findViewById<EditText>(R.id.mailInput).setText(email)
        findViewById<EditText>(R.id.phoneInput).setText(phone)
        findViewById<EditText>(R.id.passwordInput).setText(password)
        findViewById<CheckBox>(R.id.eulaCheckbox).isChecked = true
        findViewById<Button>(R.id.btnFinish).performClick()
    }

    private fun FragmentActivity.front() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun signUpSendsACodeThatOpensTheWelcomeScreen() {
        val activity = openSignUp()
        activity.fillIn("new.driver@example.com", "2125550199", "Curb2025")

        waitUntil { activity.front() is VerificationCodeFragment && server.lastCodeSentTo("+12125550199") != null }
        val code = server.lastCodeSentTo("+12125550199")!!
        assertEquals(
            app.getString(R.string.android_registration_verification_code_description) + " +12125550199",
            activity.findViewById<TextView>(R.id.verificationDescription).text.toString()
        )
        val input = activity.findViewById<EditText>(R.id.verificationEditText)
        input.setText(((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        activity.findViewById<Button>(R.id.verificationButton).performClick()
        waitUntil { input.error != null }
        assertEquals(app.getString(R.string.verification_code_wrong), input.error.toString())

        input.setText(code)
        activity.findViewById<Button>(R.id.verificationButton).performClick()
        waitUntil { activity.isFinishing }
        val welcomeIntent = shadowOf(app).nextStartedActivity
        assertEquals(ThankYouPrivateActivity::class.java.name, welcomeIntent.component?.className)
        val customer = ApplicationParkeon.rootComponent!!.flowbirdRepository().accountRepository.currentCustomer!!
        assertEquals("new.driver@example.com", customer.login)
        assertNotNull(customer.customerId)

        // The welcome screen offers the card of the customer's one provider; a registered card goes on to the main
        // screen, on the transit services when the customer asks for them.
        val welcome = Robolectric.buildActivity(ThankYouPrivateActivity::class.java, welcomeIntent).setup().get()
        val pay = welcome.findViewById<Button>(R.id.addCardButton)
        assertEquals(app.getString(R.string.pay), pay.text.toString())
        pay.performClick()
        val cardIntent = shadowOf(welcome).nextStartedActivityForResult
        assertEquals(CreditCardRegistrationActivity::class.java.name, cardIntent.intent.component?.className)
        assertEquals("cards-us", cardIntent.intent.getStringExtra("paymentSystemId"))
        shadowOf(welcome).receiveResult(cardIntent.intent, Activity.RESULT_OK, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val main = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        val page = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
            .supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(page is ServicesFragment)
    }

    @Test
    fun anEmailAnotherAccountHoldsIsRefusedOnItsField() {
        val activity = openSignUp()
        activity.fillIn("driver@example.com", "2125550198", "Curb2025")

        val mail = activity.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.mailTextInputField)
        waitUntil { mail.error != null }
        assertEquals(app.getString(R.string.already_used_email), mail.error.toString())
        assertNull(ApplicationParkeon.rootComponent!!.flowbirdRepository().accountRepository.currentCustomer)
        assertNull(server.lastCodeSentTo("+12125550198"))
    }

    @Test
    fun aWeakPasswordAndAnUnacceptedTermsKeepTheFormShut() {
        val activity = openSignUp()
        val finish = activity.findViewById<Button>(R.id.btnFinish)
        activity.findViewById<EditText>(R.id.mailInput).setText("someone@example.com")
        activity.findViewById<EditText>(R.id.phoneInput).setText("2125550197")
        activity.findViewById<EditText>(R.id.passwordInput).setText("short")
        assertEquals(false, finish.isEnabled)

        activity.findViewById<CheckBox>(R.id.eulaCheckbox).isChecked = true
        finish.performClick()
        val password = activity.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.passwordTextInputField)
        waitUntil { password.error != null }
        assertEquals(app.getString(R.string.registration_password_rules), password.error.toString())
        assertNull(ApplicationParkeon.rootComponent!!.flowbirdRepository().accountRepository.currentCustomer)
    }
}
