/*
 * Observer that forwards each observed value to one of eight static fragment handlers picked by
 * kind. These cover EV tariffs, marketing customer data, vehicles, payment service providers,
 * payment methods, transit parameters, fares errors and service products. Both the stored fragment
 * and the value are cast per branch, so an instance must be created with the kind that matches the
 * LiveData it observes and the fragment it serves.
 */
package group.flowbird.mpp.fragments;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;

import group.flowbird.mpp.fragments.account.MarketingCommunicationFragment;
import group.flowbird.mpp.fragments.account_setup.AddVehicleStepFragment;
import group.flowbird.mpp.fragments.directDebit.AddDirectDebitFragment;
import group.flowbird.mpp.fragments.epurse.EPurseFragment;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.model.ev.ChargingTariffs;
import group.flowbird.mpp.model.models.PaymentMethodModel;
import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.TransitParametersFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassFaresFragment;
import group.flowbird.transit.fragment.services.TransfolioServiceInfoFragment;

import java.util.List;

public final class FragmentStateObserver2 implements Observer {
    public final int kind;
    /**
     * Typed as ScreenTrackAbstractFragment, so every target here must also be that type, unlike
     * the Object target in FragmentResultObserver2.
     */
    public final ScreenTrackAbstractFragment fragment;

    public final void onChanged(final Object o) {
        switch (this.kind) {
            case 6:
                TransitTicketBuyPassFaresFragment.onFaresError((TransitTicketBuyPassFaresFragment)this.fragment, (ErrorType)o);
                break;
            case 5:
                // Lists arrive as a raw List, so element types are not checked here, only when the
                // handler reads them.
                TransitParametersFragment.onParametersListChanged((TransitParametersFragment)this.fragment, (List)o);
                break;
            case 4:
                EPurseFragment.onPaymentMethodChanged((EPurseFragment)this.fragment, (PaymentMethodModel)o);
                break;
            case 3:
                AddDirectDebitFragment.onPaymentServiceProviderChanged((AddDirectDebitFragment)this.fragment, (PaymentServiceProvider)o);
                break;
            case 2:
                AddVehicleStepFragment.onVehiclesChanged((AddVehicleStepFragment)this.fragment, (List)o);
                break;
            case 1:
                MarketingCommunicationFragment.onCustomerChanged((MarketingCommunicationFragment)this.fragment, (CustomerModel)o);
                break;
            case 0:
                EvCircularPaymentFragment.onChargingTariffsChanged((EvCircularPaymentFragment)this.fragment, (ChargingTariffs)o);
                break;
            // Any kind other than 0 to 6, such as 7, reaches the service product handler.
            default:
                TransfolioServiceInfoFragment.onServiceProductChanged((TransfolioServiceInfoFragment)this.fragment, (Product)o);
                break;
        }
    }

    public FragmentStateObserver2(final ScreenTrackAbstractFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
