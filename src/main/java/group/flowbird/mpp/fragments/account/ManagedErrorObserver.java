/*
 * Observer for fragments extending ManagedAbstractFragment, forwarding each LiveData value to one
 * of seven handlers picked by kind. Three branches take an ErrorType (kinds 2, 5 and the default),
 * two take an Integer (0 and 3), and the rest take a String or MppParkingSpecificParams. The
 * fragment and value are both cast inside onChanged, so kind must agree with the fragment subtype
 * and with the LiveData the observer watches.
 */
package group.flowbird.mpp.fragments.account;

import androidx.lifecycle.Observer;

import lordeno.response.model.datablock.options.MppParkingSpecificParams;

import group.flowbird.mpp.fragments.epurse.EPurseAutoTopUpFragment;
import group.flowbird.mpp.views.ManagedAbstractFragment;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.SpecialFaresFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.details.ParkingDetailsTicketFragment;
import group.flowbird.transit.fragment.services.AbstractAuthorizationServiceFragment;
import group.flowbird.transit.fragment.viewpager.InactiveTicketTransitListFragment;

public final class ManagedErrorObserver implements Observer {
    public final int kind;
    public final ManagedAbstractFragment fragment;

    public ManagedErrorObserver(ManagedAbstractFragment managedAbstractFragment, int i) {
        this.kind = i;
        this.fragment = managedAbstractFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.kind;
        ManagedAbstractFragment managedAbstractFragment = this.fragment;
        // Kind 6 and any other unlisted value reach the inactive ticket list's error handler.
        switch (i) {
            case 0:
                ParkingEligibilityFragment.onIntValueChanged((ParkingEligibilityFragment) managedAbstractFragment, (Integer) obj);
                return;
            case 1:
                EPurseAutoTopUpFragment.onStringChanged((EPurseAutoTopUpFragment) managedAbstractFragment, (String) obj);
                return;
            case 2:
                SpecialFaresFragment.onErrorChanged((SpecialFaresFragment) managedAbstractFragment, (ErrorType) obj);
                return;
            case 3:
                // The Integer is forwarded as an object, so a null emission reaches the handler as
                // null.
                TransitTicketBuyPassCartFragment.onBasketEmptiedAccess((TransitTicketBuyPassCartFragment) managedAbstractFragment, (Integer) obj);
                return;
            case 4:
                ParkingDetailsTicketFragment.forwardParkingParams((ParkingDetailsTicketFragment) managedAbstractFragment, (MppParkingSpecificParams) obj);
                return;
            case 5:
                AbstractAuthorizationServiceFragment.onError((AbstractAuthorizationServiceFragment) managedAbstractFragment, (ErrorType) obj);
                return;
            default:
                InactiveTicketTransitListFragment.onErrorChanged((InactiveTicketTransitListFragment) managedAbstractFragment, (ErrorType) obj);
                return;
        }
    }
}
