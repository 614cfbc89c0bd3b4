/*
 * Observes LiveData values for one of two fragments and carries two extra objects whose types
 * depend on the selector. With selector 0 the extras are an activity and an order confirmation,
 * and the value is a payment method passed to the e-purse top-up handler. With any other selector
 * the extras are a stop-session view binding and a result activity, and the value is a data state
 * passed to the Parkbee stop-session handler. The constructor takes the selector last, after the
 * fragment and both extras.
 */
package group.flowbird.mpp.fragments.epurse;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.activities.ResultActivity;
import group.flowbird.mpp.databinding.FragmentParkbeStopSessionBinding;
import group.flowbird.mpp.fragments.payment.offstreet.parkbee.ParkbeeStopSessionFragment;
import group.flowbird.mpp.model.models.PaymentMethodModel;
import group.flowbird.mpp.model.order.json.OrderConfirmationJson;
import group.flowbird.mpp.rest.DataState;
import group.flowbird.mpp.views.ManagedAbstractFragment;

// Routes an observed value to the fragment handler chosen by the selector.
public final class EPurseDualObserver
    implements Observer {

    public final int selector;
    public final ManagedAbstractFragment fragment;
    /**
     * Holds an AbstractActivity for selector 0 but a view binding otherwise, so only the selector
     * fixes what it means.
     */
    public final Object context;
    /**
     * Holds an OrderConfirmationJson for selector 0 and a ResultActivity for any other selector.
     * Both context and payload are captured once at construction and reused on every change.
     */
    public final Object payload;

    public EPurseDualObserver(ManagedAbstractFragment fragment, Object context,
                               Object payload, int selector) {
        this.selector = selector;
        this.fragment = fragment;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final void onChanged(Object value) {
        int selector = this.selector;
        ManagedAbstractFragment fragment = this.fragment;
        Object context = this.context;
        Object payload = this.payload;

        switch (selector) {
            case 0:
                BaseEPurseTopUpFragment.onPaymentMethodChanged((BaseEPurseTopUpFragment)fragment,
                                          (AbstractActivity)context, (OrderConfirmationJson)payload,
                                          (PaymentMethodModel)value);
                return;
            default:
                ParkbeeStopSessionFragment
                    .onDataStateChanged((ParkbeeStopSessionFragment)fragment,
                       (FragmentParkbeStopSessionBinding)context, (ResultActivity)payload,
                       (DataState)value);
        }
    }
}
