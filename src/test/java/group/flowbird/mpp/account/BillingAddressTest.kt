/*
 * Each test starts a fresh MppServer and points Rest at it. open() then signs in, login first and
 * then the JWT, before building AuthenticatedActivity for the named address fragment. Fields are
 * filled through each TextInputLayout's editText. waitFor polls for up to 20 seconds until the
 * save button enables, an error appears or the activity finishes, since these follow server calls.
 * The saved result is read back from the account repository's current customer. The en-rUS
 * qualifier fixes the locale for the address fields and messages.
 */
package group.flowbird.mpp.account

import group.flowbird.mpp.waitFor
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.fragments.account.AccountCompanyBillingAddressFragment
import group.flowbird.mpp.fragments.account.BillingAddressFragment
import group.flowbird.mpp.signInToStandIn
import group.flowbird.mpp.startMppServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.mpp.MppServer

/** The billing address forms against the stand-in: the person's, and a business customer's company address. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class, qualifiers = "en-rUS")
class BillingAddressTest {

    private lateinit var server: MppServer
    /**
     * A getter, so every read fetches the repository from the current root component.
     */
    private val accounts get() = ApplicationParkeon.rootComponent!!.flowbirdRepository().accountRepository

    @Before
    fun start() {
        server = startMppServer()
    }

    @After
    fun stop() = server.close()

    private fun open(login: String, password: String, screen: Class<*>): AuthenticatedActivity {
        // Sign-in has to finish before the activity is built, so the screen starts with the
        // session and customer already in place.
        signInToStandIn(login, password)
        val intent = AuthenticatedActivity.getIntent(RuntimeEnvironment.getApplication(), screen.name)
        return Robolectric.buildActivity(AuthenticatedActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun AuthenticatedActivity.field(id: Int) = findViewById<TextInputLayout>(id)

    @Test
    fun aShortZipCodeIsRefusedThenTheAddressIsSaved() {
        val activity = open("driver@example.com", "Parking2024", BillingAddressFragment::class.java)
        activity.field(R.id.ti_house).editText!!.setText("229")
        activity.field(R.id.ti_address).editText!!.setText("W 43rd St")
        activity.field(R.id.ti_city).editText!!.setText("New York")
        activity.field(R.id.ti_state).editText!!.setText("NY")
        activity.field(R.id.ti_zip_code).editText!!.setText("100")
        val save = activity.findViewById<Button>(R.id.button)
        // The button enables only after the entered text is taken in, which is why this polls
        // instead of checking once.
        waitFor(20_000) { save.isEnabled }
        save.performClick()
        // The refusal shows as an error on the zip field, and the activity stays open.
        waitFor(20_000) { activity.field(R.id.ti_zip_code).error != null }
        assertEquals(activity.getString(R.string.validation_zipcode_digits), activity.field(R.id.ti_zip_code).error.toString())
        assertFalse(activity.isFinishing)

        // Five digits are accepted, and the same save button is clicked again without reopening
        // the screen.
        activity.field(R.id.ti_zip_code).editText!!.setText("10036")
        save.performClick()
        waitFor(20_000) { activity.isFinishing }
        val address = accounts.currentCustomer!!.person.address
        // The country "US" was never typed, so it comes from the saved customer.
        assertEquals(listOf("229", "W 43rd St", "10036", "New York", "NY", "US"),
            listOf(address.streetNumber, address.streetName, address.postalCode, address.addressLocality, address.addressRegionState, address.addressCountry))
    }

    @Test
    fun theCompanyAddressIsShownAndSavedApartFromThePersons() {
        val activity = open("fleet@example.com", "Fleet2024", AccountCompanyBillingAddressFragment::class.java)
        assertEquals(activity.getString(R.string.CompanyBillingAddress), activity.findViewById<TextView>(R.id.address_title).text.toString())
        // The fleet account's company address is already filled in when the screen opens.
        assertEquals("Broadway", activity.field(R.id.ti_address).editText!!.text.toString())
        val save = activity.findViewById<Button>(R.id.button)
        // With nothing changed, saving is not allowed yet.
        assertFalse(save.isEnabled)

        activity.field(R.id.ti_address).editText!!.setText("Broad St")
        waitFor(20_000) { save.isEnabled }
        save.performClick()
        waitFor(20_000) { activity.isFinishing }
        assertEquals("Broad St", accounts.currentCustomer!!.organization.address!!.streetName)
        // The person's street is unchanged, so saving the company form wrote only to
        // organization.address.
        assertEquals("5th Ave", accounts.currentCustomer!!.person.address.streetName)
    }
}
