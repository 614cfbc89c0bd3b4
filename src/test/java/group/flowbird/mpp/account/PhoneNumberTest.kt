/*
 * Covers changing the signed-in customer's phone number in ModifyPhoneNumberFragment and verifying
 * a number by SMS code in VerifyNewPhoneActivity. Setup signs in through the repository directly,
 * first with an email login and then with a JWT request, both run on the main looper. waitUntil
 * polls a condition while idling the main looper, so replies from the server get applied between
 * checks. The first test checks refusal of a number that another account holds, two successive
 * saves, and the country picker changing the prefix's region. The second test checks the
 * change-number path and then code verification.
 */
package group.flowbird.mpp.account

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.activities.CountrySelectionActivity
import group.flowbird.mpp.fragments.CountrySelectionFragment
import group.flowbird.mpp.views.viewFields.PhoneTextInputLayout
import group.flowbird.mpp.activities.VerifyNewPhoneActivity
import group.flowbird.mpp.fragments.account.ModifyPhoneNumberFragment
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.runOnMainLooper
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
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.mpp.MppServer
import group.flowbird.mpp.startMppServer

/** The signed-in customer's telephone: changing it (ModifyPhoneNumberFragment) and verifying it by SMS. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class, qualifiers = "en-rUS")
class PhoneNumberTest {

    private lateinit var server: MppServer
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationParkeon
    /**
     * Looked up through rootComponent on each access. The !! fails the test if the application has
     * no component.
     */
    private val accounts get() = ApplicationParkeon.rootComponent!!.flowbirdRepository().accountRepository

    @Before
    fun signIn() {
        server = startMppServer()
        val repository = ApplicationParkeon.rootComponent!!.flowbirdRepository()
        // Both calls run on the main looper. The JWT call must return HttpResult.Success, or setup
        // fails and no test runs signed out.
        runOnMainLooper { repository.loginWithEmail("driver@example.com", "Parking2024") }
        assertTrue(runOnMainLooper { repository.getJwt("driver@example.com", "Parking2024") } is HttpResult.Success)
    }

    @After
    fun stop() = server.close()

    /**
     * Checks the condition first and fails once 60 000 ms have passed. Between checks it runs the
     * main looper's pending tasks and sleeps 10 ms, so background replies can arrive.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * The fragment shown in the container, used to see which screen is in front.
     */
    private fun FragmentActivity.front() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun aNewNumberIsSavedAndOneAnotherAccountHoldsIsRefused() {
        val intent = AuthenticatedActivity.getIntent(app, ModifyPhoneNumberFragment::class.java.name)
        val activity = Robolectric.buildActivity(AuthenticatedActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val field = activity.findViewById<TextInputLayout>(R.id.phoneSelectionInputField).editText!!
        val confirm = activity.findViewById<Button>(R.id.btnComfirm)
        // The field shows the national digits of the current number, and confirm stays off while
        // the text equals that number.
        assertEquals("2125550100", field.text.toString())
        assertFalse(confirm.isEnabled)

        field.setText("2125550177")
        // Any different number enables confirm.
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        // The reply arrives asynchronously, so the test waits for the dialog.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() is AlertDialog }
        assertEquals(app.getString(R.string.phone_duplication_error),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString())
        // A refused number leaves the stored customer's phone unchanged.
        assertEquals("+12125550100", accounts.currentCustomer?.phone)

        // The object is kept so success shows as the repository holding a different instance. The
        // test checks identity, not a value that might already match.
        val before = accounts.currentCustomer
        field.setText("2125550123")
        confirm.performClick()
        // The server's answer replaces the current customer.
        waitUntil { accounts.currentCustomer !== before }
        // The saved number is stored with its international prefix, in both phone and
        // person.telephone.
        assertEquals("+12125550123", accounts.currentCustomer?.phone)
        assertEquals("+12125550123", accounts.currentCustomer?.person?.telephone)
        // The saved number becomes the field's new baseline, so confirm turns off again.
        assertFalse(confirm.isEnabled)

        // A second change on the same screen is sent too.
        val saved = accounts.currentCustomer
        field.setText("2125550144")
        confirm.performClick()
        waitUntil { accounts.currentCustomer !== saved }
        assertEquals("+12125550144", accounts.currentCustomer?.phone)

        // The prefix's country comes from the picker, which hands it back instead of saving a favourite.
        val phoneLayout = activity.findViewById<PhoneTextInputLayout>(R.id.phoneSelectionInputField)
        // The layout's start icon opens the country picker for a result.
        phoneLayout.findViewById<View>(com.google.android.material.R.id.text_input_start_icon).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Built by hand with the recorded intent, because Robolectric starts no activity on its
        // own.
        val picker = Robolectric.buildActivity(CountrySelectionActivity::class.java, pick.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val countries = picker.supportFragmentManager.fragments.filterIsInstance<CountrySelectionFragment>().single()
        // indexOfFirst gives -1 if no item is FR. With that, the later !! fails the test.
        val france = countries.adapter.items.indexOfFirst { it.isoLocale == "FR" }
        val recycler = picker.findViewById<RecyclerView>(R.id.recycler_view)
        // Scrolled first so a view holder exists at that position; otherwise
        // findViewHolderForAdapterPosition returns null.
        recycler.scrollToPosition(france)
        shadowOf(Looper.getMainLooper()).idle()
        recycler.findViewHolderForAdapterPosition(france)!!.itemView.performClick()
        // Picking a country finishes the picker at once, with its result.
        assertTrue(picker.isFinishing)
        // The picker's result is passed back by hand, as with the payment form.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Only the region changed, not the digits. Confirm is enabled because the same digits
        // under another country prefix make a different number.
        assertEquals("FR", phoneLayout.getRegionCode())
        // The same digits read as a French number are a new number.
        assertTrue(confirm.isEnabled)
    }

    @Test
    fun theSmsCodeVerifiesTheNumberAndChangeNumberOpensThePhoneScreen() {
        // The identifier extra names the number to verify. The test then expects a code to be sent
        // to it, which lastCodeSentTo reports.
        val intent = Intent(app, VerifyNewPhoneActivity::class.java).putExtra("identifier", "+12125550100")
        val controller = Robolectric.buildActivity(VerifyNewPhoneActivity::class.java, intent).setup()
        val activity = controller.get()
        // Waits for the first code so the later comparison has a value.
        waitUntil { server.lastCodeSentTo("+12125550100") != null }

        activity.findViewById<Button>(R.id.sendNewCodeButton).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // After the negative button, idle lets the navigation to ModifyPhoneNumberFragment
        // complete.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.front() is ModifyPhoneNumberFragment)

        // A new screen sends a new code, which replaces the first.
        val first = server.lastCodeSentTo("+12125550100")
        // A second VerifyNewPhoneActivity, built from the same intent.
        val again = Robolectric.buildActivity(VerifyNewPhoneActivity::class.java, intent).setup().get()
        waitUntil { server.lastCodeSentTo("+12125550100") != first }
        val code = server.lastCodeSentTo("+12125550100")!!
        // Only the latest code is entered, and the test expects it to be accepted.
        again.findViewById<EditText>(R.id.verificationEditText).setText(code)
        again.findViewById<Button>(R.id.verificationButton).performClick()
        waitUntil { again.isFinishing }
        // RESULT_OK tells the caller that the number was verified.
        assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
    }
}
