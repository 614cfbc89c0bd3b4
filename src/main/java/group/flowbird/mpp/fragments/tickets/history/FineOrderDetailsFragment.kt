/*
 * Shows the details of one paid fine, taken from the FineOrderConfirmation passed in the
 * arguments. onCreate reads the confirmation and its note, and onViewCreated sets the toolbar,
 * fills every detail field through bindFineDetails and then tints their icons. The note field
 * subscribes to the repository's current transaction note and rebinds on each emission, and
 * onDestroyView disposes that subscription. A PDF download can start from the menu item or from
 * the PDF field, and both go through the storage-permission check first. Whether the total amount,
 * the PDF link and the full fine number are shown depends on the deployment country of the fine.
 */
package group.flowbird.mpp.fragments.tickets.history

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.os.bundleOf

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.databinding.FineOrderDetailsFragmentBinding
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.fragments.confirmation.EditNoteToTransactionFragment
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.order.json.FineOrderConfirmation
import group.flowbird.mpp.pdfDownload.FinePdfDownloader
import group.flowbird.mpp.translation.model.DynamicViewUtils
import group.flowbird.mpp.utils.getDateFromString
import group.flowbird.mpp.utils.getFullDate
import group.flowbird.mpp.utils.getMediumDate
import group.flowbird.mpp.utils.getShortTime
import group.flowbird.mpp.utils.isNotNullOrBlank
import group.flowbird.mpp.utils.utcToOffset
import group.flowbird.mpp.utils.TextViewUnderliner
import group.flowbird.mpp.utils.amountFormat.CurrencyAmountFormatter
import group.flowbird.mpp.views.ManagedAbstractFragment
import group.flowbird.mpp.views.util.FineLegalIdFormatter
import group.flowbird.mpp.views.viewFields.DetailField
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.time.OffsetDateTime
import java.time.ZoneId

class FineOrderDetailsFragment : ManagedAbstractFragment() {

    private lateinit var fineOrderDetails: FineOrderConfirmation
    private var note: String? = null
    private var noteSubscription: Disposable? = null

    companion object {
        /**
         * The key must match the one read in onCreate, so callers should build the arguments only
         * through this method.
         */
        fun createArguments(fineOrderDetails: FineOrderConfirmation): Bundle = bundleOf(
            "fineOrderDetails" to fineOrderDetails
        )
    }

    override fun initViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FineOrderDetailsFragmentBinding {
        return FineOrderDetailsFragmentBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without a confirmation under this key, because the
        // result is asserted non-null.
        fineOrderDetails = requireArguments().getParcelable("fineOrderDetails")!!
        // Seeds the note from the confirmation, and emissions from observeTransactionNote replace
        // it later.
        note = fineOrderDetails.note
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes items already in the menu so that only this fragment's menu entries appear.
        menu.clear()
        inflater.inflate(R.menu.transaction_fragment_menu, menu)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The subscription's callback writes into the binding's views, so it must stop once the
        // view is destroyed.
        noteSubscription?.dispose()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.pdfExport) {
            // The download starts only in the permission callback, which returns early when
            // permission is refused.
            runDownloadManagerWithStoragePermissionCheck(::launchFinePDFDownloading)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.pdfExport)?.isVisible = uiParams.isPDFExportEnabled
        super.onPrepareOptionsMenu(menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fineBinding.apply {
            (activity as MainActivity?)?.let {
                it.setDefaultToolbar(toolbar.root)
            }

            bindFineDetails()
            listOf(
                vehicleDetailsField,
                locationDetailsField,
                fineAmountDetailsField,
                totalAmountDetailsField,
                fineNumberDetailsField,
                paymentTimeDetailsField,
                pdfDetailsField,
                fineNoteField
            ).forEach {
                // Runs after bindFineDetails so that these icons end with the warning tint.
                // cardDetailsField is left out, so it keeps its own tint handling.
                it.leftImageView.applyTintColorOnImageView(uiParams.warning100)
            }
        }
    }

    /**
     * Casts the base class's binding to the type created in initViewBinding, and is only usable
     * while the view exists.
     */
    private val fineBinding: FineOrderDetailsFragmentBinding
        get() = binding as FineOrderDetailsFragmentBinding

    private fun bindFineDetails() {
        // With no fine, nothing is bound, and the PDF and note fields are not set up either.
        val fine = fineOrderDetails.fine ?: return
        val fineDate = getDateFromString(fine.paymentDateTime)
        // The payment time is converted from UTC to the fine's own time zone
        val fineOffsetDate = fineDate?.let {
            // ZoneId.of throws a DateTimeException if the timezone string is not a valid zone id.
            // A null payment date skips this and leaves both date texts without a date.
            val zone = ZoneId.of(fine.timezone)
            it.utcToOffset(zone)
        }

        fun bindHeaderDate() = context?.let {
            fineBinding.headerTextView.root.apply {
                text = fineOffsetDate?.getFullDate(context = it)
                applyTextColor(uiParams.black100)
            }
        }

        fun bindFineLegalID() {
            // The payment time is bound here as well, before the fine number, which is bound only
            // when a legal id exists.
            bindPaymentTime(fineOffsetDate)
            fine.fineLegalId?.let { bindFineNumber(it) }
        }

        fun bindLicenseNumber() {
            fineBinding.vehicleDetailsField.apply {
                text = fine.plate
                setLeftImage(resHelper.getVehicleIconId(fineOrderDetails.vehicleCategory))
                leftImageView.applyTintColorOnImageView(uiParams.warning100)
            }
        }

        fun bindStatementLocation() {
            fineBinding.locationDetailsField.apply {
                text = fine.statementStreetAddress
                // Falls back to the city when the street address is null or blank. For example,
                // street "" and city "Lyon" put "Lyon" on both the first and second lines.
                if (!fine.statementStreetAddress.isNotNullOrBlank()) {
                    text = fine.city
                }

                setSecondLineText(fine.city)
                if (fine.city.isNotNullOrBlank()) {
                }
            }
        }

        fun bindRegularCardInfo() {
            val customer = flowbirdRepository.accountRepository.currentCustomer
            val category = customer?.customerCategory
            // The card field is shown only for customers who are not employees, and this includes
            // the case where there is no current customer.
            if (category != CustomerCategory.EMPLOYEE) {
                // Card data comes from the first transaction of the first order, and empty lists
                // give null, which is passed on to the masking and icon helpers.
                val paymentData = fineOrderDetails.orders.firstOrNull()?.transactions?.firstOrNull()
                fineBinding.cardDetailsField.apply {
                    text = DynamicViewUtils.getMaskedPan(paymentData?.maskedPANNumber)
                    visibility = View.VISIBLE
                    // Clears any tint so the payment icon keeps its own colours, and restores the
                    // warning tint only when the card type is blank.
                    leftImageView.imageTintList = null
                    setLeftImage(resHelper.getPaymentIconId(paymentData?.cardType))
                    if (paymentData?.cardType?.isBlank() == true) {
                        leftImageView.applyTintColorOnImageView(uiParams.warning100)
                    }
                }
            }
        }

        fun bindFineAmount() {
            // currency, fineAmount and totalAmount must be non-null here, because each `!!` throws
            // otherwise.
            val currencyUtils = CurrencyAmountFormatter(fine.currency!!)
            bindAmountField(
                fineBinding.fineAmountDetailsField,
                R.string.fine_amount,
                currencyUtils.getFormattedAmount(fine.fineAmount!!)
            )

            fineBinding.totalAmountDetailsField.apply {
                // The fine amount is always shown, but the total amount is hidden when the
                // deployment country hides legal information.
                visibility = if (isLegalInfoShown()) View.VISIBLE else View.GONE
                bindAmountField(
                    this,
                    R.string.confirmation_total_amount,
                    currencyUtils.getFormattedAmount(fine.totalAmount!!)
                )
            }
        }

        bindHeaderDate()
        bindFineLegalID()
        bindLicenseNumber()
        bindStatementLocation()
        bindRegularCardInfo()
        bindFineAmount()

        setupPdfDetailsField()
        setupNoteField()
    }

    private fun setupNoteField() {
        fineBinding.fineNoteField.apply {
            if (uiParams.isTransactionNotesEnabled) {
                setActionInclude(R.layout.image_cross)

                actionView?.setOnClickListener { goToEditNote() }
                (actionView as TextView?)?.apply {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_forward, 0)

                    setTextColor(uiParams.warning100)
                    // Index 2 is the right-hand compound drawable
                    compoundDrawables[2]?.colorFilter = PorterDuffColorFilter(
                        uiParams.warning100,
                        PorterDuff.Mode.SRC_IN
                    )
                }

                // Binds the note from the arguments first, so the field has text before the
                // repository emits.
                bindNoteText()
                observeTransactionNote()
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun bindNoteText() {
        fineBinding.fineNoteField.apply {
            var textId = R.string.title_add_note
            // A null or empty note shows the "no note" label with an "add note" action. Any other
            // note shows its text with an "edit note" action.
            text = if (note.isNullOrEmpty()) {
                getTranslatedString(R.string.label_no_note)
            } else {
                textId = R.string.edit_note
                note
            }

            (actionView as TextView?)?.let {
                it.text = getTranslatedString(textId)
            }
        }
    }

    private fun observeTransactionNote() {
        // Work is subscribed on the computation scheduler, but results are delivered on the main
        // thread because onTransactionNoteChanged updates views.
        noteSubscription = flowbirdRepository.accountRepository.currentTransactionNote
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.computation())
            .subscribe(::onTransactionNoteChanged)
    }

    private fun goToEditNote() {
        // Passes the latest note, which onTransactionNoteChanged keeps current, so the editor
        // opens with what is displayed.
        screenManager?.goToFragment(
                EditNoteToTransactionFragment::class.java.canonicalName,
                EditNoteToTransactionFragment.createArguments(fineOrderDetails.orderId, note),
                false)
    }

    private fun setupPdfDetailsField() {
        fineBinding.pdfDetailsField.apply {
            // Uses the same country rule as the total amount field.
            visibility = if (isLegalInfoShown()) View.VISIBLE else View.GONE
            applyPdfLinkColor()
            bindPdfText()
            setOnClickListener(::onPdfDetailsClicked)
        }
    }

    private fun onTransactionNoteChanged(note: String?) {
        // Stores the note before rebinding so that bindNoteText and goToEditNote both see the new
        // value.
        this.note = note
        bindNoteText()
    }

    private fun onPdfDetailsClicked(view: View) {
        runDownloadManagerWithStoragePermissionCheck(::launchFinePDFDownloading)
    }

    private fun launchFinePDFDownloading(granted: Boolean) {
        if (!granted) return
        // Needs both a context and a current customer, and silently does nothing if either is
        // missing.
        context?.let { context ->
            flowbirdRepository.accountRepository.currentCustomer?.let {
                FinePdfDownloader(context, uiParams, it, fineOrderDetails.orderId).downloadPDF()
            }
        }
    }

    private fun bindPaymentTime(paymentDate: OffsetDateTime?) {
        activity?.let {
            val text = paymentDate?.getMediumDate(context = it) + " " + paymentDate?.getShortTime(context = it)
            fineBinding.paymentTimeDetailsField.apply {
                visibility = View.VISIBLE
                bindAmountField(this, R.string.payment_time, text)
            }
        }
    }

    /**
     * Puts the translated label in the field's main text and the value in the action TextView.
     * Clearing its drawables drops the arrow used by the note field.
     */
    private fun bindAmountField(
        detailField: DetailField,
        @StringRes textRes: Int,
        secondText: String?
    ) {
        detailField.apply {
            text = getTranslatedString(textRes)
            setActionInclude(R.layout.image_cross)
            (actionView as? TextView?)?.apply {
                text = secondText
                setTextColor(uiParams.warning100)
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    private fun bindFineNumber(fineLegalID: String) {
        fineBinding.fineNumberDetailsField.apply {
            val fineIdFormatter = FineLegalIdFormatter()
            // The formatter receives the legal-information flag, so the displayed number depends
            // on the deployment country.
            val formatted = fineIdFormatter.format(fineLegalID, isLegalInfoShown())

            text = getTranslatedString(R.string.fine_number) + " " + formatted
        }
    }

    /**
     * True unless the fine's deployment country sets hideLegalInformation. A null country or one
     * with no deployment entry gives a null lookup, which falls back to false and so shows legal
     * information.
     */
    private fun isLegalInfoShown() = !(TrademarkSingleton
        .getDeploymentCountry(fineOrderDetails.fine?.country)?.hideLegalInformation ?: false)

    private fun bindPdfText() {
        fineBinding.pdfDetailsField.apply {
            val text = getTranslatedString(R.string.fine_pdf_detail_field_text)
            // The hyperlink text is built first, and the translated free-text prefix plus a space
            // is inserted before it at index 0.
            val underlined = TextViewUnderliner.getSpannableHyperlinkString(text)
            val additionalText = getTranslatedString(R.string.free_text) + " "

            underlined.insert(0, additionalText)
            // SPANNABLE keeps the spans from the builder so the link styling survives in the view.
            setText(underlined, TextView.BufferType.SPANNABLE)
        }
    }

    private fun applyPdfLinkColor() {
        // Colours the link text in the same warning colour used for the field icons.
        fineBinding.pdfDetailsField.setLinkTextColor(uiParams.warning100)
    }
}
