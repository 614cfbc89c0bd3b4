/*
 * Observes order confirmations and passes each one, with the view binding and fragment captured at
 * construction, to the top-up fragment's confirmation handler.
 */
package group.flowbird.mpp.fragments.epurse;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.databinding.EpurseTopUpFragmentBinding;
import group.flowbird.mpp.model.order.json.OrderConfirmationJson;

// Forwards an observed order confirmation to the top-up fragment.
public final class EPurseTopUpObserver
    implements Observer {

    public final EPurseTopUpFragment fragment;
    public final EpurseTopUpFragmentBinding binding;

    /**
     * Takes the binding before the fragment, while the handler call takes the fragment first. Both
     * are stored once and reused for every change.
     */
    public EPurseTopUpObserver(EpurseTopUpFragmentBinding binding, EPurseTopUpFragment fragment) {
        this.fragment = fragment;
        this.binding = binding;
    }

    @Override
    public final void onChanged(Object value) {
        EpurseTopUpFragmentBinding binding = this.binding;
        OrderConfirmationJson confirmation = (OrderConfirmationJson)value;
        EPurseTopUpFragment.onTopUpConfirmationChanged(this.fragment, binding, confirmation);
    }
}
