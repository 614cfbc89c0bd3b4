/*
 * Observes LiveData values for one of two fragments, chosen by the selector given at construction.
 * Selector 0 hands the value, as a LegalEntity, to the direct debit validation fragment. Any other
 * selector hands it, as a Finalization, to the transit pass cart fragment. Each branch casts both
 * the stored fragment and the incoming value to the types its handler takes.
 */
package group.flowbird.mpp.fragments.directDebit;

import androidx.lifecycle.Observer;

import lordeno.response.model.Finalization;

import group.flowbird.mpp.fragments.account.HeaderAbstractFragment;
import group.flowbird.mpp.model.directDebit.LegalEntity;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;

// Routes an observed value to the fragment handler chosen by the selector.
public final class DirectDebitFragmentObserver
    implements Observer {

    public final int selector;
    public final HeaderAbstractFragment fragment;

    public DirectDebitFragmentObserver(HeaderAbstractFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    /**
     * A null emission casts without error and reaches the chosen handler as null.
     */
    @Override
    public final void onChanged(Object value) {
        int selector = this.selector;
        HeaderAbstractFragment fragment = this.fragment;

        switch (selector) {
            case 0:
                DirectDebitValidationFragment.onLegalEntityChanged((DirectDebitValidationFragment)fragment,
                                                (LegalEntity)value);
                return;

            default:
                TransitTicketBuyPassCartFragment
                    .onFinalizationReadyAccess((TransitTicketBuyPassCartFragment)fragment,
                                               (Finalization)value);
        }
    }
}
