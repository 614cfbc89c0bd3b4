/*
 * Routes each emitted value to one of six handlers by kind. Owner is a plain Object because kind 1
 * needs a view binding rather than a fragment: an AutoRechargeSettingsFragmentBinding is handed to
 * the e-purse auto top-up handler together with a Boolean. The other kinds take a fragment plus an
 * EditingAvailability, Kotlin Pair, BoughtProduct, Product or Boolean. Owner and value are cast
 * only when a value arrives.
 */
package group.flowbird.mpp.fragments.account;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;
import lordeno.response.model.datablock.BoughtProduct;

import group.flowbird.mpp.databinding.AutoRechargeSettingsFragmentBinding;
import group.flowbird.mpp.fragments.epurse.EPurseAutoTopUpFragment;
import group.flowbird.mpp.viewModel.product_order.ParkingEligibilityViewModel;
import group.flowbird.transit.fragment.SpecialFaresFragment;
import group.flowbird.transit.fragment.details.OngoingUnlockActiveDetailsTicketFragment;
import group.flowbird.transit.fragment.services.AbstractAuthorizationServiceFragment;
import group.flowbird.transit.fragment.viewpager.InactiveTicketTransitListFragment;

import kotlin.Pair;

public final class EditingAvailabilityObserver implements Observer {
    public final int kind;
    public final Object owner;

    public EditingAvailabilityObserver(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.kind;
        Object obj2 = this.owner;
        // Kinds 0 to 4 are explicit; any other value, including 5, goes to the inactive ticket
        // list's Boolean handler.
        switch (i) {
            case 0:
                ParkingEligibilityFragment.onEditingAvailabilityChanged((ParkingEligibilityFragment) obj2, (ParkingEligibilityViewModel.EditingAvailability) obj);
                return;
            case 1:
                EPurseAutoTopUpFragment.onBooleanChanged((AutoRechargeSettingsFragmentBinding) obj2, (Boolean) obj);
                return;
            case 2:
                SpecialFaresFragment.onPairChanged((SpecialFaresFragment) obj2, (Pair) obj);
                return;
            case 3:
                OngoingUnlockActiveDetailsTicketFragment.onBoughtProductChanged((OngoingUnlockActiveDetailsTicketFragment) obj2, (BoughtProduct) obj);
                return;
            case 4:
                AbstractAuthorizationServiceFragment.onProductLoaded((AbstractAuthorizationServiceFragment) obj2, (Product) obj);
                return;
            default:
                InactiveTicketTransitListFragment.onBooleanChanged((InactiveTicketTransitListFragment) obj2, (Boolean) obj);
                return;
        }
    }
}
