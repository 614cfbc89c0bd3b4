/*
 * Lets one raw Observer class serve six LiveData subscriptions that carry results, errors,
 * products and flags to parking, payment and transit fragments. The index fixed at construction
 * picks the static handler and the casts applied to the stored fragment and the emitted value.
 * Mismatched pairings appear only as a ClassCastException at emission time.
 */
package group.flowbird.mpp.fragments;

import androidx.lifecycle.Observer;

import lordeno.response.model.datablock.BoughtProduct;

import group.flowbird.mpp.fragments.save_payment_method.SavePaymentMethodFragment;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.InactiveDetailsTicketFragment;
import group.flowbird.transit.fragment.details.AbstractOngoingUnlockDetailsTicketFragment;
import group.flowbird.transit.fragment.services.ServiceInfoLoginFragment;
import group.flowbird.transit.fragment.viewpager.ActiveTicketTransitListFragment;

/**
 * Observer that forwards each value and its fragment to the handler selected by {@link #index}.
 */
public final class FragmentStateObserver implements Observer {

    /**
     * 0 to 4 select specific handlers, and any other value reaches the active-ticket loading
     * handler.
     */
    public final int index;
    /**
     * This is cast to a different concrete fragment class in each branch, so it must match the
     * chosen index.
     */
    public final ScreenTrackAbstractFragment fragment;

    public FragmentStateObserver(ScreenTrackAbstractFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object arg) {
        // Null values pass every cast here and are handed to the handler as null.
        switch (this.index) {
            case 0:
                // Index 0 passes an HttpResult, while index 1 passes a ParkeonApiError to the
                // save-payment fragment.
                ParkingMapFragment.forwardPressureError((ParkingMapFragment)this.fragment, (HttpResult)arg);
                break;
            case 1:
                SavePaymentMethodFragment.onSaveError((SavePaymentMethodFragment)this.fragment, (ParkeonApiError)arg);
                break;
            case 2:
                // Index 2 expects a BoughtProduct from the external response model.
                InactiveDetailsTicketFragment.onBoughtProductChanged((InactiveDetailsTicketFragment) this.fragment, (BoughtProduct) arg);
                break;
            case 3:
                // Index 3 takes an ErrorType, and indices 4 and the default both take a Boolean,
                // so those last two differ only in their fragment class.
                AbstractOngoingUnlockDetailsTicketFragment.onUnlockError((AbstractOngoingUnlockDetailsTicketFragment) this.fragment, (ErrorType) arg);
                break;
            case 4:
                ServiceInfoLoginFragment.onLoginStateChanged((ServiceInfoLoginFragment) this.fragment, (Boolean) arg);
                break;
            default:
                ActiveTicketTransitListFragment.onLoadingStateChanged((ActiveTicketTransitListFragment) this.fragment, (Boolean) arg);
                break;
        }
    }
}
