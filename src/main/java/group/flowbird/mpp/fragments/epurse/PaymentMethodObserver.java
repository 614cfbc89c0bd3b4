/*
 * Observes LiveData values and forwards each to one of two fragment handlers together with one
 * stored extra object. Selector 0 gives the raw value and an EPurseActivity to the e-purse top-up
 * handler. Any other selector gives a List and a stored token response model to the save payment
 * method fragment.
 */
package group.flowbird.mpp.fragments.epurse;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.activities.EPurseActivity;
import group.flowbird.mpp.fragments.save_payment_method.SavePaymentMethodFragment;
import group.flowbird.mpp.model.models.UpdateTokenRespModel;
import group.flowbird.mpp.views.ManagedAbstractFragment;

import java.util.List;

// Routes an observed value to the fragment handler chosen by the selector.
public final class PaymentMethodObserver
    implements Observer {

    public final int selector;
    public final ManagedAbstractFragment fragment;
    /**
     * Holds an EPurseActivity for selector 0 and an UpdateTokenRespModel otherwise.
     */
    public final Object extra;

    public PaymentMethodObserver(ManagedAbstractFragment fragment, Object extra, int selector) {
        this.selector = selector;
        this.fragment = fragment;
        this.extra = extra;
    }

    @Override
    public final void onChanged(Object value) {
        int selector = this.selector;
        ManagedAbstractFragment fragment = this.fragment;
        Object extra = this.extra;

        switch (selector) {
            case 0:
                // Selector 0 passes the value without a cast, so this branch does not fail on the
                // value's type.
                EPurseTopUpFragment.onTopUpValueChanged((EPurseTopUpFragment)fragment,
                                      (EPurseActivity)extra, value);
                return;
            default:
                SavePaymentMethodFragment.onPaymentMethodsListChanged((SavePaymentMethodFragment)fragment,
                                            (UpdateTokenRespModel)extra, (List)value);
        }
    }
}
