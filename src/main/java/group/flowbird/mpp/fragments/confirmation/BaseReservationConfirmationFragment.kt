/*
 * Decides where the user goes once a reservation confirmation is finished. An offstreet extension
 * closes the current screen and posts notification 24. Any other order, or a missing model, posts
 * notification 5 with bottom-navigation data for the account page. The sessions fragment to open
 * there is chosen by the subclass through getOnstreetFragmentName, or is the active parking list
 * when there is no model.
 */
package group.flowbird.mpp.fragments.confirmation

import android.view.View
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.enumeration.TicketMode
import group.flowbird.mpp.fragments.ActiveParkingListFragment
import group.flowbird.mpp.fragments.BaseMySessionsFragment
import group.flowbird.mpp.model.order.ConfirmationModel
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.utils.NotificationCenter

abstract class BaseReservationConfirmationFragment : BaseConfirmationFragment() {

    private val downloadAction: ((AbstractActivity, View) -> Unit)? = null

    override fun getDownloadLinkAction(): ((AbstractActivity, View) -> Unit)? {
        return downloadAction
    }

    override fun finishAction(context: AbstractActivity, confirmationModel: ConfirmationModel?) {
        // The cast is nullable, so a null model reaches the outer else branch. A non-null model
        // that is not an OrderConfirmationJson throws ClassCastException here.
        val orderJson = confirmationModel as OrderConfirmationJson?
        if (orderJson != null) {
            // Identity comparison works here because each enum constant is a single instance.
            if (orderJson.ticketMode === TicketMode.OFFSTREET_EXTEND) {
                context.onBackPressed()
                NotificationCenter.notify(24)
            } else {
                val fragmentName = getOnstreetFragmentName(context, orderJson)
                NotificationCenter.notify(
                    5,
                    NoTitleActivity.BottomNavData(
                        R.id.page_account,
                        BaseMySessionsFragment.createArguments(fragmentName)
                    )
                )
            }
        } else {
            // With no order data there is nothing to pass to the subclass, so the active parking
            // list is opened by its canonical class name.
            NotificationCenter.notify(
                5,
                NoTitleActivity.BottomNavData(
                    R.id.page_account,
                    BaseMySessionsFragment.createArguments(ActiveParkingListFragment::class.java.canonicalName)
                )
            )
        }
    }

    /**
     * Subclasses return the class name of the fragment to show under the sessions screen. The
     * value, null included, is passed unchanged to createArguments.
     */
    abstract fun getOnstreetFragmentName(
        context: AbstractActivity,
        confirmationModel: ConfirmationModel
    ): String?
}
