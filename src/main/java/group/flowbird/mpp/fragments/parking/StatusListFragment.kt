/*
 * Shows the user's statuses (user types) as a selectable list. The list is filled from the view
 * model's parkingOptions flow once the view is created. Tapping a row either passes the type to
 * the view model, or, when the type does not allow orders, shows a popup built from translated
 * wording keys that share the type's wording prefix. Each row shows the label, an optional
 * expiration date coloured by how soon it falls, and an icon. The icon depends on the type's order
 * rule and on the category of the default order's car.
 */
package group.flowbird.mpp.fragments.parking

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.SimpleWebViewActivity
import group.flowbird.mpp.databinding.ParkingStatusSelectionBinding
import group.flowbird.mpp.fragments.base_recycler.AbstractRecyclerViewFragment
import group.flowbird.mpp.fragments.vehicles.VehicleCategory
import group.flowbird.mpp.model.customer.UserTypeCategory
import group.flowbird.mpp.model.order.Order
import group.flowbird.mpp.parking.data.repository.model.UserType
import group.flowbird.mpp.parking.presentation.observeParkingFlow
import group.flowbird.mpp.utils.FlowObserver
import group.flowbird.mpp.utils.RecyclerItemDecoration
import group.flowbird.mpp.utils.getDateFromString
import group.flowbird.mpp.utils.utcToOffset
import group.flowbird.mpp.viewModel.parkingmap.StatusListViewModel
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnImageView

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

import java.util.Calendar

import kotlinx.coroutines.flow.onEach

class StatusListFragment(override val trackScreenNameResId: Int? = null) :
    AbstractRecyclerViewFragment<UserType>() {

    override val headerStringResId: Int = R.string.status

    override fun getItemDecoration(context: Context) = RecyclerItemDecoration(
        itemDecorationPadding,
        dividerHeight = resources.getDimension(R.dimen.zero),
        dividerColor = uiParams.black20
    )

    private val statusListViewModel: StatusListViewModel by viewModels { viewModelFactory }

    /**
     * The tapped item is read back from the adapter by index. A resident type with the pollution
     * prefix gets the dated popup. Other no-order types show the info popup only when a prefix
     * exists and its ".message" wording resolves; otherwise the tap does nothing.
     */
    override fun getOnClickAction(): (index: Int) -> Unit = {
        val userType = adapter.getItemByIndex(it) as UserType
        if (userType.isNoOrderAllowed) {
            // The label is lowercased before it is compared with the category value, so the
            // label's case does not matter. The prefix must match exactly.
            if (userType.label.lowercase() == UserTypeCategory.RESIDENT.category && userType.wordingKeyPrefix == "lyon_resident.specific_period.pop_up.pollution") {
                showSpecificPeriodPopup(userType.wordingKeyPrefix, userType.specificPeriodEndTime)
            } else {
                userType.wordingKeyPrefix?.let { prefix ->
                    getWordingOrNull(prefix, ".message")?.let { message ->
                        showInfoPopup(message, prefix)
                    }
                }
            }
        } else {
            // The flag is false when the fragment has no arguments or the key is absent.
            statusListViewModel.selectUserType(
                userType,
                arguments?.getBoolean("group.flowbird.mpp#noParkingRightsCheck") ?: false
            )
        }
    }

    override fun getItemViewType(position: Int): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        StatusItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.parking_status_selection_element, parent, false)
        )

    /**
     * Clears whatever the superclass or other menu owners added, so this screen shows no toolbar
     * actions.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        // Required for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true)
    }

    override fun initViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ParkingStatusSelectionBinding = ParkingStatusSelectionBinding.inflate(inflater, container, false)

    /**
     * The key is the prefix and postfix joined as a string template, so a null prefix becomes the
     * text "null". A missing resource is returned as null, so callers treat it as "no wording"
     * rather than failing.
     */
    private fun getWordingOrNull(prefix: String?, postfix: String): String? {
        return try {
            getTranslatedStringByName("$prefix$postfix")
        } catch (e: Resources.NotFoundException) {
            null
        }
    }

    private fun showInfoPopup(message: String, prefix: String?) = context?.let { context ->
        Popup(context, uiParams).apply {
            setMessage(message)
            // The user cannot dismiss the popup with back or an outside tap; they must press a
            // button.
            setCancelable(false)
            setTitle(getWordingOrNull(prefix, ".title"))

            // The negative button is added only when both ".link" and ".button_link" resolve. Its
            // click handler starts empty and is replaced after the dialog is shown.
            if (getWordingOrNull(prefix, ".link") != null) {
                getWordingOrNull(
                    prefix,
                    ".button_link"
                )?.let {
                    setNegativeButton(
                        it
                    ) { _, _ -> }
                }
            }

            // If no ".button_ok" wording exists, the generic OK string is used.
            setPositiveButton(
                getWordingOrNull(prefix, ".button_ok") ?: getTranslatedString(R.string.ok)
            ) { _, _ -> }
            // The negative button is looked up only after this call, so the listener is attached
            // to the button that is displayed.
            displayDialog(this)

            // Once shown, the negative button opens the wording's link
            getWordingOrNull(prefix, ".link")?.let { link ->
                if (getWordingOrNull(prefix, ".button_link") != null) {
                    getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
                        openLink(context, link)
                    }
                }
            }
        }
    }

    private fun showSpecificPeriodPopup(wordingKeyPrefix: String?, specificPeriodEndTime: String?) {
        // This is null when the end time is missing or cannot be parsed. The message is null when
        // its wording is missing.
        val accountingFormatDate = getDateFromString(specificPeriodEndTime)?.formatDateTime()
        val title = getWordingOrNull(wordingKeyPrefix, ".title")
        val message = getWordingOrNull(wordingKeyPrefix, ".message")?.format(accountingFormatDate)

        with(Popup(requireContext(), uiParams)) {
            setTitle(title)
            setMessage(message)
            // OK simply dismisses the popup, with no further action.
            setPositiveButton(R.string.ok) { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
            show()
        }
    }

    private fun initViewModel() {
        // The observer is tied to the view lifecycle. Each emission replaces every adapter item
        // with the options' user types, and null options pass null to the adapter.
        FlowObserver(
            viewLifecycleOwner,
            statusListViewModel.parkingOptions.onEach { options ->
                adapter.setItems(options?.userTypes)
            }
        ) { }
        observeParkingFlow(statusListViewModel)
    }

    private fun LocalDateTime.formatDateTime(): String {
        // Uses a 12-hour clock with a two-digit hour and an AM/PM marker, then the abbreviated
        // month, the day and a four-digit year. The month and marker text follow the default
        // locale.
        val formatter = DateTimeFormatter.ofPattern("hh:mm a MMM d, yyyy")
        return format(formatter)
    }

    private fun openLink(context: Context, link: String) {
        // The link opens in the app's own web view activity, not in an external browser.
        val intent = SimpleWebViewActivity.getIntent(context, link)
        context.startActivity(intent)
    }

    /**
     * Declared inner so it can reach the fragment's adapter, uiParams and repository when binding.
     */
    private inner class StatusItemViewHolder(
        parent: View
    ) : ViewHolder(parent) {

        private val labelTextView: TextView = parent.findViewById(R.id.statusLabelTextView)
        private val expirationDateTextView: TextView =
            parent.findViewById(R.id.expirationDateTextView)
        private val leftImageView: ImageView = parent.findViewById(R.id.leftImageView)

        override fun updateUI(position: Int) {
            // If the adapter has no item at this position, the row is left as it was.
            val item = (this@StatusListFragment.adapter.getItemByIndex(position) as UserType?) ?: return

            labelTextView.text = item.label

            if (item.expirationDate != null) {
                expirationDateTextView.isVisible = true
                // The stored UTC string is shifted to the device zone and then turned into epoch
                // milliseconds. If parsing fails, the text view stays visible with its previous
                // text and colour.
                val updatedExpirationDate = getDateFromString(item.expirationDate)?.utcToOffset(ZoneId.systemDefault())?.toInstant()?.toEpochMilli()

                if (updatedExpirationDate != null) {
                    val formattedDate = DateUtils.formatDateTime(context, updatedExpirationDate, DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)

                    expirationDateTextView.text =
                        String.format(
                            "%s %s",
                            getString(R.string.expires_on),
                            formattedDate
                        )

                    // The threshold is the current time plus two months. A date beyond it is shown
                    // muted. A date within it, or one already past, is shown in the error colour.
                    // For example, an expiry three weeks away is shown in the error colour.
                    val calendar = Calendar.getInstance()
                    calendar.add(Calendar.MONTH, 2)
                    val nearestMonth = calendar.timeInMillis
                    val expirationDateTextColor = if (updatedExpirationDate > nearestMonth) {
                        uiParams.black50
                    } else {
                        uiParams.error100
                    }
                    expirationDateTextView.setTextColor(expirationDateTextColor)
                }
            } else {
                expirationDateTextView.isVisible = false
            }

            // No-order types get a stop icon tinted in the success colour.
            if (item.isNoOrderAllowed) {
                leftImageView.setImageResource(R.drawable.ic_stop_small_vector)
                leftImageView.applyTintColorOnImageView(uiParams.success100)
                leftImageView.isVisible = true
            } else {
                // The default parking order is read on every bind. Only an Order instance is used;
                // anything else yields no car and no category.
                val orderModel = flowbirdRepository.accountRepository.defaultParkingOrder
                val order = if (orderModel is Order) orderModel else null
                val category = VehicleCategory.getByIdentifier(order?.car?.category)

                val vehiclePMRIsVisible = category == VehicleCategory.PMR
                if (vehiclePMRIsVisible) {
                    leftImageView.setImageResource(R.drawable.ic_accessibility_vector)
                    leftImageView.applyTintColorOnImageView(uiParams.secondary100)
                    leftImageView.isVisible = true
                } else {
                    // The label colour is set only in this branch; the other branches leave it
                    // unchanged.
                    labelTextView.applyTextColor(uiParams.black100)
                    leftImageView.isVisible = false
                }
            }
        }
    }
}
