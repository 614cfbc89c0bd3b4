/*
 * Robolectric tests drive the payment summary end to end against a local MppServer, with each test
 * signed in by the @Before step. openSummary builds MainActivity and feeds a point of sale, the
 * vehicle and an end time into the ParkingMapViewModel. It then waits until the fragment container
 * holds a PaymentSummaryFragment whose payment method has loaded. pay clicks the purchase button
 * and drains the main looper; tests then check the binding's views, the latest dialog, and the
 * order the server recorded under the order id held by the account repository. The @After step
 * destroys the activity through the shared controller before closing the server.
 */
package group.flowbird.mpp.payment

import group.flowbird.mpp.waitFor
import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.internal.CreatorImpl
import com.google.gson.Gson
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.activities.PaymentMethodsActivity
import group.flowbird.mpp.databinding.BillingBinding
import group.flowbird.mpp.enumeration.PaymentMethodInteractionMode
import group.flowbird.mpp.fragments.PaymentSummaryFragment
import group.flowbird.mpp.fragments.PaymentTypeListFragment
import group.flowbird.mpp.fragments.payment.BasePaymentTypeListFragment
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.runOnMainLooper
import group.flowbird.mpp.startMppServer
import group.flowbird.mpp.viewModel.parkingmap.ParkingMapViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.mpp.MppServer
import java.time.OffsetDateTime

/** The payment summary as the map opens it for a point of sale, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class PaymentSummaryTest {

    private lateinit var server: MppServer
    /**
     * Assigned only inside openSummary, so any test that reads it must open the summary first.
     */
    private lateinit var main: MainActivity
    /**
     * Vehicle passed to initParking; its plate is what the summary's vehicle row must show.
     */
    private val car = IdentifiedVehicle(plate = "KXT4120", countryCode = "US", category = "car")

    @Before
    fun signIn() {
        CreatorImpl.install()
        server = startMppServer()
        // The !! throws if the test application has not built its root component by now.
        val repository = ApplicationParkeon.rootComponent!!.flowbirdRepository()
        // The token request is issued before the email login with the same credentials, and both
        // run through runOnMainLooper.
        runOnMainLooper {
            repository.getJwt("driver@example.com", "Parking2024")
            repository.loginWithEmail("driver@example.com", "Parking2024")
        }
    }

    /**
     * Stays null when a test never builds MainActivity, which is why teardown uses safe calls.
     */
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun stop() {
        // its screens leave the program's notifications with the activity
        controller?.pause()?.stop()?.destroy()
        // Closed only after the activity has been paused, stopped and destroyed.
        server.close()
    }

    /** The map parks the car at the point of sale for two hours: the order's summary opens. */
    private fun openSummary(posNumber: String): PaymentSummaryFragment {
        // setup() takes the activity through create, start and resume; also() stores the
        // controller for teardown.
        main = Robolectric.buildActivity(MainActivity::class.java).also { controller = it }.setup().get()
        val mapViewModel = ViewModelProvider(main, ApplicationParkeon.rootComponent!!.viewModelFactory())[ParkingMapViewModel::class.java]
        // Two hours and one minute ahead, so the period runs just past two full hours; the price
        // test relies on this to expect three begun hours.
        mapViewModel.endTime.value = OffsetDateTime.now().plusHours(2).plusMinutes(1)
        // The point of sale is parsed from a minimal JSON with only its number and facility 14;
        // "201" is the garage used by the price and reminder tests, "101" the others.
        mapViewModel.initParking(Gson().fromJson("{\"posNumber\":\"$posNumber\",\"parkFacilityId\":\"14\"}", Pos::class.java), car, null)
        // Polls up to 20 seconds, because the summary replaces the map only after asynchronous
        // work.
        waitFor(20_000) { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is PaymentSummaryFragment }
        val summary = main.supportFragmentManager.findFragmentById(R.id.fragment_container) as PaymentSummaryFragment
        // The fragment can be shown before its payment method arrives, and every test reads
        // paymentMethodModel right after this returns.
        waitFor(20_000) { summary.paymentMethodModel != null }
        return summary
    }

    /**
     * Throws ClassCastException if the fragment's binding is not a BillingBinding.
     */
    private val PaymentSummaryFragment.billing get() = binding as BillingBinding

    /**
     * Fails with NullPointerException until an order confirmation exists, so it is only usable
     * after openSummary.
     */
    private val orderId get() = ApplicationParkeon.rootComponent!!.flowbirdRepository().accountRepository.orderConfirmation!!.orderId

    private fun pay(summary: PaymentSummaryFragment) {
        summary.billing.purchaseLayout.btnPurchase.buttonLayout.performClick()
        // Idling runs the work the click queued on the main looper, but it does not wait for
        // network replies; callers follow it with waitFor.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theSummaryShowsThePriceOfTheZonesTariffForThePeriodAndTheVehicle() {
        val summary = openSummary("201")
        // the garage's hourly rate (6.00) for the three hours begun, a car's factor 1
        assertEquals("$18.00", summary.billing.billingSummary.totalAmountTextView.text.toString())
        assertEquals("Times Square Garage", summary.billing.billingSummary.placeTextView.text.toString())
        assertEquals("KXT4120", summary.billing.billingSummary.vehicleTextView.text.toString())
    }

    @Test
    fun thePurchaseConfirmsTheOrderWithTheDefaultCardAndGoesBackToTheMap() {
        val summary = openSummary("101")
        // The default card is preselected before any pick.
        assertEquals("PA-1001", summary.paymentMethodModel!!.uid)
        pay(summary)
        // The server-side status is awaited first, then the screen change, because the fragment
        // leaves only after the confirmation.
        waitFor(20_000) { server.orderStatus(orderId) == "confirmed" }
        waitFor(20_000) { main.supportFragmentManager.findFragmentById(R.id.fragment_container) !is PaymentSummaryFragment }
        assertEquals(main.getString(R.string.purchase_confirmed), shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message.toString())
    }

    @Test
    fun theRemindersAndTheRenewalChosenGoWithThePayment() {
        val summary = openSummary("201")
        val billing = summary.billing
        // a garage's ticket is long-term: it can renew, and without a long-term setting the push reminder comes a day before
        assertEquals("1d", billing.reminderDelayValueTextView.text.toString())
        assertTrue(billing.autoRenewalCheckbox.visibility == View.VISIBLE)
        // Each click toggles a box: renewal and SMS reminder are switched on, while SMS
        // confirmation is left untouched.
        billing.autoRenewalCheckbox.performClick()
        billing.smsReminderCheckBox.performClick()
        pay(summary)
        waitFor(20_000) { server.orderStatus(orderId) == "confirmed" }
        val order = server.order(orderId)
        assertEquals(true, order.get("enableAutoRenewal").asBoolean)
        assertEquals("P1DT0H", order.get("reminderDelay").asString)
        val alerts = order.getAsJsonObject("alerts")
        assertEquals(true, alerts.getAsJsonObject("sms").get("reminder").asBoolean)
        assertEquals(false, alerts.getAsJsonObject("sms").get("confirmation").asBoolean)
        // The push reminder was never clicked, so true here comes from the screen's default.
        assertEquals(true, alerts.getAsJsonObject("push").get("reminder").asBoolean)
    }

    @Test
    fun anExpiredCardPickedFromTheListIsRefusedBeforeAnyPayment() {
        val summary = openSummary("101")
        // the payment row opens the account's methods to pick one
        summary.billing.root.findViewById<View>(R.id.paymentContainer).let { (it as android.view.ViewGroup).getChildAt(0).performClick() }
        val pick = shadowOf(main).nextStartedActivity
        // Built from the captured intent so the list activity receives the same extras the summary
        // sent.
        val list = Robolectric.buildActivity(PaymentMethodsActivity::class.java, pick).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor(20_000) { (rows.adapter?.itemCount ?: 0) >= 2 }
        // Robolectric does not lay views out by itself; without a manual measure and layout to
        // 1000×2000, no view holders exist to click.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        waitFor(20_000) { rows.findViewHolderForAdapterPosition(1) != null }
        // Position 1 is the second method, which the test expects to be PA-1002.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(list.isFinishing)
        // The list's result is handed back by hand with the original intent, so the summary
        // receives it as a reply to its own request.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).resultIntent)
        assertEquals("PA-1002", summary.paymentMethodModel!!.uid)

        pay(summary)
        assertEquals(main.getString(R.string.modal_expired_card_message), shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message.toString())
        // Still "created": the refusal happens in the app before any payment request reaches the
        // server.
        assertEquals("created", server.orderStatus(orderId))
    }

    @Test
    fun aThirdPartyMethodChosenFromTheTypesReachesItsStandInAndIsNotPaid() {
        // Registers the package with the shadow package manager so the app sees the wallet as
        // installed.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "hk.alipay.wallet" })
        val summary = openSummary("101")
        // The cast gives access to paymentMethods, which is copied into an ArrayList for the
        // fragment arguments.
        val methods = (ApplicationParkeon.rootComponent!!.flowbirdRepository().accountRepository.orderConfirmation as OrderConfirmationJson).paymentMethods
        main.goToFragment(PaymentTypeListFragment::class.java.canonicalName,
            BasePaymentTypeListFragment.createArguments(PaymentMethodInteractionMode.ADD_N_PICK, ArrayList(methods!!)), true)
        shadowOf(Looper.getMainLooper()).idle()
        val types = main.findViewById<RecyclerView>(R.id.recycler_view)
        // A taller 4000-pixel layout so enough rows are bound for position 1 to have a holder.
        types.measure(0, 0); types.layout(0, 0, 1000, 4000)
        types.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Waits until the summary is resumed again and its method has switched to the PSP picked
        // from the list.
        waitFor(20_000) { summary.isResumed && summary.paymentMethodModel?.data?.pspId == "alipay-hk" }

        // the wallet stand-in answers cancelled and the server has no payment: the screen says so
        pay(summary)
        // The wallet's answer comes back asynchronously, so the test waits until a dialog is
        // actually showing.
        waitFor(20_000) { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.isShowing == true }
        // Compared with a literal English text rather than a string resource.
        assertEquals("The payment was not made", shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message.toString())
        assertEquals("created", server.orderStatus(orderId))
    }
}
