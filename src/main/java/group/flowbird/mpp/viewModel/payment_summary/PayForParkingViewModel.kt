/*
 * Prepares and starts payment for a parking ticket and reports the outcome to the screen.
 * `getInitialPaymentMethod` loads the customer's saved payment methods, stores them in the account
 * repository and picks the method to preselect. Wallet availability checks and the fallback rules
 * in `findDefaultPaymentMethod` can replace or clear that choice. `initArriveParking` and
 * `initDuplicateTicketParking` create the parking order through `ParkingInteractor` and send
 * one-shot results through a channel. `payViaThirdParty` builds the platform object for the chosen
 * wallet or app and keeps it in `paymentPlatform`. Most lookups read the order confirmation held
 * by the account repository, so it must be loaded before these calls.
 */
package group.flowbird.mpp.viewModel.payment_summary

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.StatusListener
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.db.PaymentMethodsRepository
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.enumeration.TicketMode
import group.flowbird.mpp.model.customer.CardPayment
import group.flowbird.mpp.model.epurse.CreateOrderTopUpReqModel
import group.flowbird.mpp.model.models.PaymentMethodModel
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.mpp.model.order.ConfirmationModel
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.order.json.PaymentMethodInterface
import group.flowbird.mpp.model.pojo.Country
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.parking.domain.ParkingInteractor
import group.flowbird.mpp.parking.domain.ParkingOrderResult
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentPlatforms
import group.flowbird.mpp.payment.thirdParties.alipay.AliPayPaymentPlatform
import group.flowbird.mpp.payment.thirdParties.fps.FPSPaymentPlatform
import group.flowbird.mpp.payment.thirdParties.googlePay.GooglePayHelper
import group.flowbird.mpp.payment.thirdParties.googlePay.GooglePayPaymentPlatform
import group.flowbird.mpp.payment.thirdParties.octopus.OctopusPaymentPlatform
import group.flowbird.mpp.payment.thirdParties.paypal.PayPalPaymentPlatform
import group.flowbird.mpp.payment.thirdParties.samsungPay.SamsungPayHelper
import group.flowbird.mpp.payment.thirdParties.samsungPay.SamsungPaymentPlatform
import group.flowbird.mpp.payment.thirdParties.swish.SwishPaymentPlatform
import group.flowbird.mpp.payment.thirdParties.unionpay.UnionPayPaymentPlatform
import group.flowbird.mpp.payment.thirdParties.vipps.VippsPaymentPlatform
import group.flowbird.mpp.payment.thirdParties.wechatpay.WeChatPaymentPlatform
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.repository.country.CountryRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.ProgressBarJobUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.utils.isNotNullOrEmpty
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Every coroutine runs in viewModelScope and is wrapped by `manageProgressbarVisibility`, so the
 * progress indicator follows each job; errors go to `callError`, and the chosen method goes to
 * `initialPaymentMethod`.
 */
class PayForParkingViewModel @Inject constructor(
        private val flowbirdRepository: FlowbirdRepository,
        private val dynamicUiParamsManager: DynamicUiParamsManager,
        private val paymentMethodsRep: PaymentMethodsRepository,
        private val countryRepository: CountryRepository,
        private val parkingInteractor: ParkingInteractor,
) : ViewModel() {

    /**
     * Holds the platform built by the last `payViaThirdParty` call that reached the type switch,
     * so the caller can reach it after `pay` has started. It becomes null when a
     * customer-dependent platform can't be built because there is no customer id.
     */
    internal var paymentPlatform: ThirdPartyPaymentPlatforms? = null
    /**
     * Declared above the `init` block on purpose: property initializers and `init` run in source
     * order, so this flow must already exist when `init` launches the coroutine that writes to it.
     */
    private val countryData = MutableStateFlow<Country?>(null)

    /**
     * Loads the country once per ViewModel; `getCountryData` returns null until this job has
     * stored a value.
     */
    init {
        with(ProgressBarJobUtils) {
            viewModelScope.launch {
                countryData.value = countryRepository.getCountry()
            }.manageProgressbarVisibility()
        }
    }

    /**
     * A buffered channel keeps the results of arrival attempts until a collector reads them, so an
     * event sent while the screen is not collecting waits instead of being lost.
     */
    private val arriveParkingChannel: Channel<ArriveParkingResult> = Channel(Channel.BUFFERED)
    /**
     * `receiveAsFlow` hands each event to a single collector, once, which suits navigation events
     * that must not replay after a configuration change.
     */
    val arriveParkingResult: Flow<ArriveParkingResult> = arriveParkingChannel.receiveAsFlow()
    /**
     * Only the ViewModel writes errors; the UI observes the read-only `callError`.
     */
    private val mutableCallError = MutableLiveData<ParkeonApiError>()
    val callError = mutableCallError as LiveData<ParkeonApiError>
    /**
     * Internal rather than private so other code in the module can set the preselected method;
     * null means nothing is preselected and the user must pick a method.
     */
    internal val mutableInitialPaymentMethod = MutableLiveData<PaymentMethodModel>()
    val initialPaymentMethod = mutableInitialPaymentMethod as LiveData<PaymentMethodModel>

    /**
     * Decides asynchronously whether the saved Samsung Pay method can stay preselected. Every
     * outcome reported through the listeners sets `mutableInitialPaymentMethod` and the
     * card-change flag. The saved model is kept, and card change follows the UI setting, only when
     * the wallet is ready and either no card types are restricted or a matching card brand exists;
     * most other outcomes clear the selection and allow card change.
     */
    private fun checkSamsungPayAvailability(
            activity: AbstractActivity,
            ticketMode: TicketMode,
            initialPaymentMethod: PaymentMethodInterface?,
            savedInitialPaymentMethod: PaymentMethodModel?,
                                                                                                      ) {
        // If either argument is null, nothing happens, and the value already assigned by the
        // caller, which is null in `getInitialPaymentMethod`, stays as it is.
        if (initialPaymentMethod != null && savedInitialPaymentMethod != null) {
            val merchantId = initialPaymentMethod.merchantId

            // `merchantId` must be non-null at this point, because the `!!` throws when the order
            // data has none.
            SamsungPayHelper.getSamsungPayClient(activity, merchantId!!).getSamsungPayStatus(object : StatusListener {
                override fun onSuccess(status: Int, bundle: Bundle?) {
                    // When the wallet is not ready, only the two error reasons checked below clear
                    // the selection; any other reason, or a missing bundle, leaves the current
                    // value alone.
                    if (status == SpaySdk.SPAY_NOT_READY) {
                        SamsungPayHelper
                            .getSamsungPayClient(activity, merchantId)

                        // `getInt` on the bundle returns 0 when the key is absent, and a null
                        // bundle gives null; neither value matches the checked codes.
                        val errorReason = bundle?.getInt(SpaySdk.EXTRA_ERROR_REASON)

                        // only these error reasons reset the selected payment method
                        if (errorReason == -357 || errorReason == -356) {
                            ticketMode.setCardChangeEnabled(true)
                            mutableInitialPaymentMethod.value = null
                        }
                    } else if (status == SpaySdk.SPAY_READY) {
                        // check samsung pay card availability
                        val cardTypeAccepted = initialPaymentMethod.cardTypeAccepted
                        // An empty list of accepted card types means there is no brand
                        // restriction, so the saved method is accepted without querying the
                        // wallet's cards.
                        if (cardTypeAccepted.isNotEmpty()) {
                            val paymentManager = SamsungPayHelper.getPaymentManager(activity, merchantId)
                            // Card info arrives through the listener; `onResult` keeps the saved
                            // method if at least one wallet card's brand matches an accepted type,
                            // and `onFailure` clears it.
                            paymentManager.requestCardInfo(
                                    bundleOf(),
                                    object : PaymentManager.CardInfoListener {
                                        override fun onResult(cardResponse: List<CardInfo>?) {
                                            // Each accepted type is turned into a name and mapped
                                            // to a Samsung brand, then compared with each card's
                                            // brand. For example, accepted [CardPayment("visa")]
                                            // and a wallet holding one card whose brand maps from
                                            // "visa" gives true. A null card list gives null, so
                                            // `cardsAvailable` is false.
                                            val cardsAvailable = cardResponse?.firstOrNull { card ->
                                                cardTypeAccepted.any { cardType ->
                                                    val name = if (cardType is CardPayment) {
                                                        cardType.cardName
                                                    } else {
                                                        // Entries of `cardTypeAccepted` are expected to be
                                                        // either `CardPayment` or `String`; the cast assumes
                                                        // nothing else appears.
                                                        cardType as String
                                                    }

                                                    SamsungPayHelper.getSamsungCardBrand(name) == card.brand
                                                }
                                            } != null

                                            // Keeping the saved card lets the UI setting decide
                                            // whether the user may change it; clearing it always
                                            // enables card change so the user can choose another
                                            // method.
                                            if (cardsAvailable) {
                                                ticketMode.setCardChangeEnabled(uiParams.isChangeCardOnExtensionEnabled)
                                                mutableInitialPaymentMethod.value = savedInitialPaymentMethod
                                            } else {
                                                ticketMode.setCardChangeEnabled(true)
                                                mutableInitialPaymentMethod.value = null
                                            }
                                        }

                                        // A failed card query is treated like no matching card:
                                        // the selection is cleared and card change is enabled.
                                        override fun onFailure(errorCode: Int, errorData: Bundle?) {
                                            ticketMode.setCardChangeEnabled(true)
                                            mutableInitialPaymentMethod.value = null
                                        }
                                    },
                                                                                        )
                        } else {
                            // No card-type restriction: the saved method stays and card change
                            // follows the UI setting.
                            ticketMode.setCardChangeEnabled(uiParams.isChangeCardOnExtensionEnabled)
                            mutableInitialPaymentMethod.value = savedInitialPaymentMethod
                        }
                    } else {
                        // Any status other than ready or not ready clears the selection and lets
                        // the user pick another method.
                        ticketMode.setCardChangeEnabled(true)
                        mutableInitialPaymentMethod.value = null
                    }
                }

                // If the status request itself fails, the result is the same as for an unusable
                // wallet.
                override fun onFail(errorCode: Int, bundle: Bundle?) {
                    ticketMode.setCardChangeEnabled(true)
                    mutableInitialPaymentMethod.value = null
                }
            })

        }
    }

    /**
     * Creates a top-up order for `recipient`, then reloads the payment methods so that the new
     * e-purse method appears and can be preselected. The payment methods are reloaded only when
     * the order data is non-null and a logged-in customer exists; otherwise the job ends without
     * changing state.
     */
    private fun refreshPaymentMethodsForRecipient(recipient: String) {
        with(ProgressBarJobUtils) {
            viewModelScope.launch {
                // `safeApiCall` wraps the request in an `HttpResult`, so failures show up as an
                // `Error` branch instead of an exception reaching this coroutine.
                val createOrderRequest = BaseRepository.safeApiCall {
                    Rest.topUpOrderCreate(CreateOrderTopUpReqModel(recipient = recipient))
                }

                // Result kinds other than `Success` and `Error` leave every state unchanged.
                when (createOrderRequest) {
                    is HttpResult.Success -> {
                        if (createOrderRequest.data != null) {
                            val customer = flowbirdRepository.accountRepository.currentCustomer
                            // A customer without a login is skipped, because the payment-method
                            // request is made only for logged-in accounts.
                            if (customer != null && customer.login != null) {
                                val lastConfirmedTransaction = getOrderConfirmation()
                                // The method list is filtered by the park facility from the stored
                                // order confirmation; null is passed when no confirmation is held.
                                val paymentMethods = paymentMethodsRep.requestPaymentMethods(lastConfirmedTransaction?.parkFacility)

                                when (paymentMethods) {
                                    is HttpResult.Success -> {
                                        // The fresh list replaces the repository's copy first, so
                                        // later lookups such as `findEPursePaymentMethod` see the
                                        // new methods.
                                        flowbirdRepository.accountRepository.setPaymentMethods(paymentMethods.data?.let { ArrayList(it) })

                                        // Chooses the first method whose data recipient equals the
                                        // one just topped up; null if none matches.
                                        mutableInitialPaymentMethod.value = paymentMethods.data?.firstOrNull {
                                            it.data.recipient == recipient
                                        }

                                    }
                                    is HttpResult.Error -> {
                                        // A typed API error is passed through as is; any other
                                        // non-success result below becomes the default error.
                                        mutableCallError.value = paymentMethods.parkeonApiError
                                    }
                                    else -> {
                                        mutableCallError.value = ParkeonApiError.defaultError
                                    }
                                }
                            }
                        }
                    }
                    is HttpResult.Error -> {
                        // An order-creation failure is reported, and the payment-method reload is
                        // skipped.
                        mutableCallError.value = createOrderRequest.parkeonApiError
                    }
                    else -> {}
                }
            }.manageProgressbarVisibility()
        }
    }

    /**
     * Looks up the e-purse entry in the order confirmation, then returns the stored full payment
     * method with the same uid. It returns null when the confirmation is not an
     * `OrderConfirmationJson`, has no e-purse entry, or no stored method shares that uid.
     */
    private fun findEPursePaymentMethod(): PaymentMethodModel? {
        val paymentMethods = flowbirdRepository.accountRepository.paymentMethods
        val orderConfirmationJSON = getOrderConfirmation() as? OrderConfirmationJson
        val ePursePaymentMethod = orderConfirmationJSON?.paymentMethods?.firstOrNull { it.isEPurse }
        // The uid links the reduced entry in the confirmation to the full `PaymentMethodModel`
        // held by the account repository.
        return if (ePursePaymentMethod == null || paymentMethods == null) null else paymentMethods.firstOrNull {
            it.uid == ePursePaymentMethod.uid
        }
    }

    /**
     * Fallback choice used when no saved method was found directly. Precedence: a non-empty
     * preferred method from the last ticket; then, for e-purse-only payment, the e-purse method;
     * then the default (or first) stored method if the order allows it; then the first stored
     * method that the order allows. Here the order allows a method when its uid is in the
     * confirmation's reduced method list.
     */
    private fun findDefaultPaymentMethod(): PaymentMethodModel? {
        val orderConfirmationJSON = getOrderConfirmation() as? OrderConfirmationJson
        val preferredPaymentMethod = orderConfirmationJSON?.lastParkingTicketResponse?.preferredPaymentMethod
        val lastConfirmedTransaction = flowbirdRepository.accountRepository.orderConfirmation
        val paymentMethodsReduced = lastConfirmedTransaction?.paymentMethods
        val paymentMethods = flowbirdRepository.accountRepository.paymentMethods
        // The default is the method flagged `isDefault`, or the first stored method if none is
        // flagged. For example, stored [A, B(isDefault)] gives B, and [A, B] gives A.
        val defaultPaymentMethodModel =
                paymentMethods?.let {
                    it.firstOrNull { it.isDefault } ?: it.firstOrNull()
                }

        // A non-empty preferred-method string from the last ticket response settles the choice at
        // once, even if the result is null.
        return if (preferredPaymentMethod.isNotNullOrEmpty()) resolvePreferredPaymentMethod(
                preferredPaymentMethod!!, defaultPaymentMethodModel
                                                                                          ) else if (isEPurseOnlyPayment()) {
            // In e-purse-only mode no other method is offered, so the e-purse method is the only
            // valid choice.
            val ePurseOnly = findEPursePaymentMethod()

            // With no e-purse method stored yet, a top-up order for the last ticket's park
            // facility is started in the background and null is returned now. The reload may later
            // set the selection through `refreshPaymentMethodsForRecipient`.
            return if (ePurseOnly == null) {
                orderConfirmationJSON?.lastParkingTicketOrder?.parkFacility?.let {
                    refreshPaymentMethodsForRecipient(it)
                }

                return null
            } else
                ePurseOnly
        } else if (defaultPaymentMethodModel != null && paymentMethodsReduced?.any { it.uid == defaultPaymentMethodModel.uid } == true)
            // The default is used only if its uid appears in the order's reduced list; otherwise
            // the first stored method whose uid is in that list is used, or null when the reduced
            // list is null.
            defaultPaymentMethodModel
        else paymentMethods?.firstOrNull { paymentMethodModel ->
            paymentMethodsReduced?.any { it.uid == paymentMethodModel.uid } ?: false
        }
    }

    /**
     * Returns the e-purse method only when the preference is the e-purse type and that method has
     * no cancellation date. Otherwise it returns the default method if it has no cancellation
     * date. A cancelled default gives null, and a null default also gives null.
     */
    private fun resolvePreferredPaymentMethod(
            preferredPaymentMethod: String, defaultPaymentMethodModel: PaymentMethodModel?
                                             ): PaymentMethodModel? {
        val ePurse = findEPursePaymentMethod()

        // Example: preference "epurse" (matching `EPURSE.type`) with an active e-purse gives the
        // e-purse. Preference "card" with an active default gives the default, even when an
        // e-purse exists.
        return if (ePurse != null && preferredPaymentMethod == PaymentMethodType.EPURSE.type && ePurse.data.cancellationDate == null) ePurse
        else if (defaultPaymentMethodModel?.data?.cancellationDate == null) defaultPaymentMethodModel else null
    }

    /**
     * True only when the confirmation is an `OrderConfirmationJson`, the UI enables e-purse, and
     * e-purse is the single payment mode offered.
     */
    private fun isEPurseOnlyPayment(): Boolean {
        val retVal: Boolean
        val orderConfirmationJSON = getOrderConfirmation() as? OrderConfirmationJson

        // `size < 2` together with `contains(EPURSE)` means the list is exactly [EPURSE]. For
        // example, [EPURSE] gives true, [EPURSE, BANK_CARD] gives false and [] gives false.
        retVal = if (orderConfirmationJSON != null) (uiParams.isEPurseEnabled && orderConfirmationJSON.paymentModes.size < 2) && orderConfirmationJSON.paymentModes.contains(
                PaymentMethodType.EPURSE
                                                                                                                                                                    )
        else false

        return retVal
    }

    /**
     * Asks the interactor to create the arrival order and turns its result into either a channel
     * event for navigation or a `callError` value. Passing `isForce` through lets a retry after a
     * duplicate-ticket prompt take the same path.
     */
    fun initArriveParking(pos: Pos, vehicle: IdentifiedVehicle, isForce: Boolean) {

        with(ProgressBarJobUtils) {
            viewModelScope.launch {

                // The third argument is passed as null here; the duplicate-ticket path below
                // forwards the current location instead.
                when (val result = parkingInteractor.initArriveParking(pos, vehicle, null, isForce)) {
                    is ParkingOrderResult.GoToArriveParking -> {
                        // Success goes through the channel so the screen navigates once instead of
                        // reacting again to a retained value.
                        arriveParkingChannel.send(ArriveParkingResult.OrderCreated)
                    }
                    is ParkingOrderResult.ShowError -> {
                        mutableCallError.value = result.parkeonApiError
                    }
                    is ParkingOrderResult.ShowErrorWording -> {
                        // The error model carries message, code and message id; it is rebuilt as a
                        // `ParkeonApiError` so a single LiveData shows every error.
                        mutableCallError.value =
                                ParkeonApiError(
                                        result.error.message,
                                        result.error.code,
                                        result.error.messageId,
                                               )
                    }

                    is ParkingOrderResult.ShowDuplicateTicketFound -> {
                        // The order inputs and force flag are sent back so the screen can ask the
                        // user and then call `initDuplicateTicketParking` with the same values.
                        arriveParkingChannel.send(
                                ArriveParkingResult.ShowDuplicateTicketFound(
                                        result.pos,
                                        result.vehicle,
                                        result.currentLocation,
                                        result.isForce,
                                                                            )
                                                 )
                    }

                    is ParkingOrderResult.ShowCreationExpiredError -> {
                        // An expired creation is shown like a wording error, using the same three
                        // fields.
                        mutableCallError.value =
                                ParkeonApiError(
                                        result.error.message,
                                        result.error.code,
                                        result.error.messageId,
                                               )
                    }

                    else -> {
                        // Any unlisted result becomes a default-constructed error, so the user
                        // always gets some feedback.
                        mutableCallError.value = ParkeonApiError()
                    }
                }

            }.manageProgressbarVisibility()
        }
    }

    /**
     * Second step after the user confirms a duplicate ticket. Only successful order creation and a
     * typed API error are handled separately; every other result becomes a generic error.
     */
    fun initDuplicateTicketParking(pos: Pos, vehicle: IdentifiedVehicle, currentLocation: Location?, isForce: Boolean) {
        with(ProgressBarJobUtils) {
            viewModelScope.launch {

                // Unlike the first step, this call receives the current location, which may be
                // null.
                when (val result = parkingInteractor.initDuplicateTicketParking(pos, vehicle, currentLocation, isForce)) {
                    is ParkingOrderResult.GoToArriveParking -> {
                        arriveParkingChannel.send(ArriveParkingResult.OrderCreated)
                    }
                    is ParkingOrderResult.ShowError -> {

                        mutableCallError.value = result.parkeonApiError
                    }

                    else -> {
                        // Covers every result kind not handled above, including the wording and
                        // expiry errors that `initArriveParking` maps in detail.
                        mutableCallError.value = ParkeonApiError()
                    }
                }
            }.manageProgressbarVisibility()
        }
    }

    /**
     * Builds a preselected model for a third-party method straight from the order confirmation and
     * returns silently at each missing piece: no confirmation, no method list, or no entry of this
     * type.
     */
    fun initThirdPartyPaymentMethodModel(paymentMethodType: PaymentMethodType, ticketMode: TicketMode) {
        // Each of these early returns leaves `mutableInitialPaymentMethod` unchanged.
        val orderConfirmation = getOrderConfirmation() ?: return
        val paymentMethodsList = orderConfirmation.paymentMethods ?: return

        // Samsung Pay, Google Pay and PayPal entries are identified by their `type` field and all
        // other methods by their `psp` field. Both values are mapped through `findByPSP` and
        // compared with the requested type.
        val paymentMethodJSON = paymentMethodsList.firstOrNull {
            paymentMethodType == PaymentMethodType.findByPSP(
                    when (paymentMethodType) {
                        PaymentMethodType.SAMSUNG_PAY, PaymentMethodType.GOOGLE_PAY, PaymentMethodType.PAYPAL -> it.type
                        else -> it.psp
                    }
                                                            )
        } ?: return
        // With no current customer the model is created with an empty customer id rather than
        // being skipped.
        val customer = flowbirdRepository.accountRepository.currentCustomer
        mutableInitialPaymentMethod.value =
                PaymentMethodModel
                    .create(customer?.customerId ?: "", orderConfirmation, paymentMethodJSON, ticketMode, paymentMethodType.type)
    }

    /**
     * Builds the platform object for the chosen payment type and starts payment. If the platform
     * needs a separate app, it first checks that the app is installed; when it is missing, it
     * opens the fallback link or the app store instead of paying.
     */
    fun payViaThirdParty(
            ctx: AbstractActivity,
            lifecycleOwnerFragment: LifecycleOwner,
            getPaymentPlatformResult: ActivityResultLauncher<Intent>,
            paymentMethodModel: PaymentMethodModel?,
            thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack,
            paymentMethodType: PaymentMethodType,
            isForceAntiDuplicate: Boolean,
                        ) {
        // Both the JSON confirmation and a `pspId` are required; without either, nothing is built
        // and `paymentPlatform` keeps its old value.
        val orderConfirmationJSON = getOrderConfirmation() as? OrderConfirmationJson ?: return
        val pspId = paymentMethodModel?.data?.pspId ?: return
        val customer = flowbirdRepository.accountRepository.currentCustomer

        // Platforms that need the customer id give null when no customer id is available. That
        // null is still stored in `paymentPlatform` below, and then no payment starts.
        val thirdPartyPaymentPlatforms = when (paymentMethodType) {
            PaymentMethodType.SAMSUNG_PAY -> {
                SamsungPaymentPlatform(
                        activity = ctx,
                        orderConfirmationJSON = orderConfirmationJSON,
                        pspId = pspId,
                        thirdPartyPaymentCallBack = thirdPartyPaymentCallBack,
                                      )
            }
            PaymentMethodType.GOOGLE_PAY -> {
                GooglePayPaymentPlatform(
                        activity = ctx,
                        orderConfirmation = orderConfirmationJSON,
                        pspId = pspId,
                        thirdPartyPaymentCallBack = thirdPartyPaymentCallBack,
                                        )
            }
            PaymentMethodType.PAYPAL -> {
                PayPalPaymentPlatform(
                        activity = ctx,
                        orderConfirmation = orderConfirmationJSON,
                        pspId = pspId,
                        customerModel = flowbirdRepository.accountRepository.currentCustomer,
                        thirdPartyPaymentCallBack = thirdPartyPaymentCallBack,
                                     )
            }
            PaymentMethodType.SWISH -> {
                // `let` on the customer id makes this branch evaluate to null when there is no
                // customer or no id.
                customer?.customerId?.let { customerId ->
                    SwishPaymentPlatform(
                            activity = ctx,
                            orderConfirmation = orderConfirmationJSON,
                            customerId = customerId,
                            pspId = pspId,
                            thirdPartyPaymentCallBack = thirdPartyPaymentCallBack,
                                        )
                }
            }
            PaymentMethodType.OCTOPUS -> {
                customer?.customerId?.let { customerId ->
                    OctopusPaymentPlatform(
                            activity = ctx,
                            orderConfirmationJSON = orderConfirmationJSON,
                            customerId = customerId,
                            pspId = pspId,
                            getPaymentPlatformResult = getPaymentPlatformResult,
                            thirdPartyPaymentCallBack = thirdPartyPaymentCallBack,
                                          )
                }
            }
            PaymentMethodType.ALIPAY -> {
                customer?.customerId?.let { customerId ->
                    AliPayPaymentPlatform(
                            activity = ctx,
                            orderConfirmation = orderConfirmationJSON,
                            customerId = customerId,
                            pspId = pspId,
                            thirdPartyPaymentCallBack = thirdPartyPaymentCallBack,
                                         )
                }
            }
            PaymentMethodType.UPOP -> {
                customer?.customerId?.let { customerId ->
                    UnionPayPaymentPlatform(
                            activity = ctx,
                            orderConfirmation = orderConfirmationJSON,
                            customerId = customerId,
                            pspId = pspId,
                            resultLauncher = getPaymentPlatformResult,
                            thirdPartyPaymentCallBack = thirdPartyPaymentCallBack,
                                           )
                }
            }
            PaymentMethodType.WECHATPAY -> {
                customer?.customerId?.let { customerId ->
                    WeChatPaymentPlatform(
                            activity = ctx,
                            orderConfirmation = orderConfirmationJSON,
                            customerId = customerId,
                            appStateRepository = flowbirdRepository.appStateRepository,
                            pspId = pspId,
                            thirdPartyPaymentCallBack = thirdPartyPaymentCallBack,
                                         )
                }
            }
            PaymentMethodType.FPS -> {
                customer?.customerId?.let { customerId ->
                    FPSPaymentPlatform(
                            activity = ctx,
                            orderConfirmation = orderConfirmationJSON,
                            customerId = customerId,
                            pspId = pspId,
                            result = getPaymentPlatformResult,
                            thirdPartyPaymentCallBack = thirdPartyPaymentCallBack,
                                      )
                }
            }
            // Vipps takes neither `pspId` nor a customer id, so only the order and the result
            // launcher are passed.
            PaymentMethodType.VIPPS -> {
                VippsPaymentPlatform(
                        context = ctx,
                        orderConfirmation = orderConfirmationJSON,
                        paymentResult = getPaymentPlatformResult,
                        thirdPartyPaymentCallBack = thirdPartyPaymentCallBack,
                                    )
            }
            else -> {
                // Unsupported types return before the assignment below, so `paymentPlatform` keeps
                // whatever the previous call stored.
                return
            }
        }

        // Stored before the install check, so the caller can reach the platform even when payment
        // is diverted to the store or a web link.
        paymentPlatform = thirdPartyPaymentPlatforms
        thirdPartyPaymentPlatforms?.let { thirdPartyPaymentPlatform ->
            if (thirdPartyPaymentPlatform.checkIfAppInstalled) {
                // The message id is stored as text and converted with `toInt` to look up the
                // translated string; it stays null when the platform has no such id.
                val errorIfAppNotInstalled = thirdPartyPaymentPlatform.messageIdIfAppNotInstalled?.let {
                    ctx.getTranslatedString(it.toInt())
                }
                // Only platforms that set `checkIfAppInstalled` get this check; the others go
                // straight to `pay`.
                if (!ctx.checkThirdPartyAppInstalled(thirdPartyPaymentPlatform.packageName)) {
                    val fallbackLinkIfAppNotInstalled = thirdPartyPaymentPlatform.fallbackLinkIfAppNotInstalled
                    // A fallback link takes priority over the store: the link opens in a viewer
                    // and the outbound event is tracked.
                    if (fallbackLinkIfAppNotInstalled != null) {
                        val webIntent = Intent(Intent.ACTION_VIEW)
                        webIntent.data = Uri.parse(fallbackLinkIfAppNotInstalled)
                        ctx.startActivity(webIntent)
                        // analytics tag for the outbound selection
                        val outboundSelectTag = ctx.getString(2131951989)
                        ctx.trackEvent(outboundSelectTag, null)
                    } else {
                        // Without a fallback link, the store is opened for the package with the
                        // optional error text; a null package name does nothing.
                        thirdPartyPaymentPlatform.packageName?.let { ctx.openStoreIfAppNotInstalled(it, errorIfAppNotInstalled) }
                    }
                } else {
                    // `isForceAntiDuplicate` is passed through to `pay`, and the fragment's
                    // lifecycle owner is supplied for the platform's use.
                    thirdPartyPaymentPlatform.pay(isForceAntiDuplicate, lifecycleOwnerFragment)
                }
            } else thirdPartyPaymentPlatform.pay(isForceAntiDuplicate, lifecycleOwnerFragment)
        }
    }

    /**
     * Loads the customer's payment methods, stores them, and chooses which one to preselect for
     * this ticket mode. The choice starts from the methods listed in the order confirmation.
     * Wallet methods are then checked asynchronously, and other third-party types are built from
     * the confirmation. Nothing happens for a guest or a customer without a login.
     */
    fun getInitialPaymentMethod(activity: AbstractActivity, ticketMode: TicketMode) {
        with(ProgressBarJobUtils) {
            viewModelScope.launch {

                val customer = flowbirdRepository.accountRepository.currentCustomer

                // Only logged-in customers have saved payment methods to request.
                if (customer != null && customer.login != null) {
                    val paymentMethods = paymentMethodsRep.requestPaymentMethods()

                    when (paymentMethods) {
                        is HttpResult.Success -> {
                            // A `Success` must carry non-null data, because `!!` throws otherwise.
                            // The copy is stored so later lookups such as
                            // `findDefaultPaymentMethod` use the fresh list.
                            val paymentMethodsList = ArrayList(paymentMethods.data!!)
                            flowbirdRepository.accountRepository.setPaymentMethods(paymentMethodsList)

                            // The confirmation is read again for each value; all three reads use
                            // the repository's current confirmation.
                            val lastConfirmedTransaction = getOrderConfirmation()?.lastConfirmedTransaction
                            val paymentMethodsReduced = getOrderConfirmation()?.paymentMethods
                            val firstPaymentMethod = getOrderConfirmation()?.firstTransaction

                            // Entries marked "missing_token" are skipped. The preference order is:
                            // the method of the last confirmed transaction, then the default, then
                            // the first remaining entry. If that gives null and the mode is
                            // EXTEND, a reduced list with exactly one entry supplies that entry,
                            // even if its token is missing. Example: EXTEND with reduced
                            // [A(missing_token)] gives filtered [], so A is taken.
                            val initialPaymentMethod = paymentMethodsReduced?.let {
                                val orderConfirmationPaymentMethods = it.filter { it.status != "missing_token" }

                                val lastConfirmedPaymentMethod = lastConfirmedTransaction?.uid?.let { tranUid ->
                                    orderConfirmationPaymentMethods.firstOrNull {
                                        it.uid == tranUid
                                    }
                                }

                                // Example: filtered [A, B(isDefault)] with the last transaction's
                                // uid equal to A's uid gives A; with no last transaction it gives
                                // B.
                                lastConfirmedPaymentMethod ?: (orderConfirmationPaymentMethods.firstOrNull {
                                    it.isDefault
                                } ?: orderConfirmationPaymentMethods.firstOrNull())
                            } ?: if (ticketMode == TicketMode.EXTEND) paymentMethodsReduced?.takeIf {
                                it.size == 1
                            }
                                ?.first() else null


                            // A method without a token that matches the first transaction's method
                            // class is kept apart; it decides the type when the initial method has
                            // none, and it is used to build the PayPal model.
                            val tempPaymentMethodReduced = paymentMethodsReduced?.firstOrNull {
                                it.status == "missing_token" && it.paymentMethodClass == firstPaymentMethod?.method
                            }

                            // Maps the chosen reduced entry to the full stored model by uid; null
                            // if there is no entry or no uid match.
                            val defaultPaymentMethodModel = initialPaymentMethod?.uid?.let { uid ->
                                paymentMethodsList.firstOrNull { paymentMethod ->
                                    paymentMethod.uid == uid
                                }
                            }

                            // The type comes from the initial method's psp, else from the
                            // tokenless entry's type, else defaults to bank card. For example, an
                            // initial psp unknown to `findByPSP` and no tokenless entry gives
                            // `BANK_CARD`.
                            val type = PaymentMethodType.findByPSP(
                                    initialPaymentMethod?.psp
                                                                  ).takeIf { it != null } ?: PaymentMethodType.findByPSP(
                                    tempPaymentMethodReduced?.type
                                                                                        ) ?: PaymentMethodType.BANK_CARD

                            // Card-like and wallet types go through mode-specific rules; any other
                            // type is treated as a third-party platform and built from the
                            // confirmation.
                            when (type) {
                                PaymentMethodType.SAMSUNG_PAY, PaymentMethodType.GOOGLE_PAY, PaymentMethodType.PAYPAL, PaymentMethodType.BANK_CARD, PaymentMethodType.EPURSE -> {
                                    // The `when` yields the value assigned here; the wallet
                                    // branches yield null, and their check's callback supplies the
                                    // final value.
                                    mutableInitialPaymentMethod.value = when (ticketMode) {
                                        TicketMode.EXTEND -> {
                                            when (type) {
                                                PaymentMethodType.SAMSUNG_PAY -> {
                                                    // Samsung Pay can only be kept after the wallet
                                                    // confirms it is ready, so the choice is left to the
                                                    // asynchronous check.
                                                    checkSamsungPayAvailability(activity, ticketMode, initialPaymentMethod, defaultPaymentMethodModel)
                                                    null
                                                }
                                                PaymentMethodType.GOOGLE_PAY -> {
                                                    checkGooglePayAvailability(activity, ticketMode, initialPaymentMethod, defaultPaymentMethodModel)
                                                    null
                                                }
                                                PaymentMethodType.PAYPAL -> {

                                                    // For PayPal in EXTEND mode the model is built from
                                                    // the tokenless entry; with no such entry the
                                                    // selection becomes null. The `!!` assumes a
                                                    // confirmation is present, which already held when
                                                    // `paymentMethodsReduced` was non-null.
                                                    tempPaymentMethodReduced?.let {
                                                        PaymentMethodModel.create(
                                                                flowbirdRepository.accountRepository.currentCustomer?.customerId ?: "",
                                                                getOrderConfirmation()!!,
                                                                it,
                                                                ticketMode,
                                                                type.type,

                                                                                 )
                                                    }


                                                }
                                                else -> {
                                                    // A matching saved model is kept, and card change
                                                    // follows the UI setting. Without one, card change
                                                    // is enabled and the broader fallback in
                                                    // `findDefaultPaymentMethod` is used.
                                                    if (defaultPaymentMethodModel != null) {
                                                        ticketMode.setCardChangeEnabled(uiParams.isChangeCardOnExtensionEnabled)
                                                        defaultPaymentMethodModel
                                                    } else {
                                                        ticketMode.setCardChangeEnabled(true)
                                                        findDefaultPaymentMethod()
                                                    }
                                                }
                                            }

                                        }

                                        // STOP uses the same asynchronous wallet checks, but card
                                        // change is always disabled for the other types.
                                        TicketMode.STOP -> {
                                            when (type) {
                                                PaymentMethodType.SAMSUNG_PAY -> {
                                                    checkSamsungPayAvailability(activity, ticketMode, initialPaymentMethod, defaultPaymentMethodModel)
                                                    null
                                                }
                                                PaymentMethodType.GOOGLE_PAY -> {
                                                    checkGooglePayAvailability(activity, ticketMode, initialPaymentMethod, defaultPaymentMethodModel)
                                                    null
                                                }
                                                else -> {
                                                    // In STOP mode the method cannot be changed, and the
                                                    // saved model is used as found, even if it is null.
                                                    ticketMode.setCardChangeEnabled(false)
                                                    defaultPaymentMethodModel
                                                }

                                            }
                                        }
                                        else -> findDefaultPaymentMethod()
                                    }
                                }
                                else -> {
                                    // Third-party types are matched within the order confirmation
                                    // rather than the saved methods list.
                                    initThirdPartyPaymentMethodModel(type, ticketMode)
                                }
                            }
                        }

                        is HttpResult.Error -> {
                            // A typed API error is shown as is; any other non-success result
                            // becomes the default error.
                            mutableCallError.value = paymentMethods.parkeonApiError
                        }
                        else -> {
                            mutableCallError.value = ParkeonApiError.defaultError
                        }
                    }
                }
            }.manageProgressbarVisibility()
        }
    }

    /**
     * Asks Google Pay whether the device can pay with this method. If it can, the saved model
     * stays and card change follows the UI setting; if not, the selection is cleared and card
     * change is enabled.
     */
    private fun checkGooglePayAvailability(
            activity: AbstractActivity,
            ticketMode: TicketMode,
            initialPaymentMethod: PaymentMethodInterface?,
            savedInitialPaymentMethod: PaymentMethodModel?,
                                          ) {
        // If either argument is null, no check runs, and the caller's value, which is null in
        // `getInitialPaymentMethod`, stays.
        if (initialPaymentMethod != null && savedInitialPaymentMethod != null) {
            // The result arrives in the callback, which writes the value and the card-change flag.
            GooglePayHelper.checkIsReadyToPayTask(activity, initialPaymentMethod) { isReadyToPay ->
                if (isReadyToPay) {
                    ticketMode.setCardChangeEnabled(uiParams.isChangeCardOnExtensionEnabled)
                    mutableInitialPaymentMethod.value = savedInitialPaymentMethod
                } else {
                    ticketMode.setCardChangeEnabled(true)
                    mutableInitialPaymentMethod.value = null
                }
            }
        }
    }

    /**
     * Returns the repository's current confirmation each time instead of a copy cached here.
     */
    private fun getOrderConfirmation(): ConfirmationModel? = flowbirdRepository.accountRepository.orderConfirmation
    /**
     * Read through the manager on every access, so each check sees whatever UI parameters it
     * returns at that moment.
     */
    internal val uiParams: UiParams
        get() = dynamicUiParamsManager.retrieveUiParams()

    // region Result types
    sealed interface ArriveParkingResult {
        // Sent once the arrival order is created, in both the first and the duplicate-confirmation
        // step.
        object OrderCreated : ArriveParkingResult
        // Carries the original inputs so the duplicate prompt can retry with
        // `initDuplicateTicketParking` using the same position, vehicle, location and force flag.
        data class ShowDuplicateTicketFound(
                val pos: Pos,
                val vehicle: IdentifiedVehicle,
                val currentLocation: Location?,
                val isForce: Boolean,
        ) : ArriveParkingResult
    }
    // endregion

    fun getCountryData(): Country? = countryData.value
}
