/*
 * Shows an OrderConfirmationJson as a payment summary and pays it. onViewCreated fills in the
 * place, vehicle, total and duration, then calls the subclass hooks for the reminder, SMS
 * confirmation and auto-renewal rows. performPayment builds an OrderConfirmRequest from the
 * screen's state and sends it in lifecycleScope while ProgressBarJobUtils manages the progress
 * bar. The result is routed to absOnConfirmRequestSuccess or absOnConfirmRequestError. Alerts
 * stored through setAlerts take precedence over the order's proposals.
 */
package group.flowbird.mpp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.databinding.BillingBinding
import group.flowbird.mpp.fragments.account.AppTrackerSettingFragment
import group.flowbird.mpp.model.ErrorResult
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.order.ConfirmationModel
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.AlertRequest
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.OrderConfirmRequest
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.ProgressBarJobUtils
import kotlinx.coroutines.launch

/**
 * The payment summary of an order: its place, vehicle, period and price, the reminder and renewal
 * options, and the purchase, which confirms the order with the chosen payment account.
 */
abstract class BasePaymentSummaryFragment : BasePayForParkingFragment() {

    /** The bookmark the order was made from (argument "_arg_bookmark"), if any. */
    protected val bookmark: Bookmark?
        @Suppress("DEPRECATION")
        get() = arguments?.getParcelable("_arg_bookmark")

    /** The operator theme of the title icon when the order names none. */
    protected val interparkingTheme: String? = null

    /**
     * Null until setAlerts runs, in which case performPayment sends getAlertProposals instead.
     */
    private var alertRequest: AlertRequest? = null

    protected abstract val notStartStopFeeTitleStringResId: Int

    override val buttonLabel: String?
        get() = getTranslatedString(R.string.purchase_buy_button_text)

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        BillingBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every step below needs an OrderConfirmationJson, so any other confirmation leaves the
        // inflated layout unfilled.
        if (orderConfirmation !is OrderConfirmationJson) return
        initViews()
        absTreatDurations()
        // The reminder layout is first drawn with no customer data.
        updateReminderLayout(null)
    }

    override fun initTotalAmount() {
        // Falls back to 0f when the cast fails or getAmount returns null.
        totalAmount = (orderConfirmation as? OrderConfirmationJson)?.getAmount(null, null) ?: 0f
    }

    /** Draws the order's place, vehicle, price and options. */
    protected open fun initViews() {
        val orderConfirmation = orderConfirmation as? OrderConfirmationJson ?: return
        val summary = (binding as BillingBinding).billingSummary
        summary.placeTextView.text = orderConfirmation.parkingTicket?.posLocation
        summary.vehicleTextView.text = orderConfirmation.vehiclePlate
        // The total is written first, then the reminder, confirmation and renewal hooks run in
        // that order.
        absUpdateAmountLabels()
        absPrepareReminderItem()
        absPrepareConfirmationItem()
        absPrepareAutoRenewalItem()
        (binding as BillingBinding).smsReminderCheckBox.isVisible = orderConfirmation.reminderSMSAllowed()
        (binding as BillingBinding).smsConfirmationCheckBox.isVisible = orderConfirmation.confirmationSMSAllowed()
    }

    /** The total to pay. */
    protected open fun absUpdateAmountLabels() {
        // totalAmount is passed as Float text, so 2.5f goes in as "2.5", together with the order's
        // currency.
        val orderConfirmation = orderConfirmation as? OrderConfirmationJson ?: return
        (binding as BillingBinding).billingSummary.totalAmountTextView.text =
            ParkeonUtils.getFreeOrAmountLabel(context, totalAmount.toString(), orderConfirmation.currency)
    }

    /** The period the ticket runs for. */
    protected open fun absTreatDurations() {
        val orderConfirmation = orderConfirmation as? OrderConfirmationJson ?: return
        // getShortMode needs a Context, so a detached fragment skips the duration.
        val context = context ?: return
        (binding as BillingBinding).billingSummary.durationTextView.text = orderConfirmation.durationDateHolder.getShortMode(context)
    }

    protected abstract fun absPrepareReminderItem()

    protected abstract fun absPrepareConfirmationItem()

    protected abstract fun absPrepareAutoRenewalItem()

    /**
     * onViewCreated calls this with null.
     */
    protected abstract fun updateReminderLayout(notificationsData: CustomerModel?)

    protected fun getAlerts(): AlertRequest? = alertRequest

    protected fun setAlerts(alertRequest: AlertRequest?) {
        this.alertRequest = alertRequest
    }

    /**
     * Returns the fee as Float text, or an empty string when the order has none.
     */
    protected fun getServiceFeeAmount(orderConfirmation: OrderConfirmationJson): String =
        orderConfirmation.serviceFee?.toString() ?: ""

    /**
     * A free transaction hides the service fee line.
     */
    protected fun serviceFeeShouldBeVisible(): Boolean = !isFreeTransaction

    /**
     * A missing fee reads as "0.0", the text of 0f.
     */
    protected fun getSMSReminderFeeStr(orderConfirmation: OrderConfirmationJson): String =
        (orderConfirmation.smsReminderFee ?: 0f).toString()

    protected fun getSMSConfirmationFeeStr(orderConfirmation: OrderConfirmationJson): String =
        (orderConfirmation.smsConfirmationFee ?: 0f).toString()

    /** The notice that a start-stop ticket runs until it is stopped. */
    protected fun updateStartStopInfoMessage(isStartIncomplete: Boolean) {
        (binding as BillingBinding).startStopInfoTextView.isVisible = isStartIncomplete
    }

    /** Without push reminders, the reminder line opens the account's reminder settings. */
    protected fun setSettingsClickListener(reminderSettings: CustomerModel.Mpp) {
        (binding as BillingBinding).apply {
            itemHourlyText.text = getTranslatedString(R.string.reminder_settings)
            reminderPeriodLinearLayout.setOnClickListener {
                // Navigation goes by canonical class name through screenManager, and with no
                // screenManager the tap does nothing.
                screenManager?.goToFragment(AppTrackerSettingFragment::class.java.canonicalName)
            }
        }
    }

    /** Confirms the order with the chosen payment account, the alerts and the options of the screen. */
    override fun performPayment() {
        val orderConfirmation = orderConfirmation as? OrderConfirmationJson ?: return
        // The uid is dropped on a free transaction. An empty reminderDelay on the order falls back
        // to the screen's value. force is sent only as true: an isForceAntiDuplicate of false
        // gives null.
        val request = OrderConfirmRequest(
            paymentAccountUid = paymentMethodModel?.uid?.takeUnless { isFreeTransaction },
            psp = selectedPaymentMethodPspId,
            alerts = getAlerts() ?: getAlertProposals(orderConfirmation),
            reminderDelay = orderConfirmation.reminderDelay?.takeIf { it.isNotEmpty() } ?: reminderDelay,
            enableAutoRenewal = orderConfirmation.isAutoRenewal,
            force = isForceAntiDuplicate.takeIf { it },
        )
        // with(ProgressBarJobUtils) brings manageProgressbarVisibility into scope as an extension
        // on the launched Job.
        with(ProgressBarJobUtils) {
            lifecycleScope.launch {
                // A Success without data reaches neither hook.
                when (val result = BaseRepository.safeApiCall { Rest.api.orderConfirm(orderConfirmation.orderId, request) }) {
                    is HttpResult.Success -> result.data?.let { absOnConfirmRequestSuccess(it) }
                    is HttpResult.Error -> absOnConfirmRequestError(ErrorResult().apply {
                        errorMessage = result.parkeonApiError.message ?: getTranslatedString(R.string.payment_failed)
                        // The server's message is used when present, otherwise the translated
                        // payment failure. HTTP 402 marks the failure as a transaction error.
                        isTransactionError = result.code == 402
                    })
                }
            }.manageProgressbarVisibility()
        }
    }

    /** A paid order: the map again, with the purchase told. */
    override fun absOnConfirmRequestSuccess(confirmation: ConfirmationModel) {
        // The base handling runs first, then the confirmation message is shown, then MainActivity
        // is reset to its initial state.
        super.absOnConfirmRequestSuccess(confirmation)
        displayMessage(R.string.purchase_confirmed)
        (activity as? MainActivity)?.applyInitialState(true)
    }
}
