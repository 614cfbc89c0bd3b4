/*
 * Manages the payment part of a pay-for-parking screen: it holds the selected payment method,
 * draws it in a container, styles the purchase button, and decides on each buy tap whether to pay
 * directly, register a method, top up an e-purse or hand off to a third-party platform. Subclasses
 * supply the button binding and label, compute the total in initTotalAmount, fill the order in
 * prepareOrderConfirmation and run performPayment. The order confirmation and current customer
 * live in the account repository, so other screens share them. Assigning paymentMethodModel
 * redraws the row and recomputes the total, and each total assignment is pushed to a subject that
 * toggles the container's visibility. Activity results, view model updates and notifications all
 * feed back into paymentMethodModel.
 */
package group.flowbird.mpp.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.CreditCardRegistrationActivity
import group.flowbird.mpp.activities.EPurseActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.activities.PaymentMethodsActivity
import group.flowbird.mpp.analytics.CrashlyticsManager
import group.flowbird.mpp.databinding.PurchaseButtonBinding
import group.flowbird.mpp.dialogs.DayCardWarningDialog
import group.flowbird.mpp.enumeration.CreditCardAction
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.enumeration.PaymentMethodInteractionMode
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.enumeration.TicketMode
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.fragments.payment.BasePaymentTypeListFragment
import group.flowbird.mpp.model.ErrorResult
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.models.PaymentMethodModel
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.mpp.model.models.PaymentTypeSelectionData
import group.flowbird.mpp.model.order.ConfirmationModel
import group.flowbird.mpp.model.order.json.FineOrderConfirmation
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.order.json.RedirectModelJson
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentPlatforms
import group.flowbird.mpp.payment.thirdParties.paypal.PayPalPaymentPlatform
import group.flowbird.mpp.rest.AlertRequest
import group.flowbird.mpp.rest.PushAlert
import group.flowbird.mpp.rest.SmsAlert
import group.flowbird.mpp.translation.model.DynamicViewUtils
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.MigrationUtils
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.SafeStringFormat
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.utils.formatExpiryDate
import group.flowbird.mpp.utils.getCurrentTime
import group.flowbird.mpp.utils.isNotNullOrEmpty
import group.flowbird.mpp.viewInitializers.PaymentMeansViewInitializer
import group.flowbird.mpp.viewModel.payment_summary.PayForParkingViewModel
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnDrawable
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnImageView
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.Locale

/**
 * Suppresses warnings for the deprecated Bundle.getParcelable(String) and
 * Fragment.onActivityResult APIs used below.
 */
@Suppress("DEPRECATION")
abstract class BasePayForParkingFragment(@StringRes override val trackScreenNameResId: Int? = R.string.analytics_screen_pay_for_parking) :
    HeaderAbstractFragment() {

    /**
     * Scoped to this fragment and built with the inherited viewModelFactory. It is created lazily
     * on first access, which first happens in onViewCreated.
     */
    protected val viewModel: PayForParkingViewModel by viewModels { viewModelFactory }

    /**
     * Reused by every call to yearAndMonth, so those calls overwrite one shared instance and must
     * stay on one thread.
     */
    private val calendar = Calendar.getInstance()
    /**
     * A PublishSubject does not replay earlier values. Only totals set after the subscription in
     * onViewCreated reach updateContainerVisibility, which is why that subscription is made before
     * initTotalAmount runs.
     */
    private val totalAmountSubject: Subject<Float> = PublishSubject.create()

    /**
     * Starts as CREATE. readTicketExtendArguments switches it to EXTEND when the fragment's
     * arguments mark a ticket to extend.
     */
    protected open var ticketMode: TicketMode = TicketMode.CREATE

    /**
     * Used as the background colour in applyDefaultButtonStyle. Subclasses may override it.
     */
    protected open val purchaseButtonColor: Int = uiParams.primary100

    /**
     * The getter always reads the repository and never the backing field, so every screen sharing
     * the account repository sees the same customer.
     */
    protected var customer: CustomerModel? = flowbirdRepository.accountRepository.currentCustomer
        get() = flowbirdRepository.accountRepository.currentCustomer
        set(value) {
            flowbirdRepository.accountRepository.currentCustomer = value
            field = flowbirdRepository.accountRepository.currentCustomer
        }

    /**
     * Used for card registration and the e-purse screen. Its OK result is handled as part of a
     * purchase, so once the returned method is applied, onBuyButtonClick runs again. Like every
     * launcher here, it is registered during construction, because registerForActivityResult must
     * be called before the fragment is created.
     */
    private val paymentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onPaymentResultForPurchase(result)
        }

    /**
     * Used by goToPaymentMethodsList. An OK result only replaces the selection and does not resume
     * the purchase.
     */
    protected val getPaymentAccountResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onPaymentResult(result)
        }

    /**
     * Handed to viewModel.payViaThirdParty. Each result is passed to whichever platform the view
     * model currently holds, and is dropped if there is none.
     */
    private val thirdPartyPaymentForResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onThirdPartyResult(result)
        }

    /**
     * Routes a third-party platform's confirmation to absOnConfirmRequestSuccess and its
     * ErrorResult failures to absOnConfirmRequestError. The other hooks, including the
     * ParkeonApiError overload, do nothing here.
     */
    private val thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack =
        object : ThirdPartyPaymentCallBack {
            override fun startEnqueryRequest() {}

            override fun onSuccess(orderConfirmation: OrderConfirmationJson) {
                absOnConfirmRequestSuccess(orderConfirmation)
            }

            override fun onError(errorResult: ErrorResult) {
                absOnConfirmRequestError(errorResult)
            }

            override fun onError(error: ParkeonApiError) {}

            override fun beforeSendingOrderToThirdPartySdk() {}
            override fun afterSendingOrderToThirdPartySdk() {}
        }

    /**
     * Found in onViewCreated. Until then showPaymentView and updateContainerVisibility have
     * nothing to act on.
     */
    private var paymentContainer: ViewGroup? = null
    /**
     * Holds the total-amount subscription so that onDestroy can dispose of it.
     */
    private var priceDisposable: Disposable? = null

    /**
     * An extra amount that updateTotalAmount adds on top of the total produced by initTotalAmount.
     * It is reset to 0 before each recompute.
     */
    protected var addAmount: Float = 0f
    set(value) {
        field = value
    }
    /**
     * Every assignment, including the += in updateTotalAmount, emits on totalAmountSubject and
     * re-evaluates the container's visibility.
     */
    protected var totalAmount: Float = 0f
    set(value) {
        field = value
        totalAmountSubject.onNext(value)
    }

    /**
     * Readable by anyone but assignable only by subclasses.
     */
    var reminderDelay: String? = null
        protected set

    /**
     * Every assignment, null included, redraws the payment row and recomputes the total. A null
     * selection makes updatePaymentMethodView show either the empty "register" text or, in STOP
     * mode, the last transaction.
     */
    var paymentMethodModel: PaymentMethodModel? = null
        protected set(value) {
            field = value
            updateCreditCardView()
            updateTotalAmount()
        }

    /**
     * Read from the fragment arguments and passed on to third-party payments.
     */
    protected var isForceAntiDuplicate: Boolean = false

    /**
     * Has no backing field: reads and writes go straight to the account repository, so a
     * confirmation replaced elsewhere is seen here at once.
     */
    protected var orderConfirmation: ConfirmationModel?
        get() = flowbirdRepository.accountRepository.orderConfirmation
        set(value) {
            flowbirdRepository.accountRepository.orderConfirmation = value
        }

    protected abstract val buttonLabel: String?
    protected abstract val buttonPurchase: PurchaseButtonBinding?
    protected abstract fun performPayment()
    /**
     * Must assign totalAmount. It is called from onViewCreated and from every updateTotalAmount.
     */
    protected abstract fun initTotalAmount()
    /**
     * Runs first on every buy tap, before the code decides which payment path to take.
     */
    protected abstract fun prepareOrderConfirmation()

    /**
     * Null when nothing is selected or when the model matches no PaymentMethodType.
     */
    protected val paymentMethodType: PaymentMethodType?
        get() = paymentMethodModel?.let { PaymentMethodType.findForPaymentMethod(it) }

    /**
     * True for both on-street and off-street extensions. Note that isCardChangeRequired checks
     * only EXTEND.
     */
    protected val isExtendMode: Boolean
        get() = ticketMode == TicketMode.EXTEND || ticketMode == TicketMode.OFFSTREET_EXTEND

    /**
     * Returns the shown resource id only when the branding enables loading messages, the
     * transaction is not free, the method type is neither EPURSE nor SMOOTH_PAYMENT, and the
     * country is a post-payment one; otherwise it returns null. A selection with no matching type
     * still passes the type checks.
     */
    val bankProgressMessageId: Int?
        get() {
            val type = PaymentMethodType.findForPaymentMethod(paymentMethodModel)
            return 2131955217.takeIf {
                uiParams.isPaymentLoadingMessageEnabled && !isFreeTransaction &&
                        type != PaymentMethodType.EPURSE && type != PaymentMethodType.SMOOTH_PAYMENT &&
                        MigrationUtils.isPostPaymentCountry(uiParams, flowbirdRepository)
            }
        }

    /**
     * Forces the card to be changeable only in EXTEND mode, and only when the last transaction
     * counts as a bank card, with an unknown or null card type treated as one. Example: the last
     * transaction has uid "a" and the selected method has uid "b", so the result is true; with the
     * same uid it is false unless the transaction has no uid.
     */
    private fun isCardChangeRequired(selectedPaymentMethod: PaymentMethodModel): Boolean {
        if (ticketMode == TicketMode.EXTEND) {
            val transaction = orderConfirmation?.lastConfirmedTransaction
            val transactionPaymentType = PaymentMethodType.findByPSP(transaction?.cardType)
                ?: PaymentMethodType.BANK_CARD

            if (transactionPaymentType == PaymentMethodType.BANK_CARD &&
                (hasNoConfirmedTransaction() || isSelectedDifferentFromLastTransaction(
                    selectedPaymentMethod
                ))
            ) {
                return true
            }
        }
        return false
    }
    /**
     * A missing confirmation or a missing last transaction also counts as having no confirmed
     * transaction.
     */
    private fun hasNoConfirmedTransaction(): Boolean {
        val transaction = orderConfirmation?.lastConfirmedTransaction
        return transaction?.uid == null
    }
    /**
     * When there is no last transaction, the selected uid is compared with null, so any non-null
     * selected uid counts as different.
     */
    private fun isSelectedDifferentFromLastTransaction(selectedPaymentMethod: PaymentMethodModel): Boolean {
        val selectedUId = selectedPaymentMethod.uid
        val lastConfirmedTransaction = orderConfirmation?.lastConfirmedTransaction
        return selectedUId != lastConfirmedTransaction?.uid
    }

    /**
     * Entry point of the purchase button. When the confirmation has an active day card, a warning
     * with the current total must be accepted before onBuyButtonClick runs, and Cancel just closes
     * the dialog. A null isDayCardActive is treated as inactive.
     */
    protected fun showDayCardWarningPopup() {
        val context = activity as AbstractActivity? ?: return
        val confirmation = orderConfirmation
        if (confirmation != null && confirmation.isDayCardActive == true) {
            // Uses totalAmount as it is at the moment of the tap and wraps the formatted amount in
            // parentheses for the message format.
            val formattedAmount = "(" + ParkeonUtils.getFormattedOrFreeAmount(
                context, totalAmount, orderConfirmation!!.currency
            ) + ")"

            val message =
                SafeStringFormat.format(getTranslatedString(R.string.pay_for_parking_daycard_warning_format), formattedAmount)

            val dialog = DayCardWarningDialog(
                context,
                uiParams,
                message,
                getTranslatedString(R.string.pay_for_parking_daycard_subwarning)
            ).apply {
                setNegativeButton(R.string.generic_cancel)
                setPositiveButton(R.string.modal_button_continue) { _, _ -> onBuyButtonClick() }
            }
            dialog.show()
            return
        }
        onBuyButtonClick()
    }

    /**
     * Builds the data for one payment row, with an unknown type treated as BANK_CARD. An e-purse
     * gets its recipient name or a translated default, its balance and its currency, and no expiry
     * date. Every other type gets a title from getPaymentMethodViewModelTitle, an expiry label and
     * the confirmation's currency.
     */
    private fun createPaymentMethodViewModel(
        context: AbstractActivity,
        paymentMethodModel: PaymentMethodModel,
        isSelectEnabled: Boolean
    ): PaymentMethodViewModel {
        val paymentType =
            PaymentMethodType.findForPaymentMethod(paymentMethodModel) ?: PaymentMethodType.BANK_CARD

        return when (paymentType) {
            // A null or empty data.currency passes no currency; Currency.getInstance still throws
            // for an unknown code.
            PaymentMethodType.EPURSE ->
                PaymentMethodViewModel(
                    paymentType,
                    paymentMethodModel.data.recipientName
                        ?: getTranslatedString(R.string.epurse_sentryc),
                    null,
                    resourceHelper.getPspIcon(
                        paymentType,
                        isSelectEnabled,
                        uiParams.primaryIcon100,
                        uiParams.primaryIcon100
                    ),
                    paymentMethodModel.data.balance,
                    paymentMethodModel.data.currency?.takeIf { it.isNotNullOrEmpty() }?.let { Currency.getInstance(it) }
                )

            // Differs from the general branch below only in its icon key: PayPal uses data.method,
            // where other types use data.cardType, and both fall back to cls.
            PaymentMethodType.PAYPAL -> {
                val title =
                    getPaymentMethodViewModelTitle(context, paymentMethodModel) ?: getTranslatedString(paymentType.displayNameId)
                // The expiry label is dropped when the confirmation is in STOP mode, where the
                // method cannot be changed anyway.
                val formattedExpiryDate = paymentMethodModel.data.expiryDate?.let {
                    formatExpireDate(context, it).takeUnless {
                        orderConfirmation?.let { it.ticketMode == TicketMode.STOP } == true
                    }
                }
                PaymentMethodViewModel(
                    paymentType,
                    title,
                    formattedExpiryDate,
                    resourceHelper.getPspIcon(
                        paymentMethodModel.data.method ?: paymentMethodModel.cls,
                        isSelectEnabled,
                        uiParams.primaryIcon100,
                        uiParams.primaryIcon100
                    ),
                    currency = orderConfirmation?.currency
                )
            }

            else -> {
                val title =
                    getPaymentMethodViewModelTitle(context, paymentMethodModel) ?: getTranslatedString(paymentType.displayNameId)
                val formattedExpiryDate = paymentMethodModel.data.expiryDate?.let {
                    formatExpireDate(context, it).takeUnless {
                        orderConfirmation?.let { it.ticketMode == TicketMode.STOP } == true
                    }
                }
                PaymentMethodViewModel(
                    paymentType,
                    title,
                    formattedExpiryDate,
                    resourceHelper.getPspIcon(
                        paymentMethodModel.data.cardType ?: paymentMethodModel.cls,
                        isSelectEnabled,
                        uiParams.primaryIcon100,
                        uiParams.primaryIcon100
                    ),
                    currency = orderConfirmation?.currency
                )
            }

        }
    }

    /**
     * Both observers are bound to the view lifecycle, so they stop when the view is destroyed. A
     * new initial method goes through the paymentMethodModel setter, which redraws the row and
     * recomputes the total.
     */
    private fun observeViewModel() {
        viewModel.callError.observe(viewLifecycleOwner) { onUnSuccessResponse(it) }

        viewModel.initialPaymentMethod.observe(viewLifecycleOwner) { paymentMethodModel = it }
    }

    /**
     * Returns before any setup when the host is not an AbstractActivity. The order of steps
     * matters: arguments are read, which may set EXTEND and its card-change flag, before anything
     * is drawn; the subject is subscribed before the first total is computed; and the default
     * payment method is requested last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = activity as AbstractActivity? ?: return
        observeViewModel()
        if (savedInstanceState == null) {
            // Sent only on a fresh creation, not when the fragment is restored from saved state.
            NotificationCenter.notify(50, null)
        }

        readTicketExtendArguments()
        paymentContainer = view.findViewById(R.id.paymentContainer)
        priceDisposable =
            totalAmountSubject.subscribe { updateContainerVisibility(it) }

        initTotalAmount()

        buttonPurchase?.let {
            it.payButtonText?.text = buttonLabel
            it.buttonLayout.setOnClickListener { showDayCardWarningPopup() }
        }

        // The payment-required notice applies only to OrderConfirmationJson confirmations, and
        // only when the layout contains that text view.
        val paymentRequired = (orderConfirmation as? OrderConfirmationJson)
        paymentRequired?.let {
            val paymentRequiredMessage =
                view.findViewById<TextView>(R.id.inc_endTimeChanged)
            paymentRequiredMessage?.let { textView ->
                textView.text = getTranslatedString(R.string.payment_required_message)

                // Shown only when the last ticket response reports endTimeChanged as exactly true
                // and no day card is active; a null flag hides it.
                val shouldShowPaymentRequired = it.lastParkingTicketResponse?.endTimeChanged == true && !it.isDayCardActive

                textView.visibility = if (shouldShowPaymentRequired) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        // The view model is asked for a default only when nothing is selected yet, and its answer
        // comes back through the initialPaymentMethod observer.
        if (paymentMethodModel == null) {
            viewModel.getInitialPaymentMethod(context, ticketMode)
        }
    }

    override fun onDestroy() {
        // Disposes of the total-amount subscription made in onViewCreated.
        priceDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Only the presence of the extend key matters; its value is never read. The linked method is
     * the confirmation's payment method whose uid matches the last confirmed transaction. A wallet
     * extension means that method's PSP type, defaulting to BANK_CARD, has a class value of
     * "wallet".
     */
    private fun readTicketExtendArguments() {
        val arguments = arguments ?: return
        if (arguments.containsKey("com.parkeon-mpp.androidapp.ticket_to_extend")) {
            ticketMode = TicketMode.EXTEND
            val lastConfirmedTransaction = orderConfirmation?.lastConfirmedTransaction
            val linkedPaymentMethod = orderConfirmation?.paymentMethods?.firstOrNull { paymentMethod ->
                paymentMethod.uid == lastConfirmedTransaction?.uid
            }
            val hasNoLinkedPaymentMethod = lastConfirmedTransaction?.uid == null
            val isExtendWithWallet = when {
                linkedPaymentMethod != null -> {
                    val type = PaymentMethodType.findByPSP(linkedPaymentMethod.psp)
                            ?: PaymentMethodType.BANK_CARD
                    type.clsValue == "wallet"
                }
                else -> false
            }
            // The branding flag inverts whether the card may be changed on extension
            val isOverriddenScenario = hasNoLinkedPaymentMethod || isExtendWithWallet
            // isCardChangeEnabled is a property of the enum constant, so the value set here is
            // seen wherever TicketMode.EXTEND is read. Example: a linked bank card makes the
            // override false, so the branding flag's value is used as it is; with no linked
            // transaction the override is true, and a branding flag of true gives false.
            ticketMode.isCardChangeEnabled =
                isOverriddenScenario xor uiParams.isChangeCardOnExtensionEnabled
        }
        // Read whether or not the fragment is extending a ticket, and false when the key is
        // absent.
        isForceAntiDuplicate = arguments.getBoolean("com.parkeon-mpp.androidapp.force_antiduplicate", false)
    }

    /**
     * Does nothing unless the host is a NoTitleActivity. Saved methods are passed only for
     * OrderConfirmationJson confirmations. The result returns through paymentLauncher, which
     * resumes the purchase, and the button is reset to its default style at once.
     */
    private fun launchCreditCardRegistration(pspId: String?) {
        val context = activity as? NoTitleActivity ?: return
        val result = orderConfirmation
        val paymentMethods = (result as? OrderConfirmationJson)?.paymentMethods
        val intent = CreditCardRegistrationActivity.getIntent(
            context,
            CreditCardAction.GET_UNSAVED_PAYMENT_METHOD,
            paymentMethods,
            pspId,
            result?.orderId,
            result?.productType?.name
        )
        paymentLauncher.launch(intent)
        buttonPurchase?.let {
            applyDefaultButtonStyle(it.buttonLayout)
        }

    }

    /**
     * Passes the selected uid only when the selection is an e-purse. The confirmation must be an
     * OrderConfirmationJson, or the cast throws.
     */
    private fun launchEPurseActivity() {
        val context = activity as AbstractActivity? ?: return
        val paymentMethodUId = paymentMethodModel?.takeIf { it.isEPurse }?.uid
        val intent = EPurseActivity.getIntent(context, isUnlockEnabled = true, paymentMethodUId, (orderConfirmation as OrderConfirmationJson).firstOrder?.parkingTicketOrder?.pos)
        paymentLauncher.launch(intent)
    }

    /**
     * The platform is whatever the view model holds, and it may be null.
     */
    private fun thirdPartyPlatforms(): ThirdPartyPaymentPlatforms? {
        return viewModel.paymentPlatform
    }

    private fun onThirdPartyResult(result: ActivityResult) {
        thirdPartyPlatforms()?.parseResult(result.resultCode, result.data, this)
    }

    /**
     * Cancelled or failed returns leave the current selection unchanged.
     */
    private fun onPaymentResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            handlePaymentResult(result.data, false)
        }
    }

    /**
     * The same as onPaymentResult, except that after the selection is applied the purchase
     * continues through onBuyButtonClick.
     */
    private fun onPaymentResultForPurchase(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            handlePaymentResult(result.data, true)
        }
    }

    /**
     * Calendar.MONTH is zero-based, but both sides of the comparison in isCardExpired come from
     * here, so they stay consistent.
     */
    private fun yearAndMonth(date: Date): Pair<Int, Int> {
        calendar.time = date
        return Pair(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))
    }

    /**
     * Only CREATE and EXTEND restyle the button by PSP; other modes keep their current look.
     */
    private fun updatePurchaseButton(psp: String?) {
        if (ticketMode == TicketMode.CREATE || ticketMode == TicketMode.EXTEND) {
            val paymentMethodType = PaymentMethodType.findByPSP(psp)
            val layout = buttonPurchase?.buttonLayout ?: return
            when (paymentMethodType) {
                PaymentMethodType.GOOGLE_PAY -> applyGooglePayButtonStyle(layout)
                PaymentMethodType.PAYPAL -> applyPayPalButtonStyle(layout)
                else -> applyDefaultButtonStyle(layout)
            }
        }
    }

    /**
     * Switches to a dark-tinted button with white text and the Google Pay icon. The drawable
     * resource must exist, or the !! throws.
     */
    private fun applyGooglePayButtonStyle(buttonLayout: LinearLayout) {
        val context = activity as AbstractActivity? ?: return
        val buttonText = buttonLayout.findViewById<MTextView>(R.id.buttonText)
        val buttonIcon = buttonLayout.findViewById<AppCompatImageView>(R.id.buttonIcon)
        buttonText.applyTextColor(uiParams.white100)
        buttonText.text = getTranslatedString(R.string.gpay_button_text)
        val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_payment_method_google_pay)!!
        buttonLayout.background.applyTintColorOnDrawable(uiParams.black100)
        buttonIcon.setImageDrawable(drawable)
        buttonIcon.visibility = View.VISIBLE
    }

    /**
     * Tints the background with the branding's PayPal colour, uses dark text and shows the PayPal
     * icon.
     */
    private fun applyPayPalButtonStyle(buttonLayout: LinearLayout) {
        val context = activity as AbstractActivity? ?: return
        val buttonText = buttonLayout.findViewById<MTextView>(R.id.buttonText)
        val buttonIcon = buttonLayout.findViewById<AppCompatImageView>(R.id.buttonIcon)
        buttonText.applyTextColor(uiParams.black100)
        buttonText.text = getTranslatedString(R.string.gpay_button_text)
        val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_payment_method_paypal)!!
        buttonLayout.background.applyTintColorOnDrawable(uiParams.payPalButtonColor)
        buttonIcon.setImageDrawable(drawable)
        buttonIcon.visibility = View.VISIBLE
    }


    /**
     * Restores the label, colours and hidden icon, undoing either third-party style.
     */
    private fun applyDefaultButtonStyle(buttonLayout: LinearLayout) {
        val buttonText = buttonLayout.findViewById<MTextView>(R.id.buttonText)
        val buttonIcon = buttonLayout.findViewById<AppCompatImageView>(R.id.buttonIcon)
        buttonText.text = buttonLabel
        buttonLayout.applyColorOnButton(purchaseButtonColor)
        buttonText.applyTextColor(uiParams.primaryButton100)
        buttonIcon.visibility = View.GONE
    }

    /**
     * Opens the payment type list in add-and-pick mode with a copy of the confirmation's payment
     * methods, or null when there are none. Without a screen manager it does nothing.
     */
    private fun goToPaymentTypeList() {
        (screenManager ?: return).goToFragment(
            PaymentTypeListFragment::class.java.canonicalName,
            BasePaymentTypeListFragment.createArguments(
                PaymentMethodInteractionMode.ADD_N_PICK,
                orderConfirmation?.paymentMethods?.toCollection(ArrayList())
            ),
            false
        )
    }

    /**
     * Logs one fixed event, then one of two screen names depending on isExtendMode.
     */
    private fun trackPspFormScreen() {
        trackEvent(getString(2131953069), getString(2131953016), null, null)
        if (isExtendMode) {
            trackScreen(getString(2131955688))
        } else {
            trackScreen(getString(2131955682))
        }
    }

    /**
     * Opens the saved payment methods list, the card registration form or the payment type list,
     * depending on the payment methods offered by the current order.
     */
    protected fun addPaymentMethod() {
        // The PSP form screen is tracked before any branching, so every path through this method
        // counts.
        trackPspFormScreen()

        // True only when the account has exactly one payment method and that method has a
        // cancellation date. A null list gives false.
        val isPaymentTypeHideNeeded =
            flowbirdRepository.accountRepository.paymentMethods?.let {
                it.size == 1 && it.first().data.cancellationDate != null
            } == true

        // Keeps the offered methods whose status is "missing_token" in any letter case. PCARD and
        // SWISH are kept only when the branding enables them, and unknown PSPs are kept.
        val missingTokenPaymentMethods = orderConfirmation?.paymentMethods?.filter { paymentMethod ->
            "missing_token".equals(paymentMethod.status, true)
        }?.filter { paymentMethod ->
            val type = PaymentMethodType.findByPSP(paymentMethod.psp)
            type?.let {
                when (type) {
                    PaymentMethodType.PCARD -> uiParams.isPCardEnabled
                    PaymentMethodType.SWISH -> uiParams.isPaymentTypeSwishEnabled
                    else -> true
                }
            } ?: true
        }
        // The type list is needed unless there is at most one such method and it is a bank card
        val isPaymentTypeRequested = if ((missingTokenPaymentMethods?.size ?: 0) <= 1) {
            // Example: with no such methods, firstOrNull is null and BANK_CARD is used, so the
            // type list is not requested. A single SWISH method requests it, as do two methods of
            // any type.
            val paymentMethodTye = PaymentMethodType.findByPSP(
                missingTokenPaymentMethods?.firstOrNull()?.type
            ) ?: PaymentMethodType.BANK_CARD
            paymentMethodTye != PaymentMethodType.BANK_CARD
        } else {
            true
        }
        // Any offered method with a non-empty uid sends the user to the saved methods list,
        // whatever the checks above found.
        val paymentMethodWithUid =
            orderConfirmation?.paymentMethods?.firstOrNull { it.uid.isNotNullOrEmpty() }
        if (paymentMethodWithUid != null) {
            goToPaymentMethodsList()
        } else {
            if (!isPaymentTypeHideNeeded && !isPaymentTypeRequested) {
                // This path requires both the confirmation and its additionalPspData to be
                // present, or the !! throws.
                launchCreditCardRegistration(orderConfirmation!!.additionalPspData!!.pspId)
            } else {
                goToPaymentTypeList()
            }
        }
    }

    /**
     * Can be overridden. Its result arrives through getPaymentAccountResult and only updates the
     * selection.
     */
    protected open fun goToPaymentMethodsList() {
        val context = activity ?: return
        getPaymentAccountResult.launch(
            PaymentMethodsActivity.getIntent(
                context,
                orderConfirmation?.paymentMethods
            )
        )
    }

    /**
     * Returns null without a current customer or when the confirmation is not an
     * OrderConfirmationJson. The SMS part exists only when the order offers SMS proposals. Each
     * SMS flag takes the caller's choice only when that alert is allowed, and otherwise the
     * customer's stored preference. A push alert from the customer's setting is added when push
     * reminders are allowed. If neither part applies, the result is null.
     */
    protected fun getAlertProposals(
        orderConfirmation: ConfirmationModel?,
        isSmsConfirm: Boolean = false,
        isSmsRemind: Boolean = false
    ): AlertRequest? {
        val customer = flowbirdRepository.accountRepository.currentCustomer
        if (customer == null || orderConfirmation !is OrderConfirmationJson) return null

        val alerts = orderConfirmation.run {
            if (!hasSMSAlertProposals()) {
                null
            } else {
                val smsAlert = SmsAlert(
                    if (!confirmationSMSAllowed()) customer.isAcknowledgeSMS else isSmsConfirm,
                    if (!reminderSMSAllowed()) customer.isSMSReminder else isSmsRemind
                )
                AlertRequest(smsAlert = smsAlert)
            }
        }
        return orderConfirmation.run {
            if (!pushReminderAllowed()) {
                alerts
            } else {
                val alert = PushAlert(customer.isReminderPush)

                if (alerts == null)
                    AlertRequest(pushAlert = alert)
                else {
                    // The push alert is added to the existing SMS request rather than replacing
                    // it, so both are sent together.
                    alerts.apply {
                        pushAlert = alert
                    }
                }

            }
        }
    }

    /**
     * With isFromPurchase true, the purchase resumes after the refresh, so a method chosen
     * mid-purchase is charged without a second tap.
     */
    private fun updateCreditCardView(isFromPurchase: Boolean = false) {
        updatePaymentMethodView()
        if (isFromPurchase) {
            onBuyButtonClick()
        }
    }

    /**
     * Without a host AbstractActivity nothing is drawn. A selected method shows as a row, and the
     * row is tappable when changes are allowed by the mode's flag without the only-payment-method
     * feature, or when isCardChangeRequired forces it.
     */
    private fun updatePaymentMethodView() {
        val context = activity as AbstractActivity? ?: return
        if (paymentMethodModel != null) {
            val allowCardChange =
                (ticketMode.isCardChangeEnabled && !uiParams.isOnlyPaymentMethodFeatureEnabled) || isCardChangeRequired(
                    paymentMethodModel!!
                )


            var isEPurseLowBalance = false
            // In CREATE and both extend modes, an e-purse without enough balance shows the top-up
            // label instead of buttonLabel. Example: a balance of 2.0 against a total of 3.5 shows
            // the top-up text.
            buttonPurchase?.payButtonText?.apply {
                when (ticketMode) {
                    TicketMode.CREATE, TicketMode.EXTEND, TicketMode.OFFSTREET_EXTEND -> {
                        if (paymentMethodModel!!.isEPurse) {
                            isEPurseLowBalance = isEPurseBalanceInsufficient(paymentMethodModel!!)
                            if (isEPurseLowBalance) {
                                text = getTranslatedString(R.string.purchase_buy_button_text_epurse)
                            } else {
                                text = buttonLabel
                            }
                        } else {
                            text = buttonLabel
                        }
                    }
                    else -> text = buttonLabel
                }
            }
            // This local name hides the fragment's viewModel property for the rest of the block.
            val viewModel =
                createPaymentMethodViewModel(context, paymentMethodModel!!, allowCardChange)
            // initPaymentMethodView attaches addPaymentMethod as the click action only when
            // allowCardChange is true.
            val paymentContainerView = initPaymentMethodView(
                context,
                viewModel,
                allowCardChange,
                onClickAction = ::addPaymentMethod,
                parkingCost = totalAmount
            )
            showPaymentView(paymentContainerView)
            // Styles the button from data.method, falling back to cls.
            updatePurchaseButton(paymentMethodModel!!.data.method ?: paymentMethodModel!!.cls)
        } else {
            // With no selection, STOP mode shows a read-only row for the last transaction, and
            // every other mode shows the tappable "register" text.
            when (ticketMode) {
                TicketMode.STOP -> {
                    val lastConfirmedTransaction = orderConfirmation?.lastConfirmedTransaction
                    // The title falls back in order: masked PAN, then recipient name, then the
                    // translated name of the transaction method's type.
                    val title =
                        lastConfirmedTransaction?.formattedMaskedPan ?: lastConfirmedTransaction?.recipientName
                        ?: PaymentMethodType.findByPSP(
                            lastConfirmedTransaction?.method
                        )?.displayNameId?.let {
                            getTranslatedString(
                                it
                            )
                        }
                    val paymentContainerView =
                        paymentContainerView(
                            context,
                            false,
                            uiParams,
                            title,
                            null,
                            resourceHelper.getPspIcon(
                                lastConfirmedTransaction?.cardType ?: lastConfirmedTransaction?.method,
                                false,
                                uiParams.primaryIcon100,
                                uiParams.primaryIcon100
                            )
                        )
                    showPaymentView(paymentContainerView)
                }
                else -> {
                    val emptyCardsLayout = getEmptyCardsLayout(context, onClickAction = {
                        addPaymentMethod()
                    })
                    showPaymentView(emptyCardsLayout)
                }
            }
        }
    }

    /**
     * Overrides must call this. addAmount is reset, the subclass sets totalAmount and may set
     * addAmount, and then the extra is added. Example: a total of 5.0 plus an addAmount of 0.5
     * gives 5.5, and the subject emits once per assignment, so twice.
     */
    @CallSuper
    protected open fun updateTotalAmount() {
        addAmount = 0f

        initTotalAmount()
        totalAmount += addAmount
    }

    /**
     * Replaces whatever the container showed. Before onViewCreated the container is null and this
     * does nothing.
     */
    private fun showPaymentView(view: View) {
        paymentContainer.run {
            this?.removeAllViews()
            this?.addView(view)
        }
    }

    /**
     * Accepting the alert reopens payment method selection through addPaymentMethod.
     */
    protected fun showExpiredCardAlert() {
        showAlertDialog(
            message = getTranslatedString(R.string.modal_expired_card_message),
            positiveListener = { dialog, _ ->
                addPaymentMethod()
                dialog?.dismiss()
            },
            negativeListener = { dialog, _ ->
                dialog?.dismiss()
            }
        )
    }

    /**
     * Ignores the emitted value and re-reads the state. The row is hidden for employee customers,
     * free transactions and billing accounts.
     */
    private fun updateContainerVisibility(totalAmount: Float?) {
        paymentContainer?.visibility = if (flowbirdRepository.accountRepository.currentCustomer?.customerCategory != CustomerCategory.EMPLOYEE && !isFreeTransaction && !isBillingAccount) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    protected val selectedPaymentMethodPspId: String?
        get() = paymentMethodModel?.data?.pspId

    /**
     * Parses the leading "yyyy-MM" of the expiry date and compares year, then month. Example:
     * expiry month 5 against current month 6 of the same year counts as expired, while the same
     * month does not. A null date or a null parse result counts as not expired.
     */
    protected val isCardExpired: Boolean
        get() {
            paymentMethodModel?.data?.expiryDate
                ?.let {
                    val date = SimpleDateFormat(
                        "yyyy-MM",
                        Locale.getDefault()
                    ).parse(it) ?: return false
                    val todayYearMonth: Pair<Int, Int> = yearAndMonth(Date())
                    val dateYearMonth: Pair<Int, Int> = yearAndMonth(date)
                    return dateYearMonth.first < todayYearMonth.first
                            || (dateYearMonth.first == todayYearMonth.first
                            && dateYearMonth.second < todayYearMonth.second)
                }
            return false
        }

    /**
     * True when the total is exactly 0f, or when the last order's ticket response reports
     * noPayment as exactly true.
     */
    protected val isFreeTransaction: Boolean
        get() {
            if (totalAmount == 0f) {
                return true
            }
            return orderConfirmation?.lastOrder?.ticketResponse?.noPayment == true
        }


    /**
     * Confirmations that are not OrderConfirmationJson never count as billing accounts.
     */
    protected val isBillingAccount: Boolean
        get() {
            return (orderConfirmation as? OrderConfirmationJson)?.isBillingAccount ?: false
        }


    /**
     * The legacy result path: request code 38 goes to the third-party platform, just as
     * thirdPartyPaymentForResultLauncher results do, and all other codes go to super.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            38 -> {
                thirdPartyPlatforms()?.parseResult(resultCode, data, this)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The result must be an ErrorResult, or the cast throws. Transaction errors are reported to
     * Crashlytics and shown in a dialog. When the error message maps to one of the two approval
     * strings, the dialog also offers Cancel and a retry that reopens payment method selection.
     * Other errors show a plain dialog with their message.
     */
    protected open fun absOnConfirmRequestError(result: Any) {
        val context = activity ?: return
        (result as ErrorResult).also {
            displayDialog(
                if (it.isTransactionError) {

                    ParkeonUtils.createErrorDialog(context, it, uiParams).apply {
                        CrashlyticsManager.report("transaction error: ${it.errorMessage}")
                        if (Constants.TRANSACTION_ERROR_MESSAGE_TEXT_MAP[it.errorMessage] in
                            listOf(R.string.network_error_approval_rejected, R.string.network_error_approval))
                        {
                            setNegativeButton(getTranslatedString(R.string.generic_cancel))
                            setPositiveButton(getTranslatedString(R.string.card_retry_reservation)) { dialog, _ ->
                                addPaymentMethod()
                                dialog?.dismiss()
                            }
                        }
                    }
                } else {
                    ParkeonUtils.createErrorDialog(
                        context,
                        null,
                        it.errorMessage,
                        uiParams.textActionColor
                    )
                }
            )
        }
    }


    /**
     * The current confirmation must exist, or the !! throws. Its ticketMode is copied onto the new
     * confirmation before that confirmation replaces it in the repository, so the mode survives
     * the swap.
     */
    protected open fun absOnConfirmRequestSuccess(confirmation: ConfirmationModel) {
        trackOrderTime(confirmation.productType)
        confirmation.ticketMode = orderConfirmation!!.ticketMode
        orderConfirmation = confirmation
    }


    /**
     * Runs only when the product type is known. The tracker is finished and then cleared, so a
     * later confirmation finds no tracker and records nothing more.
     */
    private fun trackOrderTime(productType: ProductType?) {
        val context = activity ?: return
        if (productType != null) {
            flowbirdRepository.analyticsRepository.orderTimeTracker?.run {
                setProductType(context, productType)
                endTime = getCurrentTime(ZoneId.systemDefault())
                track()
            }
            flowbirdRepository.analyticsRepository.orderTimeTracker = null
        }
    }

    private fun isSavedPayPal(paymentMethodModel: PaymentMethodModel): Boolean {
        return paymentMethodModel.isSaved &&
                PaymentMethodType.findForPaymentMethod(paymentMethodModel) == PaymentMethodType.PAYPAL
    }

    /**
     * Free, employee and billing-account orders, and saved PayPal methods, go straight to
     * performPayment. Otherwise the first matching case wins: no method leads to adding one, an
     * expired card shows the alert, an e-purse is either topped up or paid, and any other type is
     * either paid directly or sent to its third-party platform.
     */
    protected open fun onBuyButtonClick() {
        val activity = activity as AbstractActivity? ?: return
        prepareOrderConfirmation()

        val allowedToPerformPayment = isFreeTransaction || flowbirdRepository.accountRepository.currentCustomer?.customerCategory == CustomerCategory.EMPLOYEE ||
        isBillingAccount

        if (allowedToPerformPayment || paymentMethodModel?.let { isSavedPayPal(it) } == true) {
            performPayment()
        } else {
             when {
                // No payment method selected yet: let the user add one
                this.paymentMethodModel == null -> {
                    addPaymentMethod()
                }

                isCardExpired -> {
                    showExpiredCardAlert()
                }

                 // A balance of at least the total pays at once; a lower balance opens the e-purse
                 // screen instead, and its result re-enters this method.
                 paymentMethodModel?.isEPurse == true -> {
                    if (paymentMethodModel != null && isEPurseBalanceInsufficient(
                            paymentMethodModel!!
                        )
                    ) {
                        launchEPurseActivity()
                    } else {
                        performPayment()
                    }
                }

                else -> {
                    // An unknown type is treated as BANK_CARD and paid directly.
                    val type = PaymentMethodType.findForPaymentMethod(paymentMethodModel)
                            ?: PaymentMethodType.BANK_CARD
                    when (type) {
                        PaymentMethodType.BANK_CARD, PaymentMethodType.PCARD, PaymentMethodType.SMOOTH_PAYMENT -> performPayment()
                        else -> viewModel.payViaThirdParty(activity,lifecycleOwnerFragment = this,thirdPartyPaymentForResultLauncher,paymentMethodModel,thirdPartyPaymentCallBack,type,isForceAntiDuplicate)
                    }
                }
            }
        }
    }

    /**
     * A null balance counts as 0, and the balance must be strictly below the total. Example: a
     * balance of 3.0 against a total of 3.0 is enough.
     */
    private fun isEPurseBalanceInsufficient(paymentMethodModel: PaymentMethodModel): Boolean {
        return paymentMethodModel.run {
            isEPurse && ((data.balance
                ?: 0f) < totalAmount)
        }
    }

    /**
     * Reads the method from the "chosen_payment_method" extra; a missing extra is ignored. The
     * setter has already drawn the row by the time a blank PSP is filled in from the
     * confirmation's additionalPspData, so updateCreditCardView redraws it with the PSP set and,
     * for purchases, continues the buy.
     */
    private fun handlePaymentResult(data: Intent?, isFromPurchase: Boolean) {
        if (data != null && data.extras != null) {
            val paymentMethodModel = data.extras!!.getParcelable<PaymentMethodModel>(
                "chosen_payment_method"
            )
            if (paymentMethodModel != null) {
                this.paymentMethodModel = paymentMethodModel
                if (!paymentMethodModel.isEPurse) {
                    val additionalPspData =
                        flowbirdRepository.accountRepository.orderConfirmation?.additionalPspData
                    this.paymentMethodModel?.let {
                        if (it.data.psp.isNullOrBlank()) {
                            it.data.psp = additionalPspData?.psp
                        }
                    }
                }
                updateCreditCardView(isFromPurchase)
            }
        }
    }

    override fun onNotification(id: Int, args: Any?) {
        super.onNotification(id, args)
        when (id) {
            61 -> {
                // Clears the selection when the notified uid matches the selected method's uid.
                // The setter then shows the empty state.
                if (paymentMethodModel?.uid == args as? String) {
                    paymentMethodModel = null
                }
            }
            // The arguments must be PayPal order data, or the cast throws. The method is set
            // before the confirmation is stored, so the row is drawn first.
            224 -> {
                val data =
                    args as PayPalPaymentPlatform.PaypalOrderAndPaymentData
                val orderConfirmation = data.orderConfirmation

                paymentMethodModel = data.paymentMethodModel

                 absOnConfirmRequestSuccess(orderConfirmation)
            }

            // Handles a type picked from the list. For a card, registration opens only when no
            // saved method has a uid. An e-purse whose token is missing opens the e-purse screen;
            // otherwise a model is built from the confirmation. Smooth payment uses the supplied
            // model when there is one, and every other case asks the view model to build one.
            36 -> {
                val data = args as? PaymentTypeSelectionData ?: return
                when (data.paymentType) {
                    PaymentMethodType.PCARD,PaymentMethodType.BANK_CARD -> {
                        val card = orderConfirmation?.paymentMethods?.firstOrNull { it.uid.isNotNullOrEmpty() }
                        if (card == null) {
                            launchCreditCardRegistration(data.pspId)
                        }
                    }

                    PaymentMethodType.EPURSE -> {
                        val confirmation = orderConfirmation
                        val paymentMethod = confirmation?.paymentMethods
                            ?.firstOrNull { it.isEPurse }

                        if (confirmation != null && paymentMethod != null) {
                            if ("missing_token".equals(paymentMethod.status, true)) {
                                launchEPurseActivity()
                            } else {
                                val customerId = customer?.customerId ?: ""
                                paymentMethodModel =
                                    PaymentMethodModel.create(customerId, confirmation, paymentMethod, ticketMode, PaymentMethodType.EPURSE.type)
                            }
                        }
                    }

                    PaymentMethodType.SMOOTH_PAYMENT -> {
                        val paymentMethodModel = data.paymentMethodModel
                        if (paymentMethodModel != null) {
                            this.paymentMethodModel = paymentMethodModel
                        } else {
                            viewModel.initThirdPartyPaymentMethodModel(data.paymentType, ticketMode)
                        }
                    }

                    else -> {
                        viewModel.initThirdPartyPaymentMethodModel(data.paymentType, ticketMode)
                    }
                }
            }
        }
    }

    /**
     * A parsed object that contains a fine is returned as a fine confirmation straight away.
     * Otherwise the object must parse as an order with a non-empty id. Syntax errors give null.
     */
    protected fun parseConfirmationModel(jsonString: String): ConfirmationModel? {
        return try {
            val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)
            FineOrderConfirmation.replaceVehicleArray(jsonObject)
                ?.takeIf { it.fine != null }
                ?.let { return it }
            OrderConfirmationJson.parse(jsonObject)?.takeIf { it.id.isNotNullOrEmpty() }
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    /**
     * Returns null for JSON that is malformed or has no redirect URL.
     */
    protected fun parseRedirectModel(jsonString: String): RedirectModelJson? {
        return try {
            Gson().fromJson(jsonString, RedirectModelJson::class.java)
                .takeIf { it.redirectUrl.isNotNullOrEmpty() }
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    companion object {

        /**
         * Inflated without a parent, so the layout root's XML layout parameters are not applied;
         * the caller adds the view to the container. The price shows only when both amount and
         * currency are given. The expiry shows only when the branding enables it and the value is
         * non-empty. An INVISIBLE chevron keeps its space in the layout.
         */
        @SuppressLint("InflateParams")
        private fun paymentContainerView(
            activity: AbstractActivity,
            isSelectEnabled: Boolean = true,
            uiParams: UiParams,
            title: String?,
            expiryDate: String?,
            icon: Drawable?,
            amount: String? = null,
            currency: Currency? = null
        ): View {
            val view = LayoutInflater.from(activity).inflate(R.layout.widget_credit_card, null, false)
            val titleTextView = view.findViewById<TextView>(R.id.paymentMethodTitle)
            val expiryDateTextView =
                view.findViewById<TextView>(R.id.paymentMethodExpiryDate)
            val iconImageView: ImageView = view.findViewById<AppCompatImageView>(R.id.card_brand_icon)
            val parkingPriceTextView =
                view.findViewById<TextView>(R.id.paymentMethodBalance)
            iconImageView.setImageDrawable(icon)
            titleTextView.applyTextColor(
                if (isSelectEnabled) uiParams.black100 else uiParams.black50
            )
            titleTextView.text = title
            if (amount != null && currency != null) {
                parkingPriceTextView.visibility = View.VISIBLE
                parkingPriceTextView.applyTextColor(uiParams.accent100)
                parkingPriceTextView.text =
                    ParkeonUtils.adaptCurrencyPositionToSymbol(amount, currency)
            }
            if (uiParams.isCardExpiryDateVisibilityEnabled && expiryDate.isNotNullOrEmpty()) {
                expiryDateTextView.applyTextColor(uiParams.black50)
                expiryDateTextView.text = expiryDate
            }
            else{
                expiryDateTextView.visibility = View.GONE
            }

            val callToActionIcon = view.findViewById<View>(R.id.chevron)
            callToActionIcon?.visibility = if (isSelectEnabled) View.VISIBLE else View.INVISIBLE
            return view
        }

        /**
         * Uses the translated "valid through" label, falling back to the bundled string, followed
         * by the formatted expiry date.
         */
        fun formatExpireDate(context: Context, expDate: String): String {
            val validThru = DynamicViewUtils.getTranslatedText(
                context,
                R.string.payment_method_valid_trough,
                context.getString(R.string.payment_method_valid_trough)
            )
            return "$validThru ${formatExpiryDate(expDate, context)}"
        }

        /**
         * Uses the masked PAN, then the type's translated name, then the bank card name, and
         * appends " - " plus the label when the label is non-empty. Example: "X" with label "Work"
         * becomes "X - Work". A blank result is returned as null so that callers fall back to the
         * type name.
         */
        fun getPaymentMethodViewModelTitle(
            abstractActivity: AbstractActivity,
            paymentMethod: PaymentMethodModel
        ) = buildString {
                append(
                    paymentMethod.run {
                        PaymentMeansViewInitializer.getFormattedMaskedPan(
                            data.displayMaskedPAN,
                            cls,
                            data.cardType,
                            abstractActivity.uiParams.isPCardEnabled
                        ) ?: PaymentMethodType.findForPaymentMethod(this)
                            ?.run { abstractActivity.getTranslatedString(displayNameId) }
                            ?: PaymentMethodType.BANK_CARD.run {
                                abstractActivity.getTranslatedString(
                                    displayNameId
                                )
                            }
                    }
                )
                paymentMethod.label?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    append(" - ").append(it)
                }
            }.takeUnless { it.isBlank() }

        /**
         * E-purse methods get their own layout, and every other method gets the card row from
         * paymentContainerView, with parkingCost shown as its amount. Both layouts must contain an
         * ImageView with the chevron id, because it is accessed here without a null check. When
         * the row is not selectable it is disabled and gets no click action.
         */
        @SuppressLint("InflateParams")
        fun initPaymentMethodView(
            activity: AbstractActivity,
            viewModel: PaymentMethodViewModel,
            isSelectEnabled: Boolean = true,
            onClickAction: (() -> Unit)? = null,
            parkingCost: Float? = null,
        ): View {
            val uiParams = activity.uiParams
            val view = if (viewModel.paymentType == PaymentMethodType.EPURSE) {
                val layout = LayoutInflater.from(activity).inflate(R.layout.widget_epurse, null, false)
                val iconImageView = layout.findViewById<ImageView>(R.id.icon)
                val (balanceColor, titleColor) =
                    if (parkingCost?.let { viewModel.balance?.let { parkingCost > viewModel.balance } } == true) {
                        val error100 = uiParams.error100
                        iconImageView.applyTintColorOnImageView(error100)
                        error100 to error100
                    } else uiParams.black50 to uiParams.black100
                layout.findViewById<TextView>(R.id.title)?.run {
                    applyTextColor(titleColor)
                    text = viewModel.title
                }
                layout.findViewById<TextView>(R.id.balance)?.run {
                    applyTextColor(balanceColor)
                    text = String.format(
                        "%s %s",
                        activity.getTranslatedString(R.string.epurse_balance),
                        ParkeonUtils.adaptCurrencyPositionToSymbol(viewModel.balance.toString(), viewModel.currency)
                    )
                }
                // Also records the balance as an analytics user property under the key given by
                // that resource id.
                val balance = viewModel.balance
                val amount = ParkeonUtils.adaptCurrencyPositionToSymbol(balance?.toString(), null, compareWithZero = true)
                val analyticsUserPropertyKey = activity.getString(2131952122)
                activity.setAnalyticsUserProperty(analyticsUserPropertyKey, amount)
                iconImageView.setImageDrawable(viewModel.icon)
                layout
            } else paymentContainerView(
                activity,
                isSelectEnabled,
                uiParams,
                viewModel.title,
                viewModel.expiryDate,
                viewModel.icon,
                parkingCost?.toString(),
                viewModel.currency
            )
            val paySelector = view.findViewById<ImageView>(R.id.chevron)
            if (isSelectEnabled) {
                view.isEnabled = true
                paySelector.visibility = View.VISIBLE
                onClickAction?.let { action ->
                    view.setOnClickListener {
                        action.invoke()
                    }
                }
            } else {
                paySelector.visibility = View.INVISIBLE
                view.isEnabled = false
            }
            return view
        }

        /**
         * getDimension returns pixels, and dividing by the density before applying the value as SP
         * turns a dp dimension into the same number of SP. Example: 16dp at density 2 gives 32px,
         * which becomes 16sp. The background is the theme's selectable background, and the text
         * asks the user to register a wallet or a card.
         */
        fun getEmptyCardsLayout(
            activity: AbstractActivity,
            onClickAction: ((View) -> Unit)? = null,
            isEPurseOnly: Boolean = false
        ): MTextView {
            val textView = MTextView(activity, null)
            val textSize = activity.resources.getDimension(R.dimen.fontSizeText)
            val scaledDensity = activity.resources.displayMetrics.density
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                textSize / scaledDensity
            )
            textView.setTextColor(activity.uiParams.black50)
            val result = TypedValue()
            activity.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                result, true
            )
            textView.setBackgroundResource(result.resourceId)
            textView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textView.text = activity.getTranslatedString(
                if (isEPurseOnly) R.string.purchase_register_wallet else R.string.purchase_register_card
            )
            val padding =
                activity.resources.getDimension(R.dimen.appCardPadding).toInt()
            textView.setPadding(
                padding,
                padding,
                padding,
                padding
            )
            textView.setOnClickListener(onClickAction?.let { action ->
                View.OnClickListener { v -> action(v) }
            })
            return textView
        }
    }

    /**
     * A plain holder for one payment row. Only the e-purse layout shows the balance, and only the
     * card row shows the expiry date.
     */
    data class PaymentMethodViewModel(
        val paymentType: PaymentMethodType,
        val title: String? = null,
        val expiryDate: String? = null,
        var icon: Drawable? = null,
        val balance: Float? = null,
        val currency: Currency? = null,
    )

}
