/*
 * Robolectric tests exercise RegistrationViewModel, created by the root component's factory and
 * connected to a local MppServer. The view model reports outcomes through flows, so each call is
 * followed by next() on the matching flow. next() collects the first event on the Main dispatcher
 * while pumping the main looper. The tests cover email sign-up, duplicate checks, token retrieval,
 * SMS code verification, sign-in and auto-login after a restart, legal document addresses, and a
 * cancelled Facebook sign-in.
 */
package group.flowbird.mpp.registration

import android.os.Looper
import com.facebook.login.LoginManager
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.fragments.registration.RegistrationViewModel
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.getParkeonSharedPreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.mpp.MppServer
import group.flowbird.mpp.startMppServer

/** Sign-up and sign-in through RegistrationViewModel as the root component builds it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class RegistrationViewModelTest {

    private lateinit var server: MppServer
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationParkeon
    private val component get() = ApplicationParkeon.rootComponent!!

    @Before
    fun pointAtStandIn() {
        server = startMppServer()
    }

    @After
    fun stop() = server.close()

    /** The next event of the flow, running the main looper while the call is under way. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun <T> Flow<T>.next(): T {
        // Main-dispatcher work runs on the main looper, which does not advance on its own in
        // Robolectric, hence the loop below that idles it.
        val event = CoroutineScope(Dispatchers.Main).async { first() }
        val deadline = System.currentTimeMillis() + 20_000
        // Polls every 5 ms for up to 20 seconds; check throws IllegalStateException with "no
        // event" when the deadline passes.
        while (!event.isCompleted) {
            check(System.currentTimeMillis() < deadline) { "no event" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // getCompleted is the experimental API that needs the opt-in; it rethrows if the
        // collection failed.
        return event.getCompleted()
    }

    @Test
    fun emailSignUpTakenIdentifierAndPhoneVerification() {
        val viewModel = component.viewModelFactory().create(RegistrationViewModel::class.java)
        // getNewCustomer is non-null only after this initialisation.
        viewModel.initEmptyCustomer(component.dynamicUiParamsManager().retrieveUiParams(), CustomerCategory.PERSONAL)
        viewModel.getNewCustomer()!!.apply {
            login = "new.driver@example.com"
            email = "new.driver@example.com"
            phone = "+12125550199"
            password = "Curb2025"
        }
        viewModel.createEmailCustomer()
        val created = viewModel.customerModelResult.next()
        assertEquals("new.driver@example.com", created.login)
        assertNotNull(created.customerId)

        // The email was just registered, so it counts as a duplicate; the other phone number is
        // free.
        viewModel.checkAvailableEmail("new.driver@example.com")
        assertTrue(viewModel.isDuplicateEmailResult.next())
        viewModel.checkAvailablePhone("+12125550142")
        assertFalse(viewModel.isDuplicatePhoneResult.next())
        // A second creation with the same login must fail with the server's message.
        viewModel.createEmailCustomer()
        assertEquals("This login is already used", viewModel.callError.next().message)

        viewModel.getJwt()
        assertNotNull(viewModel.jwtResult.next().accessToken)
        // Fetching the token also stores the login in the credentials keeper.
        assertEquals("new.driver@example.com", component.credentialsKeeper().login)

        // The created customer is set as current before the code is requested.
        component.flowbirdRepository().accountRepository.currentCustomer = created
        viewModel.sendVerificationCode()
        assertTrue(viewModel.getVerificationCodeResult.next())
        val sent = server.lastCodeSentTo("+12125550199")!!
        // A wrong code of the same shape: the sent code plus one, wrapped at 1,000,000 and padded
        // to six digits, for example "000123" → "000124" and "999999" → "000000".
        viewModel.verifyCode(((sent.toInt() + 1) % 1_000_000).toString().padStart(6, '0'), "+12125550199")
        assertEquals(400, viewModel.verifyResponseCodeError.next().code)
        viewModel.verifyCode(sent, "+12125550199")
        assertTrue(viewModel.verifiedCodeResult.next())
    }

    @Test
    fun signInKeepsTheCredentialsForAutoLogin() {
        val viewModel = component.viewModelFactory().create(RegistrationViewModel::class.java)
        // Before any sign-in, auto-login reports through updateYBUser.
        viewModel.checkAutoLogin(app)
        assertTrue(viewModel.updateYBUser.next())

        viewModel.emailLogin("driver@example.com", "wrong") { }
        // A wrong password surfaces as a 401 on callError.
        assertEquals(401, viewModel.callError.next().code)
        viewModel.emailLogin("driver@example.com", "Parking2024") { }
        assertEquals("10001", viewModel.emailLoginResult.next().customerId)
        assertEquals("Parking2024", component.credentialsKeeper().password)

        // A new start: no JWT yet, the customer stays signed in.
        Rest.init(app)
        component.flowbirdRepository().accountRepository.currentCustomer = null
        app.getParkeonSharedPreference().edit().putBoolean("group.flowbird.mpp.keep_me_logged_in", true).commit()
        val restarted = component.viewModelFactory().create(RegistrationViewModel::class.java)
        restarted.checkAutoLogin(app)
        // Auto-login signs in with the kept credentials and restores the current customer in the
        // repository.
        assertEquals("10001", restarted.autoLoggedInCustomer.next().customerId)
        assertEquals("10001", component.flowbirdRepository().accountRepository.currentCustomer?.customerId)
    }

    @Test
    fun legalDocumentsOfTheFavouriteCountryAndCancelledFacebookSignIn() {
        val viewModel: RegistrationViewModel = component.viewModelFactory().create(RegistrationViewModel::class.java)
        viewModel.getTermAndConditionsUrl()
        // Both addresses are built from the server's base URL and end with the US country code.
        assertEquals(server.baseUrl() + "legal/terms/US/", viewModel.termsAndConditionResult.next())
        viewModel.getPersonalDataPolicyUrl()
        assertEquals(server.baseUrl() + "legal/privacy/US/", viewModel.personalDataPolicyResult.next())

        viewModel.initFacebookSignIn()
        // The sign-in is started with no activity, and the test expects the view model's failure
        // flow to emit true.
        LoginManager.getInstance().logInWithReadPermissions(null, listOf("email"))
        assertTrue(viewModel.facebookDataObtainFail.next())
    }
}
