/*
 * Sends emitted values to one of two payment-screen handlers, casting the stored fragment and the
 * value by index. Index 0 handles tariff information, and every other index handles an order
 * confirmation for the EV payment fragment.
 */
package group.flowbird.mpp.fragments;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.model.order.json.OrderConfirmationJson;
import group.flowbird.mpp.parking.data.repository.model.TariffGeneralInfo;

/**
 * Observer that forwards each value and its fragment to the handler selected by {@link #index}.
 */
public final class FragmentTariffObserver implements Observer {

    /**
     * 0 selects the tariff handler, and any other value selects the EV order-confirmation handler.
     */
    public final int index;
    public final ScreenTrackAbstractFragment fragment;

    public FragmentTariffObserver(ScreenTrackAbstractFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object arg) {
        switch (this.index) {
            case 0:
                // Index 0 needs a BaseCircularPaymentFragment and a TariffGeneralInfo;
                // FragmentValueObserver index 0 sends the same types to
                // BaseCircularPaymentFragment.onTariffInfo instead.
                BaseCircularPaymentFragment$TariffInfoConsumer.onTariffInfoChanged((BaseCircularPaymentFragment) this.fragment, (TariffGeneralInfo) arg);
                break;
            default:
                // The fragment must be an EvCircularPaymentFragment, and the value an
                // OrderConfirmationJson.
                EvCircularPaymentFragment.onOrderConfirmation((EvCircularPaymentFragment) this.fragment, (OrderConfirmationJson)arg);
                break;
        }
    }
}
