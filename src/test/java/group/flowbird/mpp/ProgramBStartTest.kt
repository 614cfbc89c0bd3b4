/*
 * Tests cover the start chain: splash, onboarding, login and the main activity with its bottom
 * navigation, against an MppServer started before each test and closed after it. Activities do not
 * launch one another here. A test takes the intent Robolectric recorded on the application's
 * shadow and builds the next activity from it. signIn fills the login form and polls until login
 * finishes or shows an answer dialog. The @After method also clears TrademarkSingleton.trademark,
 * so no test sees one left by another.
 */
package group.flowbird.mpp

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import group.flowbird.mpp.activities.LoginActivity
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.activities.OnboardingActivity
import group.flowbird.mpp.activities.SplashActivity
import group.flowbird.mpp.fragments.ParkingMapFragment
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.utils.NotificationCenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.mpp.MppServer

/** Program B's start chain against its stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class ProgramBStartTest {

    private lateinit var server: MppServer
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationParkeon

    @Before
    fun pointAtStandIn() {
        server = startMppServer()
    }

    @After
    fun stop() {
        server.close()
        TrademarkSingleton.trademark = null
    }

    @Test
    fun splashShowsOnboardingOnFirstRunOnlyThenLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val shadowApp = shadowOf(app)
        // nextStartedActivity removes the oldest recorded intent, so each call sees the next start
        // and null once none remain.
        val onboardingIntent = shadowApp.nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, onboardingIntent.component?.className)
        // The splash stays open while onboarding runs.
        assertFalse(splash.get().isFinishing)

        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, onboardingIntent).setup().get()
        val pager = onboarding.findViewById<ViewPager>(R.id.view_pager)
        // Three slides, and Next moves from the first, index 0, to the second, index 1.
        assertEquals(3, pager.adapter?.count)
        onboarding.findViewById<Button>(R.id.tutorial_next).performClick()
        assertEquals(1, pager.currentItem)
        // Done with a null slide argument finishes onboarding.
        onboarding.onDonePressed(null)
        assertTrue(onboarding.isFinishing)

        // Back from the slides: the login screen.
        splash.pause().resume()
        // Pausing and resuming the splash plays the return from the slides. On resume it starts
        // login and finishes.
        assertEquals(LoginActivity::class.java.name, shadowApp.nextStartedActivity.component?.className)
        assertTrue(splash.get().isFinishing)

        // Next run: no slides.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The completed onboarding is remembered, so a new splash starts login directly and
        // nothing after it.
        assertEquals(LoginActivity::class.java.name, shadowApp.nextStartedActivity.component?.className)
        assertNull(shadowApp.nextStartedActivity)
    }

    @Test
    fun signInOpensMainWithBottomNavigation() {
        val login = signIn("driver@example.com", "Parking2024")
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertTrue(login.isFinishing)
        // After sign-in, the account repository holds the customer the server returned for this
        // login.
        assertEquals("10001", app.let { ApplicationParkeon.rootComponent!!.flowbirdRepository().accountRepository.currentCustomer?.customerId })

        // Built from the recorded intent, so MainActivity gets the same extras.
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertEquals(R.id.page_map, navigation.selectedItemId)
        // Signed in without a location: the map is the only page offered.
        assertEquals(listOf(R.id.page_map), (0 until navigation.menu.size()).map { navigation.menu.getItem(it) }.filter { it.isVisible }.map { it.itemId })
    }

    @Test
    fun wrongPasswordShowsTheErrorAndStaysOnLogin() {
        val login = signIn("driver@example.com", "wrong")
        // A wrong password starts nothing and keeps login open. The message is read from the
        // latest alert dialog.
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(login.isFinishing)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Wrong login or password", shadowOf(dialog).message.toString())
    }

    @Test
    fun notificationFiveSwitchesThePageWithItsArguments() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigation = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)

        // Notifying this name with a BottomNavData selects its page and passes the bundle as that
        // page's arguments. Idling delivers the notification on the main thread.
        NotificationCenter.notify(MainActivity.NOTIFICATION_BOTTOM_NAV, NoTitleActivity.BottomNavData(R.id.page_map, Bundle().apply { putString("origin", "widget") }))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.page_map, navigation.selectedItemId)
        val page = main.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(page is ParkingMapFragment)
        assertEquals("widget", page!!.requireArguments().getString("origin"))
    }

    /**
     * Polls for up to ten seconds until login is finishing or shows an alert. A ProgressDialog is
     * itself an AlertDialog, so it is waited past rather than taken as the answer. The activity is
     * returned either way, and callers check the outcome.
     */
    private fun signIn(login: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.login_input).setText(login)
        activity.findViewById<EditText>(R.id.password_input).setText(password)
        activity.findViewById<Button>(R.id.login_button).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !activity.isFinishing && ShadowAlertDialog.getLatestAlertDialog().let { it == null || it is ProgressDialog }) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return activity
    }
}
