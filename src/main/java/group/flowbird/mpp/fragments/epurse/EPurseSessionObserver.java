/*
 * Observes LiveData values and forwards each to one of two fragment handlers together with one
 * stored extra object. Selector 0 sends a List to the e-purse top-up handler along with an
 * EPurseActivity. Any other selector sends an order confirmation to the Parkbee start-session
 * handler along with its view binding.
 */
package group.flowbird.mpp.fragments.epurse;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.activities.EPurseActivity;
import group.flowbird.mpp.databinding.FragmentParkbeeStartSessionBinding;
import group.flowbird.mpp.fragments.payment.offstreet.parkbee.ParkbeeStartSessionFragment;
import group.flowbird.mpp.model.order.json.OrderConfirmationJson;
import group.flowbird.mpp.views.ManagedAbstractFragment;

import java.util.List;

// Routes an observed value to the fragment handler chosen by the selector.
public final class EPurseSessionObserver
    implements Observer {

    public final int selector;
    public final ManagedAbstractFragment fragment;
    public final Object extra;

    public EPurseSessionObserver(ManagedAbstractFragment fragment, Object extra, int selector) {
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
                // The value is cast to a raw List, so its element type is not checked here and a
                // wrong element type would surface only inside the handler.
                EPurseTopUpFragment.onTopUpListChanged((EPurseTopUpFragment)fragment,
                                      (EPurseActivity)extra, (List)value);
                return;
            default:
                ParkbeeStartSessionFragment
                    .onStartOrderConfirmation((ParkbeeStartSessionFragment)fragment,
                       (FragmentParkbeeStartSessionBinding)extra, (OrderConfirmationJson)value);
        }
    }
}
