/*
 * Observes LiveData values and forwards each to one of two fragment handlers together with one
 * stored extra object. Selector 0 sends an order confirmation with an activity to the e-purse
 * top-up handler. Any other selector sends a Doors value with a stop-session view binding to the
 * Parkbee stop-session handler.
 */
package group.flowbird.mpp.fragments.epurse;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.databinding.FragmentParkbeStopSessionBinding;
import group.flowbird.mpp.fragments.payment.offstreet.parkbee.ParkbeeStopSessionFragment;
import group.flowbird.mpp.model.order.json.OrderConfirmationJson;
import group.flowbird.mpp.model.pojo.map.pos.Doors;
import group.flowbird.mpp.views.ManagedAbstractFragment;

// Routes an observed value to the fragment handler chosen by the selector.
public final class EPurseOrderObserver
    implements Observer {

    public final int selector;
    public final ManagedAbstractFragment fragment;
    /**
     * Holds an AbstractActivity for selector 0 and a FragmentParkbeStopSessionBinding otherwise.
     * Storing the wrong one for the selector throws ClassCastException on the first change, not at
     * construction.
     */
    public final Object extra;

    public EPurseOrderObserver(ManagedAbstractFragment fragment, Object extra, int selector) {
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
                BaseEPurseTopUpFragment.onOrderConfirmationReceived((BaseEPurseTopUpFragment)fragment,
                                          (AbstractActivity)extra, (OrderConfirmationJson)value);
                return;
            default:
                ParkbeeStopSessionFragment.onDoorsChanged((ParkbeeStopSessionFragment)fragment,
                                             (FragmentParkbeStopSessionBinding)extra, (Doors)value);
        }
    }
}
