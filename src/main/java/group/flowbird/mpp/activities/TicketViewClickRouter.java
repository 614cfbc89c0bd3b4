/*
 * Forwards a view click with three captured objects to one of two static handlers. Kind 0 passes
 * the no-title activity, a customer model and the open AlertDialog; any other kind passes ticket
 * data to the active-ticket list's view holder handler.
 */
package group.flowbird.mpp.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import lordeno.response.model.datablock.BoughtProduct;
import lordeno.response.model.datablock.DataBlockInfo;

import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.transit.fragment.viewpager.ActiveTicketTransitListFragment;

// View.OnClickListener that captures three outer objects and forwards the click to the handler selected by kind.
public final class TicketViewClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;
    public final Object extra2;

    /**
     * Kind comes first, followed by the three objects in the order each handler takes them.
     */
    public TicketViewClickRouter(int kind, Object target, Object extra, Object extra2) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.extra2 = extra2;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:  NoTitleActivity.onCustomerViewClick((NoTitleActivity) target, (CustomerModel) extra, (AlertDialog) extra2, view); break;
            // The default branch expects a DataBlockInfo, the list fragment and a BoughtProduct,
            // in that order.
            default: ActiveTicketTransitListFragment.ActiveTicketTransitViewHolder.onTicketViewClick((DataBlockInfo) target, (ActiveTicketTransitListFragment) extra, (BoughtProduct) extra2, view); break;
        }
    }
}
