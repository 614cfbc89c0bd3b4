/*
 * Hands each LiveData value and the stored fragment to one of eleven static handlers chosen by
 * caseIndex, with the value cast per branch to that handler's type. The types include payment
 * methods, a LinkedList, addresses, billing accounts, countries, Strings, a Basket, ErrorType and
 * ErrorDataBlock. Branches 6 and 8 both take a String for different screens, and 1 and 9 take
 * different error types, so matching by value type alone could not replace the index.
 */
package group.flowbird.mpp.fragments;

import androidx.lifecycle.Observer;

import lordeno.response.model.Basket;
import lordeno.response.model.ErrorDataBlock;

import group.flowbird.mpp.fragments.account.BillingAddressFragment;
import group.flowbird.mpp.fragments.account.PaymentSectionFragment;
import group.flowbird.mpp.fragments.directDebit.AddDirectDebitFragment;
import group.flowbird.mpp.model.customer.AddressModel;
import group.flowbird.mpp.model.models.PaymentMethodModel;
import group.flowbird.mpp.model.pojo.Country;
import group.flowbird.mpp.model.pojo.payment.billing.BillingAccount;
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.TransitParametersFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassFaresFragment;
import group.flowbird.transit.fragment.services.AbstractRegistrationServiceFragment;
import group.flowbird.transit.fragment.services.TransfolioServiceInfoFragment;
import group.flowbird.transit.fragment.viewpager.TransitFragment;

import java.util.LinkedList;

// Shared LiveData observer; caseIndex selects which handler receives the value.
public final class MultiValueObserver implements Observer {
    public final int caseIndex;
    /**
     * Typed to the shared screen base and narrowed to the concrete fragment by each branch's cast.
     */
    public final ScreenTrackAbstractFragment fragment;

    public MultiValueObserver(ScreenTrackAbstractFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object it) {
        int caseIndex = this.caseIndex;
        ScreenTrackAbstractFragment fragment = this.fragment;
        // Indexes 0 to 9 are explicit; 10 and every other value reach the ErrorDataBlock handler
        // on TransitFragment.
        switch (caseIndex) {
            case 0: BasePayForParkingFragment.dispatchInitialPaymentMethod((BasePayForParkingFragment) fragment, (PaymentMethodModel) it); break;
            case 1: EvCircularPaymentFragment.handleApiError((EvCircularPaymentFragment) fragment, (ParkeonApiError) it); break;
            // The value must be a LinkedList itself; another List implementation throws at this
            // cast.
            case 2: ParkingListFragment.onListChanged((ParkingListFragment) fragment, (LinkedList) it); break;
            case 3: BillingAddressFragment.populateFormFor((BillingAddressFragment) fragment, (AddressModel) it); break;
            case 4: PaymentSectionFragment.onBillingAccountChanged((PaymentSectionFragment) fragment, (BillingAccount) it); break;
            case 5: AddDirectDebitFragment.onCountryChanged((AddDirectDebitFragment) fragment, (Country) it); break;
            // A String passes the cast whatever its content; checking or parsing it is left to the
            // handler.
            case 6: TransitParametersFragment.handleStringResult((TransitParametersFragment) fragment, (String) it); break;
            case 7: TransitTicketBuyPassFaresFragment.onBasketChanged((TransitTicketBuyPassFaresFragment) fragment, (Basket) it); break;
            case 8: AbstractRegistrationServiceFragment.onRegistrationFieldError((AbstractRegistrationServiceFragment) fragment, (String) it); break;
            case 9: TransfolioServiceInfoFragment.handleError((TransfolioServiceInfoFragment) fragment, (ErrorType) it); break;
            default: TransitFragment.handleErrorDataBlock((TransitFragment) fragment, (ErrorDataBlock) it); break;
        }
    }
}
