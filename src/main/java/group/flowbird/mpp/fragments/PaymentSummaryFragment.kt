/*
 * Shows the payment summary screen for a parking or fine order before purchase, building on
 * BasePaymentSummaryFragment and the OrderConfirmationJson that the base class holds in
 * orderConfirmation. When the view is created it tints controls, shows the pre-auth warning for
 * extensions, shows the specific-days, legal and withdrawal messages in that order, and wires the
 * purchase button to analytics and the day card popup. Reminder delays are picked in dialogs whose
 * results come back through onNotification under numeric ids. Each pick updates the reminder
 * fields, the on-screen label and reminderDelayIso, an ISO 8601 duration. onBuyButtonClick and
 * prepareOrderConfirmation then copy these values into the order. A vehicle change is sent to the
 * server and, on success, rebuilds the views from the returned confirmation.
 */
package group.flowbird.mpp.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.activities.SimpleWebViewActivity
import group.flowbird.mpp.databinding.BillingBinding
import group.flowbird.mpp.databinding.PurchaseButtonBinding
import group.flowbird.mpp.dialogs.SpecificDaysDialog
import group.flowbird.mpp.enumeration.InterParkingOperator
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.enumeration.TicketMode
import group.flowbird.mpp.model.DateHolder
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.order.Order
import group.flowbird.mpp.model.order.json.FineOrderJson
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.order.json.OrderJson
import group.flowbird.mpp.model.pojo.map.pos.PosClassType
import group.flowbird.mpp.model.pojo.trademark.DeploymentCountry
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.AlertRequest
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.ParkingSessionReminderType
import group.flowbird.mpp.rest.PushAlert
import group.flowbird.mpp.rest.SmsAlert
import group.flowbird.mpp.utils.IsoUtils
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.ProgressBarJobUtils
import group.flowbird.mpp.utils.toUTC
import group.flowbird.mpp.views.LegalInformationPopup
import group.flowbird.mpp.views.infoMessages.LegalInfoMessage
import group.flowbird.mpp.views.infoMessages.WithdrawalInfoMessageDialog
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnCheckBox
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnDrawable
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnImageView
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.getIconColorFromUiParams
import kotlinx.coroutines.launch

class PaymentSummaryFragment : BasePaymentSummaryFragment() {
    /**
     * Created by showLegalInfoIfNeeded or replaced by updateLegalInformationView; the menu action
     * toggles it and does nothing while it is still null.
     */
    private var legalInfoMessage: LegalInfoMessage? = null
    /**
     * Created the first time showWithdrawalInfoIfNeeded finds a withdrawal message, then reused by
     * the menu action.
     */
    private var withdrawalInfoMessageDialog: WithdrawalInfoMessageDialog? = null
    /**
     * Last value from the minutes picker; onBuyButtonClick gives it priority over the day and hour
     * pair when it builds reminderDelay.
     */
    private var reminderMinutes: Int? = null
    /**
     * Set together with reminderDays only by setReminderDaysHours, so the two are either both null
     * or both set.
     */
    private var reminderHours: Int? = null
    private var reminderDays: Int? = null

    private val notStartStopFeeTitleResId = R.string.parking_fee_plus_label

    private val screenNameResId = R.string.analytics_screen_name_payment_summary
    /**
     * ISO 8601 duration of the chosen reminder, such as "PT15M" or "P1DT2H". It starts empty and
     * prepareOrderConfirmation copies it into the order unchanged, so the order carries an empty
     * delay if no label updater has run.
     */
    private var reminderDelayIso = ""
    /**
     * Hours and minutes of the recurrent hourly reminder. setReminderHourMinute keeps them between
     * 0 h 30 min and 8 h 0 min, and they preset the hours-minutes picker.
     */
    private val reminderDateHolder = DateHolder()

    /**
     * Returns null when the fragment is detached or when the order lacks a specific period date or
     * end time, so the dialog exists only for orders that carry a specific-days period.
     */
    private fun createSpecificDaysDialog(): SpecificDaysDialog? {
        val ctx = context ?: return null
        val orderConfirmation = orderConfirmation as OrderConfirmationJson
        val date = orderConfirmation.specificPeriodApplied ?: return null
        val endTime = orderConfirmation.specificPeriodEndTime ?: return null

        // The button callback shows the legal message before dismissing, so the legal information
        // follows the specific-days notice.
        return SpecificDaysDialog(ctx, date, endTime, { dialog, _ ->
            showLegalInfoIfNeeded()
            dialog.dismiss()
        }, uiParams)
    }

    private fun showSpecificDaysDialogIfNeeded() {
        createSpecificDaysDialog()?.let { displayDialog(it) }
    }

    override fun absUpdateAmountLabels() {
        super.absUpdateAmountLabels()
        updateIncludingParkingPriceMessage()
    }

    /**
     * If the service fee text does not parse as a number, the message view is left exactly as it
     * was. Otherwise the message shows only for a positive fee, when the base class allows the
     * service fee and the account does not hide it. For example, a fee of "0.50" parses to 0.5, so
     * the text becomes the fee title followed by "0.5" placed next to the currency by
     * adaptCurrencyPositionToSymbol.
     */
    private fun updateIncludingParkingPriceMessage() {
        val billingSummary = billingBinding.billingSummary
        val orderConfirmation = orderConfirmation as OrderConfirmationJson
        getServiceFeeAmount(orderConfirmation).toFloatOrNull()?.let { fee ->
            val showServiceFeeMessage =
                !NoTitleActivity.isHideServiceFeeMessage(flowbirdRepository.accountRepository)
            val displayIncludingPriceMessage =
                fee > 0 && serviceFeeShouldBeVisible() && showServiceFeeMessage

            if (displayIncludingPriceMessage) {
                val labelResId = getFeeTitleStringResIdFor(orderConfirmation)
                val feeTitle = getString(labelResId)
                billingSummary.includingParkingPriceMessageTextView.text = "%s %s".format(
                    feeTitle,
                    ParkeonUtils.adaptCurrencyPositionToSymbol(
                        fee.toString(),
                        orderConfirmation.currency
                    )
                )
            }
            billingSummary.includingParkingPriceMessageTextView.visibility =
                if (displayIncludingPriceMessage) View.VISIBLE else View.GONE
        }
    }

    /**
     * START_STOP orders use duration_plus_label; every other product uses the resource given by
     * the notStartStopFeeTitleStringResId override.
     */
    private fun getFeeTitleStringResIdFor(orderConfirmation: OrderConfirmationJson): Int {
        return if (orderConfirmation.productType == ProductType.START_STOP) {
            R.string.duration_plus_label
        } else {
            notStartStopFeeTitleStringResId
        }
    }

    /**
     * True only when FPS is enabled in the UI params and the confirmation's isFpsActive flag is
     * true; a null confirmation gives false.
     */
    private val isFpsPaymentActive: Boolean get() = uiParams.isFPSEnabled && (orderConfirmation as OrderConfirmationJson?)?.isFpsActive == true

    /**
     * Returns null without a context. It returns an empty string unless the free period's short
     * form is non-empty and the period lasts more than 60 seconds. For example, 120 s fills
     * discount_message_format with the duration hint and the short time, while exactly 60 s gives
     * "".
     */
    private val freeDiscountMessage: String?
        get() {
            val ctx = context ?: return null

            val orderConfirmation = orderConfirmation as OrderConfirmationJson
            val freeDate = orderConfirmation.freeDateHolder
            val freeTime = freeDate.getShortMode(ctx)
            val hideDuration = freeDate.durationInSeconds > 60

            if (freeTime.isNotEmpty() && hideDuration) {
                return String.format(ctx.getString(R.string.discount_message_format), *arrayOf(getTranslatedString(R.string.duration_hint), freeTime))
            }
            return ""
        }

    /**
     * Tints the label's background and text with the success colour, then hides the label whenever
     * the discount message is null or empty.
     */
    private fun updateDiscountMessageView() {
        val mLabel = billingBinding.discountMessageLayout.root
        val background = mLabel.background
        val paramsColor = uiParams.success100
        background.applyTintColorOnDrawable(paramsColor)
        mLabel.applyTextColor(uiParams.success100)
        mLabel.text = freeDiscountMessage
        mLabel.isVisible = !mLabel.text.isNullOrEmpty()
    }

    /**
     * Requires both an active FPS payment and a deployment country that does not hide legal
     * information. It creates the message once and leaves it to the message to decide whether to
     * appear automatically.
     */
    private fun showLegalInfoIfNeeded() {
        if (isFpsPaymentActive && shouldShowLegalInformation()) {
            if (legalInfoMessage == null) legalInfoMessage =
                LegalInfoMessage(context, view, uiParams)
            legalInfoMessage?.showMessageIfItNeedShowAutomatically()
        }
    }

    /**
     * Does nothing when the order has no withdrawal message; otherwise it creates the dialog once
     * and lets it decide whether to appear automatically.
     */
    private fun showWithdrawalInfoIfNeeded() {
        val orderConfirmation = orderConfirmation as OrderConfirmationJson
        val withdrawalMessage = orderConfirmation.withdrawalMessage
        if (!withdrawalMessage.isNullOrEmpty()) {
            if (withdrawalInfoMessageDialog == null) withdrawalInfoMessageDialog =
                WithdrawalInfoMessageDialog(context, view, uiParams, orderConfirmation)
            withdrawalInfoMessageDialog?.showMessageIfItNeedShowAutomatically()
        }
    }

    /**
     * Works in two modes. With the ticket-summary legal flag off, the link appears only for an
     * active FPS payment in a country that does not hide legal information, and it opens the
     * in-app popup. With the flag on, the link is always visible and opens the legal references
     * web page.
     */
    private fun updateLegalInformationView() {
        val mTextView = billingBinding.legalInformationTextView
        val visible = if (!uiParams.isTicketSummaryLegalEnabled) {
            val isFpsPaymentActive: Boolean = isFpsPaymentActive
            if (isFpsPaymentActive) {
                // Runs after showLegalInfoIfNeeded in onViewCreated, so it replaces any message
                // instance created there.
                legalInfoMessage = LegalInfoMessage(context, view, uiParams)
                ParkeonUtils.makeTextViewHyperlink(mTextView)
                mTextView.setOnClickListener {
                    showLegalInformationPopup()
                }
            }
            isFpsPaymentActive && shouldShowLegalInformation()
        } else {
            ParkeonUtils.makeTextViewHyperlink(mTextView)
            mTextView.setOnClickListener {
                openLegalReferences()
            }
            true
        }

        mTextView.isVisible = visible
        if (mTextView.isVisible) {
            mTextView.applyTextColor(uiParams.textActionColor)
        }
    }

    private fun showLegalInformationPopup() {
        val legalInformationPopup = LegalInformationPopup(context, uiParams.primary100)
        displayDialog(legalInformationPopup)
    }

    // Opens the country's legal references page, or the default one when the country has none
    private fun openLegalReferences() {
        val legalReferences = viewModel.getCountryData()?.legalReferencies
            ?: getTranslatedString(R.string.legal_references_url)
        startActivity(SimpleWebViewActivity.getIntent(requireContext(), legalReferences))
    }

    /**
     * Takes the country from the first order's parking ticket order. If that is missing, it reads
     * the first order as a fine order instead. The result defaults to showing the information when
     * no country or no deployment country is found.
     */
    private fun shouldShowLegalInformation(): Boolean {
        val order = orderConfirmation?.orders?.first()
        val parkingOrder = order as? OrderJson?
        var country = parkingOrder?.parkingTicketOrder?.country
        if (parkingOrder?.parkingTicketOrder == null || country == null) {
            val fineOrder = orderConfirmation?.orders?.first()
            val completeFineOrder = fineOrder as? FineOrderJson
            country = completeFineOrder?.fineOrder?.country
        }

        val hideLegalInformation = country?.let {
            val deploymentCountry: DeploymentCountry? =
                TrademarkSingleton.getDeploymentCountry(country)
            deploymentCountry?.hideLegalInformation ?: false
        } ?: false

        return !hideLegalInformation
    }

    override fun initViews() {
        super.initViews()
        updateDiscountMessageView()

        val orderConf = orderConfirmation as OrderConfirmationJson

        // A START_STOP order without an active day card counts as an incomplete start; the flag is
        // passed to the base class to pick the info message.
        val isStartIncomplete =
            orderConf.productType == ProductType.START_STOP && !orderConf.isDayCardActive

        updateStartStopInfoMessage(isStartIncomplete)
    }

    /**
     * Copies the picked reminder into the base reminderDelay before the base click handling runs.
     * Minutes win: reminderMinutes of 20 gives "PT20M" even if days and hours were picked.
     * Otherwise days 2 and hours 3 give "P2DT3H". With nothing picked, reminderDelay is left
     * unchanged. The hours-minutes picker value is not read here; it reaches the order only
     * through reminderDelayIso.
     */
    override fun onBuyButtonClick() {
        val minutes = reminderMinutes
        val hours = reminderHours
        val days = reminderDays
        if (minutes != null) {
            reminderDelay = "PT${minutes}M"
        } else if (hours != null && days != null) {
            reminderDelay = "P${days}DT${hours}H"
        }
        super.onBuyButtonClick()
    }

    /**
     * Receives results under numeric ids after super has handled them: 0 for the selected vehicle,
     * 59 for an hours-minutes Pair, 15 for a days-hours Pair and 16 for a minutes Int.
     */
    override fun onNotification(id: Int, `object`: Any?) {
        super.onNotification(id, `object`)
        when (id) {
            // vehicle selected
            0 -> {
                val orderConf = orderConfirmation as OrderConfirmationJson
                val vehicle = `object` as IdentifiedVehicle?
                val login = flowbirdRepository.accountRepository.currentCustomer?.login ?: ""

                // The server is called only when the plate changes and a bookmark exists; picking
                // the vehicle already on the order does nothing.
                if (orderConf.vehiclePlate != vehicle?.plate) {
                    bookmark?.let { bookmark ->
                        with(ProgressBarJobUtils) {
                            // The request runs in the fragment's lifecycle scope, and the
                            // resulting job is handed to
                            // ProgressBarJobUtils.manageProgressbarVisibility.
                            lifecycleScope.launch {
                                when (val result =
                                    BaseRepository.safeApiCall { VehicleUpdateRequest(login, bookmark, vehicle) }) {
                                    is HttpResult.Success -> {
                                        // Stores the returned confirmation only when the body is
                                        // present, then rebuilds the views, durations and reminder
                                        // section from it. Passing null to updateReminderLayout
                                        // skips the reminder analytics.
                                        result.data?.let { orderConfJson ->
                                            flowbirdRepository.accountRepository.setOrderConfirmation(
                                                orderConfJson
                                            )
                                        }
                                        initViews()
                                        absTreatDurations()
                                        updateReminderLayout(null)
                                        (flowbirdRepository.accountRepository.defaultParkingOrder as Order?)?.updateVehicle(
                                            vehicle
                                        )
                                    }
                                    is HttpResult.Error -> {
                                        // A failed update leaves the order and views untouched and
                                        // passes the API error to the base handler.
                                        super.onUnSuccessResponse(result.parkeonApiError)
                                    }
                                }
                            }.manageProgressbarVisibility()
                        }
                    }
                }
            }

            // hours and minutes picked
            59 -> {
                val (hours, minutes) = `object` as Pair<Int, Int>
                setReminderHourMinute(hours, minutes)
            }

            // days and hours picked
            15 -> {
                val (days, hours) = `object` as Pair<*, *>
                // Applies the values only when both parts are Int; a pair of any other shape is
                // ignored.
                if (days is Int && hours is Int) {
                    setReminderDaysHours(days, hours)
                }
            }

            // minutes picked
            16 -> setReminderMinutes(`object` as Int)
        }
    }

    private fun setReminderMinutes(minutes: Int) {
        reminderMinutes = minutes
        updateMinutesLabel(minutes)
    }

    private fun setReminderDaysHours(days: Int, hours: Int) {
        reminderDays = days
        reminderHours = hours
        updateDaysHoursLabel(days, hours)
    }

    private fun showMinutesPickerDialog() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        // Presets the picker from the last pick, then from the customer's hourly push minute, then
        // 15. The customer's hour part is not used here.
        val minutes = reminderMinutes ?: customer?.reminderDelayHourlyPush?.minute ?: 15
        val dialog = MinutesPickerDialog().apply {
            // The bundle keys must match what each picker reads, and the three pickers use
            // differently spelled keys ("minutes picked", "hours_picked").
            arguments = bundleOf("minutes picked" to minutes)
        }
        dialog.show(fragmentManager, "TIME_MINUTES")
    }

    private fun showDaysHoursPickerDialog() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        // Defaults to 1 day and 0 hours when neither a pick nor a customer long-term setting
        // exists.
        val hours = reminderHours ?: customer?.reminderDelayLongTermPush?.hour ?: 0
        val days = reminderDays ?: customer?.reminderDelayLongTermPush?.day ?: 1
        val dialog = HoursDaysPickerDialog().apply {
            arguments = bundleOf("hours picked" to hours, "days picked" to days)
        }
        dialog.show(fragmentManager, "TIME_DATES")
    }

    /**
     * Clamps the pick to the range 0 h 30 min to 8 h 0 min. For example, (0, 10) becomes 0 h 30
     * min, (9, 45) becomes 8 h 0 min and (2, 15) stays as it is. Because of this clamp the label
     * below can never be empty.
     */
    private fun setReminderHourMinute(hour: Int, minute: Int) {
        reminderDateHolder.apply {
            this.hour = hour
            this.minute = minute
        }

        if (reminderDateHolder.hour == 0 && reminderDateHolder.minute < 30) {
            reminderDateHolder.minute = 30
        } else if (reminderDateHolder.hour > 8) {
            reminderDateHolder.hour = 8
            reminderDateHolder.minute = 0
        }

        updateHoursMinutesLabel(reminderDateHolder.hour, reminderDateHolder.minute)
    }

    private fun showHoursMinutesPickerDialog() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        val hours = reminderDateHolder.hour
        val minutes = reminderDateHolder.minute

        val dialog = HoursMinutesPickerDialog().apply {
            arguments = bundleOf("hours_picked" to hours, "minutes_picked" to minutes)
        }
        dialog.show(fragmentManager, null)
    }

    private fun updateMinutesLabel(minutes: Int) {
        // For example, 15 shows "15" followed by the minutes hint and sets reminderDelayIso to
        // "PT15M".
        billingBinding.reminderDelayValueTextView.text = "$minutes ${getTranslatedString(R.string.minutes_hint)}"
        reminderDelayIso = "PT${minutes}M"
    }

    /**
     * Leaves out zero parts of the label. For example, (1, 0) shows "1" with the hour hint, while
     * reminderDelayIso keeps both parts as "PT1H0M".
     */
    private fun updateHoursMinutesLabel(hours: Int, minutes: Int) {
        billingBinding.reminderDelayValueTextView.text =
            mutableListOf<String>().run {
                if (hours != 0) add("$hours${getTranslatedString(R.string.hour_hint)}")
                if (minutes != 0) add("$minutes${getTranslatedString(R.string.min_hint)}")
                joinToString(" ")
            }

        reminderDelayIso = "PT${hours}H${minutes}M"
    }

    /**
     * Leaves out zero parts in the same way: (2, 0) shows "2" with the days hint and gives
     * "P2DT0H", while (0, 0) gives empty text and "P0DT0H".
     */
    private fun updateDaysHoursLabel(days: Int, hours: Int) {
        billingBinding.reminderDelayValueTextView.text =
            mutableListOf<String>().run {
                if (days != 0) add("$days${getTranslatedString(R.string.days_hint)}")
                if (hours != 0) add("$hours${getTranslatedString(R.string.hour_hint)}")
                joinToString(" ")
            }

        reminderDelayIso = "P${days}DT${hours}H"
    }

    /**
     * Returns null when the confirmation is not an OrderConfirmationJson. The bundle holds the
     * on-street or off-street type, the location, the SMS reminder choice and the order end date
     * in UTC.
     */
    private fun buildAnalyticsBundle(): Bundle? {
        val orderConf =
            orderConfirmation as? OrderConfirmationJson ?: return null

        // A ticket counts as off-street only when its class equals the OFF_STREET class value; any
        // other or missing class counts as on-street.
        val isOffStreet = orderConf.parkingTicket?.cls == PosClassType.OFF_STREET.cls
        val ticketType = if (isOffStreet)
            R.string.analytics_value_ticket_offstreet else
            R.string.analytics_value_ticket_onstreet

        val smsReminder =
            if (billingBinding.smsReminderCheckBox.isChecked) {
                getString(R.string.sms_reminder_on)
            } else {
                getString(R.string.analytics_param_none)
            }

        return bundleOf(
            getString(R.string.analytics_params_type) to getString(ticketType),
            getString(R.string.analytics_params_location) to orderConf.parkingTicket?.posLocation,
            getString(R.string.analytics_params_sms_reminder) to smsReminder,
            getString(R.string.analytics_events_payment_purchase) to orderConf.endDate?.toUTC().toString()
        )
    }

    /**
     * A missing confirmation is treated as an authentication failure and nothing is prepared.
     */
    override fun prepareOrderConfirmation() {
        if (null == orderConfirmation) {
            (activity as AuthenticatedActivity?)?.onAuthFailed(false)
            return
        }
        val orderConfirmation = orderConfirmation as OrderConfirmationJson
        val alerts = orderConfirmation.lastParkingTicketResponse?.alerts
        // When an SMS alert is offered, the whole alert request is replaced with a new one that
        // holds the reminder checkbox state. This is why SMS is handled before PUSH, which then
        // adds to that request. The confirmation flag is set only when the alert carries a
        // confirmation id.
        alerts?.firstOrNull { it.cls == ParkingSessionReminderType.SMS.type }?.also { alert ->
            setAlerts(
                AlertRequest(
                    smsAlert = SmsAlert(reminder = billingBinding.smsReminderCheckBox.isChecked)
                )
            )

            alert.confirmation?.id?.also {
                getAlerts()?.smsAlert?.apply {
                    confirmation = billingBinding.smsConfirmationCheckBox.isChecked
                }
            }
        }

        // PUSH
        alerts?.firstOrNull { it.cls == ParkingSessionReminderType.PUSH.type }?.also {
            // The push alert takes the customer's stored preference rather than a checkbox, and
            // falls back to false when that preference is unknown.
            val isReminderPush =
                flowbirdRepository.accountRepository.currentCustomer?.mpp?.isReminderPush ?: false
            if (getAlerts() == null) {
                setAlerts(AlertRequest(pushAlert = PushAlert(isReminderPush)))
            } else {
                getAlerts()?.pushAlert = PushAlert(isReminderPush)
            }
        }
        orderConfirmation.reminderDelay = reminderDelayIso
    }

    /**
     * Builds the SMS reminder checkbox label from the info text and the fee label that
     * getFreeOrAmountLabel produces, which shows a free label or an amount.
     */
    override fun absPrepareReminderItem() {
        val orderConfirmation = orderConfirmation as OrderConfirmationJson
        val feeLabel = ParkeonUtils.getFreeOrAmountLabel(
            activity, getSMSReminderFeeStr(orderConfirmation), orderConfirmation.currency
        )
        billingBinding.smsReminderCheckBox.text = String.format(
            getString(R.string.billing_reminders_fares),
            getTranslatedString(R.string.payment_fee_sms_reminder_info),
            feeLabel
        )
    }

    override fun absPrepareConfirmationItem() {
        val orderConfirmation = orderConfirmation as OrderConfirmationJson
        val feeLabel = ParkeonUtils.getFreeOrAmountLabel(
            activity, getSMSConfirmationFeeStr(orderConfirmation), orderConfirmation.currency
        )
        billingBinding.smsConfirmationCheckBox.text = String.format(
            getString(R.string.billing_reminders_fares),
            getTranslatedString(R.string.send_confirmation_message),
            feeLabel
        )
    }

    override val buttonPurchase: PurchaseButtonBinding
        get() = billingBinding.purchaseLayout.btnPurchase

    private val billingBinding: BillingBinding
        get() = binding as BillingBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stops when the fragment is not attached to an activity; the cast expects that activity
        // to be a MainActivity.
        val activity = activity as MainActivity? ?: return
        val orderConf = orderConfirmation as OrderConfirmationJson
        val billingBinding = billingBinding
        val uiParams = uiParams

        billingBinding.infoImage.applyTintColorOnImageView(uiParams.getIconColorFromUiParams())

        billingBinding.smsConfirmationCheckBox.applyColorOnCheckBox(
            uiParams.primary100,
            uiParams.black30,
            uiParams.black100
        )

        billingBinding.autoRenewalCheckbox.applyColorOnCheckBox(
            uiParams.primary100,
            uiParams.black30,
            uiParams.black100
        )

        activity.setTitleIcon(
            InterParkingOperator.getByName(orderConf.theme ?: interparkingTheme)
                .getIcon(activity)
        )

        // The pre-auth warning and the alert-proposal analytics event apply only when an existing
        // ticket is being extended.
        if (ticketMode == TicketMode.EXTEND) {
            if (orderConf.isFitPreAuthWarning) {
                billingBinding.mtvIsFitPreAuthWarning.apply {
                    isVisible = true
                    val paramsColor = uiParams.warning100
                    background = UiParamsSetter.getBorderBackgroundDrawable(
                        context, paramsColor, uiParams.white100
                    )
                    setTextColor(paramsColor)
                    // Pre-auth amount: this order's total plus the current total amount
                    val previousPrice = orderConf.totalAmount.toInt() + totalAmount
                    text =
                        getString(
                            R.string.payment_fee_pre_auth_full_refund_warning_msg,
                            ParkeonUtils.getFreeOrAmountLabel(context, previousPrice.toString(), orderConf.currency, true)
                        )
                }
            }

            trackEvent(
                getString(R.string.firebase_analytics_categpry_user),
                getString(R.string.firebase_analytics_action_enable_alert_proposal)
            )
        }

        // The three messages are requested in this order, and updateLegalInformationView runs
        // after them.
        showSpecificDaysDialogIfNeeded()
        showLegalInfoIfNeeded()
        showWithdrawalInfoIfNeeded()

        updateLegalInformationView()

        buttonPurchase.run {
            payButtonText.text = buttonLabel
            buttonLayout.setOnClickListener {
                // A click records the analytics bundle and then opens the day card warning popup;
                // it does not start the purchase directly.
                trackEvent(getString(R.string.analytics_tag_park_details_submit), buildAnalyticsBundle())
                showDayCardWarningPopup()
            }
        }
    }

    override fun absPrepareAutoRenewalItem() {
        val billingBinding = billingBinding
        val autoRenewalCheckbox = billingBinding.autoRenewalCheckbox
        val orderConfirmation = orderConfirmation as OrderConfirmationJson

        // Auto renewal is offered only for renewable LONG_TERM orders; otherwise the checkbox is
        // hidden and gets no listener.
        val shouldBeVisible =
            (orderConfirmation.productType == ProductType.LONG_TERM && orderConfirmation.isRenewable)
        autoRenewalCheckbox.isVisible = shouldBeVisible

        if (shouldBeVisible) {
            autoRenewalCheckbox.isChecked = orderConfirmation.isAutoRenewal
            // Writes the choice straight into the order confirmation object, so it travels with
            // the order, and tracks an enable or disable event.
            autoRenewalCheckbox.setOnCheckedChangeListener { _, isChecked: Boolean ->
                orderConfirmation.isAutoRenewal = isChecked
                val stringResId =
                    if (isChecked) R.string.firebase_analytics_action_enable_auto_renewal else R.string.firebase_analytics_action_disable_auto_renewal
                trackEvent(
                    getString(R.string.firebase_analytics_categpry_user),
                    getString(stringResId)
                )
            }
        }
    }

    /**
     * Long-term orders open the days-hours picker; every other product opens the minutes picker.
     */
    private fun setReminderPeriodClickListener() {
        billingBinding.reminderPeriodLinearLayout.setOnClickListener {
            if (orderConfirmation?.productType == ProductType.LONG_TERM) {
                showDaysHoursPickerDialog()
            } else {
                showMinutesPickerDialog()
            }
        }
    }

    /**
     * Does nothing at all when the current customer has no mpp reminder settings.
     */
    override fun updateReminderLayout(notificationsData: CustomerModel?) {
        flowbirdRepository.accountRepository.currentCustomer?.mpp?.also { reminderSettings ->
            val orderConf = orderConfirmation

            // MINIPARK and VARIOFLEX hide the reminder section, START_STOP shows it only when
            // expert end-time mode is true, and every other product, including a null type, shows
            // it.
            val visible =
                when (orderConf?.productType) {
                    ProductType.MINIPARK,
                    ProductType.VARIOFLEX -> false

                    ProductType.START_STOP -> orderConf.isEndTimeExpertModeActive == true

                    else -> true
                }
            billingBinding.reminderPeriodRoot.isVisible = visible
            if (visible) {
                when {
                    // Branches are checked in order. START_STOP with recurrent reminders enabled
                    // in the UI params takes the recurrent path or the settings link. Otherwise an
                    // enabled push reminder gets the delay label and the picker, and any other
                    // case gets the settings link.
                    orderConf?.productType == ProductType.START_STOP && uiParams.isPreferencesRecurrentReminderEnabled -> if (reminderSettings.isReminderRecurrentPush == true) {
                        updateRecurrentHourlyReminder()
                    } else {
                        setSettingsClickListener(reminderSettings)
                    }
                    reminderSettings.isReminderPush == true -> {
                        updateReminderDelayLabel()
                        setReminderPeriodClickListener()
                    }

                    else ->
                        setSettingsClickListener(reminderSettings)
                }
            }

            // Analytics run only when notificationsData carries a non-null remindersTurnedOn
            // value; the activity check stops them when the fragment is detached.
            val activity = activity as AbstractActivity? ?: return

            notificationsData?.mpp?.remindersTurnedOn?.let {
                activity.setAnalyticsUserProperty(getString(R.string.analytics_tag_properties_user_optin), it)
                trackEvent(
                    getString(R.string.analytics_events_reminder_preferences_notify_submit),
                    bundleOf(
                        getString(R.string.analytics_params_type) to it
                    )
                )
            }
        }
    }

    private fun updateRecurrentHourlyReminder() {
        val activity = activity as AbstractActivity? ?: return
        val binding = billingBinding
        binding.apply {
            val recurrentHourlyString = getTranslatedString(R.string.recurrent_hourly)
            itemHourlyText.text = recurrentHourlyString

            val drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_settings)
            itemHourlyText.setCompoundDrawablesWithIntrinsicBounds(
                drawable?.applyTintColorOnDrawable(uiParams.primaryIcon100), null, null, null
            )
        }

        val durationSeconds = (orderConfirmation as OrderConfirmationJson).durationDateHolder.durationInSeconds
        // A non-empty bookmark delay wins over the customer setting and also becomes
        // reminderDelayIso.
        bookmark?.reminderDelay
            ?.takeIf { it.isNotEmpty() }
            ?.apply {
                reminderDelayIso = bookmark?.reminderDelay ?: ""
                val dateHolder = IsoUtils.formatDate(reminderDelayIso)

                // Falls back to 0 h 30 min when the order is shorter than the bookmarked delay.
                // For example, a 1200 s order with a "PT1H" bookmark (3600 s) gets 30 minutes.
                if (durationSeconds < dateHolder.durationInSeconds) {
                    setReminderHourMinute(0, 30)
                } else {
                    setReminderHourMinute(dateHolder.hour, dateHolder.minute)
                }
            } ?: run {
            // Uses the customer's recurrent hourly setting. Without one, the comparison is against
            // 0, so the result is false and the reminder defaults to 0 h 30 min.
            val reminderNotificationsToDisplay =
                durationSeconds < (customer?.reminderRecurrentHourlyPush?.durationInSeconds
                    ?: 0L)
            if (reminderNotificationsToDisplay) {
                setReminderHourMinute(0, 30)
            } else {
                setReminderHourMinute(
                    hour = customer?.reminderRecurrentHourlyPush?.hour ?: 0,
                    minute = customer?.reminderRecurrentHourlyPush?.minute
                        ?: 30,
                )
            }
        }

        // Tapping the period opens the hours-minutes picker, preset from reminderDateHolder.
        binding.reminderPeriodLinearLayout.setOnClickListener { showHoursMinutesPickerDialog() }
    }

    /**
     * Sets the label for the non-recurrent push reminder, first from the bookmark delay and then
     * from the customer defaults, with separate rules for LONG_TERM and all other products.
     */
    private fun updateReminderDelayLabel() {
        val activity = activity as AbstractActivity? ?: return
        val binding = billingBinding

        binding.apply {
            itemHourlyText.apply {
                text = getTranslatedString(R.string.reminder_hourly_delay)
                setTextColor(uiParams.black100)
            }

            val drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_settings)
            itemHourlyText.setCompoundDrawablesWithIntrinsicBounds(
                drawable?.applyTintColorOnDrawable(uiParams.primaryIcon100), null, null, null
            )
        }

        val orderConf = orderConfirmation as OrderConfirmationJson
        val durationSeconds = orderConf.durationDateHolder.durationInSeconds
        bookmark?.reminderDelay
            ?.takeIf { it.isNotEmpty() }
            ?.apply {
                reminderDelayIso = this
                val dateHolder = IsoUtils.formatDate(reminderDelayIso)
                val bookmarkDateSeconds = dateHolder.durationInSeconds
                val isAparcamentsRotatiu = orderConfirmation?.productType == ProductType.LONG_TERM

                if (isAparcamentsRotatiu) {
                    // An order shorter than the bookmarked delay falls back to 0 days 1 hour,
                    // which shows "1" with the hour hint and gives "P0DT1H".
                    if (durationSeconds < bookmarkDateSeconds) {
                        setReminderDaysHours(0, 1)
                    } else {
                        // Otherwise reminderDelayIso keeps the bookmark string and only the label
                        // is rewritten. A day count above 0 uses the short form, more than 1 hour
                        // uses the plural label, and anything else uses the singular label, so a
                        // "PT1H" bookmark shows "1" with the singular label.
                        binding.reminderDelayValueTextView.text =
                            when {
                                dateHolder.day > 0 -> dateHolder.getShortMode(activity)

                                dateHolder.hour > 1 -> dateHolder.hour.toString() + getString(R.string.reminder_long_term_hours_label)

                                else -> dateHolder.hour.toString() + getTranslatedString(R.string.reminder_long_term_hour_label)
                            }
                    }
                } else {
                    if (durationSeconds < bookmarkDateSeconds) {
                        // Too long a bookmarked delay for the order falls back to 15 minutes, or
                        // "PT15M".
                        setReminderMinutes(15)
                    } else {
                        binding.reminderDelayValueTextView.text = when {
                            dateHolder.hour > 0 -> dateHolder.getHourMinuteShort(activity)
                            else -> dateHolder.getShortMode(activity)
                        }
                    }
                }
            } ?: run {

            val isAparcamentsRotatiu = orderConfirmation?.productType == ProductType.LONG_TERM

            if (isAparcamentsRotatiu) {
                // Apcs Rotatiu
                val reminderNotificationsToDisplay =
                    durationSeconds < (customer?.reminderDelayLongTermPush?.durationInSeconds
                        ?: 0L)
                if (reminderNotificationsToDisplay) {
                    setReminderDaysHours(0, 1)
                } else {
                    val hours = customer?.reminderDelayLongTermPush?.hour ?: 0
                    val days = customer?.reminderDelayLongTermPush?.day ?: 1
                    // Only the label and reminderDelayIso change here; reminderDays and
                    // reminderHours stay unset, so onBuyButtonClick does not build reminderDelay
                    // from them.
                    updateDaysHoursLabel(days, hours)
                }
            } else {
                // ParkingTicket
                val hourlyDelayMinutes =
                    customer?.reminderDelayHourlyPush?.let {
                        return@let if (it.hour > 0) {
                            (it.hour * 60) + it.minute
                        } else {
                            it.minute
                        }
                    }
                        ?: 5
                // With 75 minutes, a 3600 s order is shorter than 4500 s, so it falls back to 15
                // minutes. A longer order shows "75" with the minutes hint and gives "PT75M".
                val reminderNotificationsToDisplay = durationSeconds < (hourlyDelayMinutes * 60)

                if (reminderNotificationsToDisplay) {
                    setReminderMinutes(15)
                } else {
                    updateMinutesLabel(hourlyDelayMinutes)
                }
            }
        }
    }

    /**
     * The info action is visible only when legal information may be shown and the order either has
     * an active FPS payment or a withdrawal message.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_payment_summary, menu)
        menu.findItem(R.id.action_payment_info)?.let {
            val orderConfirmation = orderConfirmation as OrderConfirmationJson?
            it.isVisible = shouldShowLegalInformation() &&
                    (isFpsPaymentActive || !orderConfirmation?.withdrawalMessage.isNullOrEmpty())
        }
    }

    /**
     * Toggles the withdrawal dialog when the order has a withdrawal message and the legal message
     * otherwise. Only this item is reported as consumed, and super is not consulted.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var consumed = false
        when (item.itemId) {
            R.id.action_payment_info -> {
                val orderConfirmation = orderConfirmation as OrderConfirmationJson?
                if (orderConfirmation?.withdrawalMessage.isNullOrEmpty()) {
                    legalInfoMessage?.showHideExplanationMessage()
                } else {
                    withdrawalInfoMessageDialog?.showHideExplanationMessage()
                }
                consumed = true
            }
        }

        return consumed
    }

    /**
     * Supplies the analytics screen name resource to the base class.
     */
    override val trackScreenNameResId: Int
        get() = screenNameResId

    override val notStartStopFeeTitleStringResId: Int
        get() = notStartStopFeeTitleResId
}
