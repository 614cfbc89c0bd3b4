/*
 * Shows the details of an active parking ticket by inflating a parking-specific layout and handing
 * its views to the base details fragment through overridden properties. The product passed in the
 * "product" argument goes to a fragment-scoped view model in onCreate, before any observer is
 * registered. Three observers then drive the screen. Parking info fills the plate, location and
 * number, styles the extend and stop buttons, asks the view model to init both actions, and
 * renders the extension and stop sections. Extend and stop data are each wrapped in an action
 * object bound to its button.
 */
package group.flowbird.transit.fragment.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding

import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.datablock.options.MppParkingMainOrderInformation
import lordeno.response.model.datablock.options.MppParkingOrderExtensionInformation
import lordeno.response.model.datablock.options.MppParkingOrderStopInformation
import lordeno.response.model.datablock.options.MppParkingSpecificParams

import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.databinding.CommonActiveDetailsTicketTransitBinding
import group.flowbird.mpp.databinding.TransitParkingActiveDetailsTicketBinding
import group.flowbird.mpp.databinding.TransitTicketDetailBinding
import group.flowbird.mpp.ticketActions.hourly.ExtendTicketAction
import group.flowbird.mpp.ticketActions.hourly.ExtendTicketActionsData
import group.flowbird.mpp.ticketActions.hourly.StopTicketAction
import group.flowbird.mpp.ticketActions.hourly.StopTicketActionsData
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColorOnButton
import group.flowbird.transit.customview.progressbar.ProgressBarWithText
import group.flowbird.transit.utils.formatDetailsDate
import group.flowbird.transit.viewmodel.ParkingDetailsTicketViewModel

/**
 * The optional screen-name resource id overrides the base property and defaults to null.
 */
class ParkingDetailsTicketFragment(override val trackScreenNameResId: Int? = null) :
    CommonActiveTicketDetailsFragment() {

    /**
     * viewModels() scopes the view model to this fragment, so the set product survives
     * configuration changes along with it.
     */
    private val ticketViewModel: ParkingDetailsTicketViewModel by viewModels()

    /**
     * Lazy, so the helper is only built the first time a non-empty extension list has to be
     * rendered.
     */
    private val additionalView: ControlTransitParkingAdditionalView by lazy {
        ControlTransitParkingAdditionalView(this)
    }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        // Inflated with attachToRoot false; parkingBinding later casts the base binding back to
        // this type.
        val binding =
            TransitParkingActiveDetailsTicketBinding.inflate(inflater, container, false)
        return binding
    }

    /**
     * Returns null, so no common transit details binding is supplied to the base class.
     */
    override val commonDetailsViewBinding: CommonActiveDetailsTicketTransitBinding?
        get() = null

    override fun getLayoutTicketToBuy(): TransitTicketDetailBinding? {
        return parkingBinding.layoutTicketHeader
    }
    /**
     * These getters read parkingBinding on every access, so they are only usable while the view
     * binding exists.
     */
    override val progressView: ProgressBarWithText?
        get() = parkingBinding.progressTime
    override val descriptionTextView: MTextView?
        get() = parkingBinding.description
    override val descriptionTitleView: MTextView?
        get() = parkingBinding.descriptionTitle
    override val totalPriceTextView: MTextView?
        get() = parkingBinding.totalPrice
    override val priceTitleView: MTextView?
        get() = parkingBinding.priceTitle
    override val startDateTextView: MTextView?
        get() = parkingBinding.startDate
    override val startDateTitleView: MTextView?
        get() = parkingBinding.startTitle
    override val endDateTextView: MTextView?
        get() = parkingBinding.endDate
    override val endDateTitleView: MTextView?
        get() = parkingBinding.endTitle
    override val purchaseDateTextView: MTextView?
        get() = parkingBinding.purchaseDateTxt

    override val purchaseDateTitleView: MTextView?
        get() = parkingBinding.purchaseTitle

    override fun getRootViewGroup(): ViewGroup? {
        return parkingBinding.ticketRootDetails
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or key yields BoughtProduct(null) rather than an exception
        // here.
        ticketViewModel.setProduct(BoughtProduct(arguments?.getString("product")))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? NoTitleActivity)?.let {
            it.setDefaultToolbar(parkingBinding.toolbar.root)
        }

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
        // callbacks never touch a released binding.
        ticketViewModel.observeParkingInfoData().observe(viewLifecycleOwner) { parkingInfo ->
            forwardParkingParams(parkingInfo)
        }
        ticketViewModel.observeInitStop().observe(viewLifecycleOwner) {
            forwardStopAction(it)
        }
        ticketViewModel.observeInitExtend().observe(viewLifecycleOwner) {
            forwardExtendAction(it)
        }
    }
    /**
     * Extensions are rendered before the stop section, and the main order information is passed
     * along for the extension header.
     */
    private fun bindParkingInfo(parkingInfo: MppParkingSpecificParams) {
        bindExtensionsInfo(parkingInfo.extensionsOrderInformation, parkingInfo.getMainParkingOrderInformation())
        bindStopInformation(parkingInfo.stopOrderInformation)
    }

    private fun bindExtensionsInfo(
        extensionsInfo: List<MppParkingOrderExtensionInformation>,
        mainTicketInfo: MppParkingMainOrderInformation
    ) {
        with(parkingBinding) {
            // Clearing first keeps repeated parking-info emissions from stacking duplicate
            // extension rows.
            extensionContainer.removeAllViews()
            if (extensionsInfo.isNotEmpty()) {
                additionalView.run {
                    applyMainTicketInformation(mainTicketInformation.root, mainTicketInfo)
                    applyExtensions(extensionContainer, extensionsInfo)
                }
            } else {
                // An empty list hides both the extension container and the main ticket block.
                extensionContainer.visibility = View.GONE
                mainTicketInformation.root.visibility = View.GONE
            }
        }
    }

    private fun bindStopInformation(stopOrderInformation: MppParkingOrderStopInformation?) {
        with(parkingBinding) {
            stopOrderInformation?.let { stopInfo ->
                dividerStopTicket.visibility = View.VISIBLE
                stoppedTicketTitle.visibility = View.VISIBLE
                stoppedTicketValue.visibility = View.VISIBLE
                // A null timestamp leaves the value text null while the section stays visible.
                stoppedTicketValue.text = stopInfo.stopTimeStamp?.formatDetailsDate(stoppedTicketValue.context)
            } ?:let {
                // No stop information: hide the whole stop section
                dividerStopTicket.visibility = View.GONE
                stoppedTicketTitle.visibility = View.GONE
                stoppedTicketValue.visibility = View.GONE
            }
        }
    }

    /**
     * The cast holds because initViewBinding always inflates this binding type.
     */
    private val parkingBinding: TransitParkingActiveDetailsTicketBinding
        get() = binding as TransitParkingActiveDetailsTicketBinding

    private fun forwardStopAction(data: StopTicketActionsData) {
        // Each emission builds a new action object that wires itself to the stop button.
        StopTicketAction(
            this,
            data,
            parkingBinding.transitParkingTicketStopBtn
        ).initActionsViews()
    }

    private fun forwardExtendAction(data: ExtendTicketActionsData) {
        // Each emission builds a new action object that wires itself to the extend button.
        ExtendTicketAction(
            this,
            data,
            parkingBinding.transitParkingTicketExtendBtn,
        ).initActionsViews()
    }

    /**
     * Texts and button styling are applied before the init calls, and the detail sections are
     * bound last.
     */
    private fun forwardParkingParams(params: MppParkingSpecificParams) {
        parkingBinding.run {
            transitParkingTicketPlate.text = params.vehicle
            transitParkingTicketLocation.text = params.location
            transitParkingTicketNumber.text = params.ticketNumber
            transitParkingTicketExtendBtn.run {
                applyColorOnButton(uiParams.primary100)
                text = getTranslatedString(2131954918)
                // Each parking-info emission triggers a fresh extend init, and its data later
                // reaches forwardExtendAction through the observer.
                ticketViewModel.initExtendParking()
            }
            transitParkingTicketStopBtn.run {
                applyColorOnButton(uiParams.primary100)
                // Only the stop button receives a separate text colour from the tertiary button
                // palette.
                applyTextColorOnButton(uiParams.tertiaryButton100)
                text = getTranslatedString(2131954444)
                ticketViewModel.initStopParking()
            }

            // Runs after both button inits, so the extension and stop sections render with the
            // same params object.
            bindParkingInfo(params)
        }
    }
}
