/*
 * Exercises PayForParkingViewModel, taken from the app's view-model factory, against a local
 * MppServer after both getJwt and loginWithEmail have run. Most tests first create an order with
 * initArriveParking, which leaves an OrderConfirmationJson in accountRepository.orderConfirmation.
 * They then set up a payment method and call payViaThirdParty with a Recorder that stores every
 * callback. The outcome is steered from outside the view model in four ways: PayTask.setTestResult
 * sets the Alipay wallet's answer, server.setThirdPartyPaid marks an order paid,
 * paymentPlatform.parseResult feeds an activity result, and weChatCallbackObservable receives
 * WeChat's answer. Results are read from the Recorder and from server.orderStatus; teardown clears
 * the PayTask result because it is set on the class and outlives a test.
 */
package group.flowbird.mpp.payment

import group.flowbird.mpp.waitFor
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import androidx.activity.result.contract.ActivityResultContracts
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.enumeration.TicketMode
import group.flowbird.mpp.model.ErrorResult
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.runOnMainLooper
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.viewModel.payment_summary.PayForParkingViewModel
import group.flowbird.mpp.viewModel.payment_summary.PayForParkingViewModel.ArriveParkingResult
import kotlinx.coroutines.flow.first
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
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.mpp.MppServer
import group.flowbird.mpp.startMppServer

/** PayForParkingViewModel against the stand-in server: the order, its payment method and third-party payment. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class PayForParkingTest {

    private lateinit var server: MppServer
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationParkeon
    /**
     * Read each time from the root component, so it is the repository the view models use.
     */
    private val repository get() = ApplicationParkeon.rootComponent!!.flowbirdRepository()
    /**
     * The vehicle every order is made for; its category matters to the price.
     */
    private val van = IdentifiedVehicle(plate = "HNV8831", countryCode = "US", category = "van")
    /**
     * A Pos parsed from an empty JSON object, so none of its fields is set from data.
     */
    private val pos: Pos = Gson().fromJson("{}", Pos::class.java)

    @Before
    fun signIn() {
        server = startMppServer()
        // the location is allowed: the map (with a maps stand-in an earlier test installed) opens no permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Both sign-in calls run in order on the main looper before any test starts.
        runOnMainLooper {
            repository.getJwt("driver@example.com", "Parking2024")
            repository.loginWithEmail("driver@example.com", "Parking2024")
        }
    }

    @After
    fun stop() {
        PayTask.setTestResult(null)
        server.close()
    }

    private fun newViewModel() =
        ApplicationParkeon.rootComponent!!.viewModelFactory().create(PayForParkingViewModel::class.java)

    /**
     * The cast fails the test if the stored confirmation is of another type.
     */
    private fun orderConfirmation() = repository.accountRepository.orderConfirmation as OrderConfirmationJson

    /**
     * Starts an order for the empty Pos and the van, then waits for the first emitted result,
     * which must be OrderCreated.
     */
    private fun createOrder(viewModel: PayForParkingViewModel) {
        viewModel.initArriveParking(pos, van, false)
        assertEquals(ArriveParkingResult.OrderCreated, runOnMainLooper { viewModel.arriveParkingResult.first() })
    }

    @Test
    fun orderIsPricedFromTheTariffAndASecondTicketForTheVehicleIsAskedFirst() {
        val viewModel = newViewModel()
        createOrder(viewModel)
        // The tariff's first hour (3.50) times the van factor (1.5).
        assertEquals(5.25f, orderConfirmation().getAmount(null, null))
        // The currency comes with the order confirmation.
        assertEquals("USD", orderConfirmation().getCurrencyCode())
        val first = orderConfirmation().orderId

        // The same place and vehicle again: instead of a second order, the view model reports a
        // duplicate ticket and the stored confirmation keeps the first id.
        viewModel.initArriveParking(pos, van, false)
        val duplicate = runOnMainLooper { viewModel.arriveParkingResult.first() }
        assertTrue(duplicate is ArriveParkingResult.ShowDuplicateTicketFound)
        assertEquals(first, orderConfirmation().orderId)

        // Going ahead through initDuplicateTicketParking does create a second order, whose id
        // replaces the first in the stored confirmation.
        viewModel.initDuplicateTicketParking(pos, van, null, true)
        assertEquals(ArriveParkingResult.OrderCreated, runOnMainLooper { viewModel.arriveParkingResult.first() })
        assertTrue(first != orderConfirmation().orderId)
    }

    @Test
    fun initialPaymentMethodIsTheAccountDefaultThatTheOrderAccepts() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val viewModel = newViewModel()
        createOrder(viewModel)
        viewModel.getInitialPaymentMethod(activity, TicketMode.CREATE)
        // The initial method is loaded asynchronously, so the test polls until the LiveData value
        // is set.
        waitFor(20_000) { viewModel.initialPaymentMethod.value != null }
        assertEquals("PA-1001", viewModel.initialPaymentMethod.value!!.uid)
        // The account holds two payment methods, and the chosen one is PA-1001.
        assertEquals(2, repository.accountRepository.paymentMethods!!.size)
    }

    @Test
    fun alipayReportsNotPaidUntilTheWalletPays() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Installing a package with this name makes the wallet look present to the package
        // manager.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "hk.alipay.wallet" })
        val viewModel = newViewModel()
        createOrder(viewModel)
        // Sets initialPaymentMethod for Alipay, read right after with !!.
        viewModel.initThirdPartyPaymentMethodModel(PaymentMethodType.ALIPAY, TicketMode.CREATE)
        val method = viewModel.initialPaymentMethod.value!!
        // The launcher's callback does nothing; no assertion depends on it.
        val launcher = activity.activityResultRegistry.register("pay", ActivityResultContracts.StartActivityForResult()) {}

        // The stand-in wallet answers cancelled: the server has no payment and says so.
        val refused = Recorder()
        viewModel.payViaThirdParty(activity, activity, launcher, method, refused, PaymentMethodType.ALIPAY, false)
        waitFor(20_000) { refused.errors.isNotEmpty() }
        // The server's refusal comes back twice: as one ParkeonApiError with code 402, and as one
        // ErrorResult flagged as a transaction error.
        assertEquals(listOf(402), refused.apiErrors.map { it.code })
        assertTrue(refused.errors.single().isTransactionError)
        assertEquals("created", server.orderStatus(orderConfirmation().orderId))

        // Before the second attempt the wallet answer is set and the server marks the order paid;
        // that attempt then reports success and the order becomes confirmed.
        PayTask.setTestResult(mapOf("resultStatus" to "9000", "result" to "signed-result"))
        server.setThirdPartyPaid(orderConfirmation().orderId)
        val paid = Recorder()
        viewModel.payViaThirdParty(activity, activity, launcher, method, paid, PaymentMethodType.ALIPAY, false)
        waitFor(20_000) { paid.successes.isNotEmpty() }
        assertEquals("confirmed", server.orderStatus(orderConfirmation().orderId))
    }

    @Test
    fun unionPayOpensItsPageAndIsPaidOnlyWhenThePageTookThePayment() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val viewModel = newViewModel()
        createOrder(viewModel)
        viewModel.initThirdPartyPaymentMethodModel(PaymentMethodType.UPOP, TicketMode.CREATE)
        val launcher = activity.activityResultRegistry.register("upop", ActivityResultContracts.StartActivityForResult()) {}
        val callback = Recorder()
        viewModel.payViaThirdParty(activity, activity, launcher, viewModel.initialPaymentMethod.value, callback, PaymentMethodType.UPOP, false)
        // The page is started only after the callback's beforeSendingOrderToThirdPartySdk, so its
        // count is polled first.
        waitFor(20_000) { callback.beforeSdk > 0 }
        val page = shadowOf(activity).nextStartedActivity
        // The page's address travels in this extra and ends with the UnionPay page path for this
        // order.
        assertTrue(page.getStringExtra("com.parkeon-mpp.androidapp.three_d_secure_token")!!.endsWith("/payment/unionpay/page/" + orderConfirmation().orderId))

        // A result with no Intent counts as a failure: one error, no success.
        viewModel.paymentPlatform!!.parseResult(0, null, activity)
        waitFor(20_000) { callback.errors.isNotEmpty() }
        assertTrue(callback.successes.isEmpty())

        server.setThirdPartyPaid(orderConfirmation().orderId)
        // Once the server has the payment, a result with an empty Intent gives success and a
        // confirmed order.
        viewModel.paymentPlatform!!.parseResult(0, Intent(), activity)
        waitFor(20_000) { callback.successes.isNotEmpty() }
        assertEquals("confirmed", server.orderStatus(orderConfirmation().orderId))
    }

    @Test
    fun theOtherThirdPartyMethodsReachTheirStandInsAndAreNotPaid() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Both packages are installed with a signature, so these apps look present with a signed
        // package.
        listOf("se.bankgirot.swish", "com.tencent.mm").forEach { name ->
            shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                @Suppress("DEPRECATION")
                signatures = arrayOf(Signature("0123456789abcdef"))
            })
        }
        val viewModel = newViewModel()
        createOrder(viewModel)
        val orderId = orderConfirmation().orderId
        val launcher = activity.activityResultRegistry.register("others", ActivityResultContracts.StartActivityForResult()) {}
        // Each call sets the view model up for one method and returns a new Recorder, so a single
        // view model and order serve all the methods in turn.
        fun pay(type: PaymentMethodType): Recorder {
            viewModel.initThirdPartyPaymentMethodModel(type, TicketMode.CREATE)
            return Recorder().also { viewModel.payViaThirdParty(activity, activity, launcher, viewModel.initialPaymentMethod.value, it, type, false) }
        }

        // Google Pay: no card is ready and its sheet comes back cancelled.
        val googlePay = pay(PaymentMethodType.GOOGLE_PAY)
        // A cancelled result with no data gives the flow-cancel error, checked right away without
        // waiting.
        viewModel.paymentPlatform!!.parseResult(Activity.RESULT_CANCELED, null, activity)
        assertEquals(activity.getString(R.string.payment_flow_cancel), googlePay.errors.single().errorMessage)

        // Samsung Pay: not supported on this device.
        val samsungPay = pay(PaymentMethodType.SAMSUNG_PAY)
        assertEquals(activity.getString(R.string.payment_failed), samsungPay.errors.single().errorMessage)

        // PayPal: the provider's client token is fetched, then the approval is cancelled.
        pay(PaymentMethodType.PAYPAL)
        // The PayPal failure surfaces as a dialog, not through the Recorder.
        waitFor(20_000) { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(activity.getString(R.string.checkout_paypal_error_header),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString())

        // WeChat Pay: the pay request goes to WeChat, which answers cancelled (-2).
        val weChat = pay(PaymentMethodType.WECHATPAY)
        val weChatAnswers = repository.appStateRepository.weChatCallbackObservable
        // Waits until the order was handed to WeChat and the observable has a subscriber, so the
        // answer is sent only once the view model listens.
        waitFor(20_000) { weChat.afterSdk > 0 && weChatAnswers.hasObservers() }
        weChatAnswers.onNext(-2)
        waitFor(20_000) { weChat.errors.isNotEmpty() }
        assertEquals(activity.getString(R.string.payment_was_cancelled), weChat.errors.single().errorMessage)

        // Swish opens its app with the order's token; Vipps opens its page, and its return finds the order unpaid.
        pay(PaymentMethodType.SWISH)
        // peek leaves the launch in place, and nextStartedActivity then takes it, so the Vipps
        // wait sees only Vipps's own launch.
        waitFor(20_000) { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("swish-$orderId", shadowOf(activity).nextStartedActivity.data!!.getQueryParameter("token"))
        val vipps = pay(PaymentMethodType.VIPPS)
        waitFor(20_000) { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(orderId, shadowOf(activity).nextStartedActivity.data!!.getQueryParameter("order"))
        viewModel.paymentPlatform!!.parseResult(Activity.RESULT_OK, null, activity)
        runOnMainLooper { Rest.getOrderById(orderId) }
        // Returning RESULT_OK from the Vipps page is not a payment: no success arrives and the
        // server still has the order as created.
        assertTrue(vipps.successes.isEmpty())
        assertEquals("created", server.orderStatus(orderId))
    }

    @Test
    fun aThirdPartyMethodNeedsAnOrderAndAPspToPay() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val viewModel = newViewModel()
        // With no order created, setting up Alipay leaves no initial method.
        viewModel.initThirdPartyPaymentMethodModel(PaymentMethodType.ALIPAY, TicketMode.CREATE)
        assertNull(viewModel.initialPaymentMethod.value)
        val launcher = activity.activityResultRegistry.register("none", ActivityResultContracts.StartActivityForResult()) {}
        viewModel.payViaThirdParty(activity, activity, launcher, null, Recorder(), PaymentMethodType.ALIPAY, false)
        // Paying with a null method and no order leaves the view model without a payment platform.
        assertNull(viewModel.paymentPlatform)
    }

    /**
     * Stores each callback: confirmations and the two error kinds in lists in call order, and the
     * SDK hand-offs as counters; startEnqueryRequest is ignored.
     */
    private class Recorder : ThirdPartyPaymentCallBack {
        val successes = mutableListOf<OrderConfirmationJson>()
        val errors = mutableListOf<ErrorResult>()
        val apiErrors = mutableListOf<ParkeonApiError>()
        var beforeSdk = 0
        var afterSdk = 0

        override fun startEnqueryRequest() {}
        override fun onSuccess(orderConfirmation: OrderConfirmationJson) { successes += orderConfirmation }
        override fun onError(errorResult: ErrorResult) { errors += errorResult }
        /**
         * The two onError overloads go to separate lists, so the tests can tell a ParkeonApiError
         * from an ErrorResult.
         */
        override fun onError(error: ParkeonApiError) { apiErrors += error }
        override fun beforeSendingOrderToThirdPartySdk() { beforeSdk++ }
        override fun afterSendingOrderToThirdPartySdk() { afterSdk++ }
    }
}
