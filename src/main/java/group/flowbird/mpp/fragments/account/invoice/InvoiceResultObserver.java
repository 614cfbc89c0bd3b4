/*
 * Sends each LiveData value to one of five static handlers, picked by the selector given at
 * construction together with the fragment that owns the handler. onChanged casts the stored
 * fragment and the value to the types that handler expects. For example, selector 2 casts the
 * value to Boolean for a loading flag. A selector that does not match the fragment's type throws
 * ClassCastException when the first value arrives.
 */
package group.flowbird.mpp.fragments.account.invoice;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.fragments.account.HeaderAbstractFragment;
import group.flowbird.mpp.fragments.more.FineSearchFragment;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.InactiveDetailsTicketFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.services.ServiceInfoLoginFragment;

public final class InvoiceResultObserver implements Observer {
    public final int selector;
    public final HeaderAbstractFragment target;

    public InvoiceResultObserver(HeaderAbstractFragment headerAbstractFragment, int i) {
        this.selector = i;
        this.target = headerAbstractFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Selectors 0 to 3 have their own cases, and every other value reaches
        // ServiceInfoLoginFragment.onError with the value cast to ErrorType.
        switch (this.selector) {
            case 0:
                InvoiceAnnotationFragment.onAnnotationLoadResult((InvoiceAnnotationFragment) this.target, (HttpResult) obj);
                return;
            case 1:
                FineSearchFragment.onSearchResult((FineSearchFragment) this.target, (HttpResult) obj);
                return;
            case 2:
                InactiveDetailsTicketFragment.onLoadingChanged((InactiveDetailsTicketFragment) this.target, (Boolean) obj);
                return;
            case 3:
                TransitTicketBuyPassCartFragment.onProfileValidationAccess((TransitTicketBuyPassCartFragment) this.target, (Boolean) obj);
                return;
            default:
                ServiceInfoLoginFragment.onError((ServiceInfoLoginFragment) this.target, (ErrorType) obj);
                return;
        }
    }
}
