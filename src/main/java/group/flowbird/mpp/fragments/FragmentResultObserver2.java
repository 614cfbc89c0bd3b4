/*
 * Observer that routes each emitted value to one of ten static handlers selected by kind, on
 * account, bookmark, e-purse, direct debit, EV payment and transit screens. The stored target is
 * an untyped Object because the default case targets a view model rather than a fragment. Each
 * branch casts both the target and the value, so the kind passed to the constructor fixes which
 * observed data an instance may be attached to.
 */
package group.flowbird.mpp.fragments;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;

import group.flowbird.mpp.fragments.account.MarketingCommunicationFragment;
import group.flowbird.mpp.fragments.account.productOrder.AccountSelectProductOrderFragment;
import group.flowbird.mpp.fragments.bookmarks.BookmarkListFragment;
import group.flowbird.mpp.fragments.directDebit.AddDirectDebitFragment;
import group.flowbird.mpp.fragments.epurse.EPurseFragment;
import group.flowbird.mpp.model.order.json.OrderConfirmationJson;
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.TransitParametersFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassFaresFragment;
import group.flowbird.transit.fragment.services.AuthorizationServiceFragment;
import group.flowbird.transit.viewmodel.AllTicketsTransitViewModel;

public final class FragmentResultObserver2 implements Observer {
    public final int kind;
    /**
     * Held as Object so the same class can carry fragments and the AllTicketsTransitViewModel; its
     * real type is checked only by the cast in onChanged.
     */
    public final Object fragment;

    public final void onChanged(final Object o) {
        switch (this.kind) {
            // The default covers every kind outside 0 to 8, for example 9, and expects an
            // ErrorType value.
            default:
                AllTicketsTransitViewModel.onTicketsError((AllTicketsTransitViewModel)this.fragment, (ErrorType)o);
                break;
            case 8:
                AuthorizationServiceFragment.onRegisterVisibilityChanged((AuthorizationServiceFragment)this.fragment, (Boolean)o);
                break;
            case 7:
                TransitTicketBuyPassFaresFragment.onProductSelected((TransitTicketBuyPassFaresFragment)this.fragment, (Product)o);
                break;
            case 6:
                TransitParametersFragment.onParameterTextChanged((TransitParametersFragment)this.fragment, (String)o);
                break;
            case 5:
                EPurseFragment.onEPurseMessage((EPurseFragment)this.fragment, (String)o);
                break;
            case 4:
                AddDirectDebitFragment.onDirectDebitError((AddDirectDebitFragment)this.fragment, (ParkeonApiError)o);
                break;
            case 3:
                BookmarkListFragment.onBookmarkChanged((BookmarkListFragment)this.fragment, (Bookmark)o);
                break;
            case 2:
                // Case 2 is the only branch whose payload is an HttpResult; the others take a
                // model, an error, a String, a Boolean or a Product.
                AccountSelectProductOrderFragment.onProductOrderResult((AccountSelectProductOrderFragment)this.fragment, (HttpResult)o);
                break;
            case 1:
                MarketingCommunicationFragment.onMarketingError((MarketingCommunicationFragment)this.fragment, (ParkeonApiError)o);
                break;
            case 0:
                EvCircularPaymentFragment.onOrderConfirmed((EvCircularPaymentFragment)this.fragment, (OrderConfirmationJson)o);
                break;
        }
    }

    public FragmentResultObserver2(final Object fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
