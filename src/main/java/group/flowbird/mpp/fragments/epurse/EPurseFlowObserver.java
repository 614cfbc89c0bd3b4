/*
 * Observes LiveData values and forwards each to one of two fragment handlers together with one
 * stored extra object. Selector 0 passes a Boolean value and an activity to the e-purse top-up
 * flag handler. Any other selector passes an order confirmation and a stop-session view binding to
 * the Parkbee stop-session handler.
 */
package group.flowbird.mpp.fragments.epurse;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.databinding.FragmentParkbeStopSessionBinding;
import group.flowbird.mpp.fragments.payment.offstreet.parkbee.ParkbeeStopSessionFragment;
import group.flowbird.mpp.model.order.json.OrderConfirmationJson;
import group.flowbird.mpp.views.ManagedAbstractFragment;

// Routes an observed value to the fragment handler chosen by the selector.
public final class EPurseFlowObserver
    implements Observer {

    public final int selector;
    public final ManagedAbstractFragment fragment;
    public final Object extra;

    public EPurseFlowObserver(ManagedAbstractFragment fragment, Object extra, int selector) {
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
            // The Boolean cast keeps a null value as null rather than turning it into false.
            case 0:
                BaseEPurseTopUpFragment.onFlagChanged((BaseEPurseTopUpFragment)fragment,
                                          (AbstractActivity)extra, (Boolean)value);
                return;
            default:
                ParkbeeStopSessionFragment
                    .onOrderConfirmationChanged((ParkbeeStopSessionFragment)fragment,
                       (FragmentParkbeStopSessionBinding)extra, (OrderConfirmationJson)value);
        }
    }
}
