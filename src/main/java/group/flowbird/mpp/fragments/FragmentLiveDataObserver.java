/*
 * Observer that delivers each emitted value to a static handler on one of eight fragment types,
 * chosen by the kind given at construction. The stored fragment reference is cast to the target
 * fragment class, and the emitted value to the payload type that handler takes. Kind, fragment and
 * the observed data must therefore match. The observer keeps no state besides these two final
 * fields.
 */
package group.flowbird.mpp.fragments;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;

import group.flowbird.mpp.fragments.account.PaymentSectionFragment;
import group.flowbird.mpp.fragments.account_setup.AddVehicleStepFragment;
import group.flowbird.mpp.fragments.directDebit.AddDirectDebitFragment;
import group.flowbird.mpp.model.directDebit.LegalEntity;
import group.flowbird.mpp.model.models.PaymentMethodModel;
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError;
import group.flowbird.transit.fragment.TransitParametersFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassFaresFragment;
import group.flowbird.transit.fragment.services.AbstractRegistrationServiceFragment;
import group.flowbird.transit.fragment.services.TransfolioServiceInfoFragment;

public final class FragmentLiveDataObserver implements Observer {
    /**
     * Selects the handler: 0 to 6 each map to one case, and any other value, for example 7,
     * reaches the service info handler, which expects a Boolean.
     */
    public final int kind;
    public final ScreenTrackAbstractFragment fragment;

    /**
     * Casting happens on each change, so a mismatched kind or payload type raises
     * ClassCastException inside the observer callback.
     */
    public final void onChanged(final Object o) {
        switch (this.kind) {
            case 6:
                AbstractRegistrationServiceFragment.onRegisterSuccess((AbstractRegistrationServiceFragment)this.fragment, (Product)o);
                break;
            case 5:
                TransitTicketBuyPassFaresFragment.onCountChanged((TransitTicketBuyPassFaresFragment)this.fragment, (Integer)o);
                break;
            case 4:
                TransitParametersFragment.onParameterChanged((TransitParametersFragment)this.fragment, (String)o);
                break;
            case 3:
                AddDirectDebitFragment.onLegalEntityChanged((AddDirectDebitFragment)this.fragment, (LegalEntity)o);
                break;
            case 2:
                AddVehicleStepFragment.onVehicleError((AddVehicleStepFragment)this.fragment, (ParkeonApiError)o);
                break;
            case 1:
                PaymentSectionFragment.onPaymentError((PaymentSectionFragment)this.fragment, (ParkeonApiError)o);
                break;
            case 0:
                EvCircularPaymentFragment.onPaymentMethodChanged((EvCircularPaymentFragment)this.fragment, (PaymentMethodModel)o);
                break;
            default:
                TransfolioServiceInfoFragment.onServiceStateChanged((TransfolioServiceInfoFragment)this.fragment, (Boolean)o);
                break;
        }
    }

    public FragmentLiveDataObserver(final ScreenTrackAbstractFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
