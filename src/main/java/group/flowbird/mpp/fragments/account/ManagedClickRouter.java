/*
 * Routes view clicks to four static handlers, passing the managed fragment owner, one captured
 * argument and the clicked view. The route kind fixed at construction picks the handler and the
 * types the owner and argument are cast to, such as an activity, a binding or a ticket entry.
 */
package group.flowbird.mpp.fragments.account;

import android.view.View;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.databinding.AutoRechargeSettingsFragmentBinding;
import group.flowbird.mpp.fragments.epurse.EPurseAutoTopUpFragment;
import group.flowbird.mpp.views.ManagedAbstractFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.viewpager.InactiveTicketTransitListFragment;

// Click router (4 dispatches).
public final class ManagedClickRouter implements View.OnClickListener {
    public final int routeKind;
    public final ManagedAbstractFragment owner;
    /**
     * Its required type depends on the route kind, and only the default branch passes it on uncast
     * as a plain Object.
     */
    public final Object argument;

    public ManagedClickRouter(ManagedAbstractFragment owner, Object argument, int routeKind) {
        this.routeKind = routeKind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        int routeKind = this.routeKind;
        Object argument = this.argument;
        ManagedAbstractFragment target = this.owner;
        // Kinds 0 to 2 have explicit cases, and any other int reaches the list item handler.
        switch (routeKind) {
            case 0:
				AddPaymentMethodFragment.onDirectDebitClick((AddPaymentMethodFragment) target, (AbstractActivity) argument, view);
        		return;

            case 1:
				EPurseAutoTopUpFragment.onAutoRechargeClick((EPurseAutoTopUpFragment) target, (AutoRechargeSettingsFragmentBinding) argument, view);
        		return;

            case 2:
				TransitTicketBuyPassCartFragment.TicketToBuy.onDeleteClickAccess((TransitTicketBuyPassCartFragment) target, (TransitTicketBuyPassCartFragment.TicketToBuy) argument, view);
        		return;

            default:
				InactiveTicketTransitListFragment.InactiveTicketTransitViewHolder.onItemClick((InactiveTicketTransitListFragment) target, argument, view);
        		return;
        }
    }
}
