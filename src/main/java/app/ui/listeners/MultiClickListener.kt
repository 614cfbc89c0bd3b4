/*
 * A shared click listener that sends each click to one of eight static handlers, chosen by id,
 * passing the stored fragment, the stored param and the clicked view. Both objects are kept
 * untyped, so whoever builds the listener must pair each id with the types its branch casts to.
 */
package app.ui.listeners

import android.view.View
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.DateTimeDialogFragment
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.fragments.account_setup.PaymentStepFragment
import group.flowbird.mpp.fragments.confirmation.BaseConfirmationFragment
import group.flowbird.mpp.fragments.tickets.history.ticketDetails.TicketDetailsFragment
import group.flowbird.mpp.initializers.pos.OnStreetPosDetails
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.ticketActions.hourly.ExtendTicketAction
import group.flowbird.mpp.ticketActions.hourly.ExtendTicketActionsData
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.views.BottomSheetControlsView
import group.flowbird.transit.fragment.viewpager.ActiveTicketTransitListFragment
import kotlin.jvm.internal.Ref

/**
 * The casts happen only in onClick, so a wrong pairing of id and objects shows up as a
 * ClassCastException on the first click.
 */
class MultiClickListener(@JvmField val id: Int, @JvmField val fragment: Any, @JvmField val param: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        // Ids 0 to 6 map to fixed branches, and any other value, negatives included, falls through
        // to the ActiveTicketTransitViewHolder handler.
        when(id) {
            0 -> DateTimeDialogFragment.b(fragment as DateTimeDialogFragment, param as Ref.ObjectRef<*>, view)
            1 -> PaymentStepFragment.onPaymentStepClick(fragment as PaymentStepFragment, param as AbstractActivity, view)
            2 -> BaseConfirmationFragment.onConfirmationClick(fragment as BaseConfirmationFragment, param as AbstractActivity, view)
            3 -> TicketDetailsFragment.onTicketDetailsClick(fragment as TicketDetailsFragment, param as String, view)
            // In this branch, fragment holds a function, not a fragment, whatever the field name
            // says.
            4 -> OnStreetPosDetails.onPosClick(fragment as Function1<*, *>, param as Pos, view)
            5 -> ExtendTicketAction.onExtendTicketClick(fragment as ExtendTicketAction, param as ExtendTicketActionsData, view)
            // In this branch, fragment holds the MTextView and param holds the
            // BottomSheetControlsView that handles the click.
            6 -> BottomSheetControlsView.onControlClick(fragment as MTextView, param as BottomSheetControlsView, view)
            else -> ActiveTicketTransitListFragment.ActiveTicketTransitViewHolder.onTicketClick(
                fragment as ActiveTicketTransitListFragment,
                param as ActiveTicketTransitListFragment.ActiveTicketTransitViewHolder,
                view
            )
        }
    }
}
