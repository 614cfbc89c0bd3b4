/*
 * Routes a view click to one of two static handlers, supplying the owning header fragment and an
 * extra argument captured at construction, both cast to the types the selected handler takes.
 */
package group.flowbird.mpp.fragments.account;

import android.view.View;

import group.flowbird.mpp.databinding.TransitCheckoutBinding;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;

// Click router (2 dispatches).
public final class HeaderClickRouter implements View.OnClickListener {
    public final int routeKind;
    public final HeaderAbstractFragment owner;
    public final Object argument;

    public HeaderClickRouter(HeaderAbstractFragment owner, Object argument, int routeKind) {
        this.routeKind = routeKind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        int routeKind = this.routeKind;
        Object argument = this.argument;
        HeaderAbstractFragment target = this.owner;
        // Route kind 0 pairs an account information fragment with a customer model, and any other
        // value pairs a cart fragment with a checkout binding.
        switch (routeKind) {
            case 0:
				AccountInformationFragment.onCustomerClick((AccountInformationFragment) target, (CustomerModel) argument, view);
        		return;

            default:
				TransitTicketBuyPassCartFragment.onRemoveAllCancelAccess((TransitTicketBuyPassCartFragment) target, (TransitCheckoutBinding) argument, view);
        		return;
        }
    }
}
