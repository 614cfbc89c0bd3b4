/*
 * Routes each LiveData value to one of five static fragment handlers, chosen by an integer fixed
 * when the observer is built. The constructor pairs that selector with the fragment that owns the
 * handler. onChanged then casts both the fragment and the incoming value to the types the chosen
 * handler expects and forwards them. The selector must match the kind of fragment passed in, or
 * the cast throws ClassCastException on the first emitted value.
 */
package group.flowbird.mpp.fragments.account.invoice;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.fragments.account.HeaderAbstractFragment;
import group.flowbird.mpp.fragments.directDebit.DirectDebitValidationFragment;
import group.flowbird.mpp.fragments.more.FineSearchFragment;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.services.ServiceSuccessLoginFragment;
import group.flowbird.transit.viewmodel.ServiceSuccessLoginViewModel;

import java.util.List;

public final class InvoiceMultiObserver implements Observer {
    /**
     * Chooses the handler: 0 to 3 pick a listed case, and any other value, such as 4 or -1, falls
     * to the default branch.
     */
    public final int selector;
    public final HeaderAbstractFragment target;

    public InvoiceMultiObserver(HeaderAbstractFragment headerAbstractFragment, int i) {
        this.selector = i;
        this.target = headerAbstractFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Each branch returns right after its call, so exactly one handler runs for each emitted
        // value.
        switch (this.selector) {
            case 0:
                InvoiceAnnotationFragment.onAnnotationSaveResult((InvoiceAnnotationFragment) this.target, (HttpResult) obj);
                return;
            case 1:
                DirectDebitValidationFragment.onItemsLoaded((DirectDebitValidationFragment) this.target, (List) obj);
                return;
            case 2:
                FineSearchFragment.onFinesResult((FineSearchFragment) this.target, (HttpResult) obj);
                return;
            case 3:
                TransitTicketBuyPassCartFragment.onMaasFlagUpdateAccess((TransitTicketBuyPassCartFragment) this.target, (Boolean) obj);
                return;
            default:
                ServiceSuccessLoginFragment.onPersonalInfo((ServiceSuccessLoginFragment) this.target, (ServiceSuccessLoginViewModel.ShortPersonalInfo) obj);
                return;
        }
    }
}
