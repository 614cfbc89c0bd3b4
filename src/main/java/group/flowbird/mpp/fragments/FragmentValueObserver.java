/*
 * Lets one raw Observer class serve seven LiveData subscriptions whose stored target is not always
 * a fragment. The index fixed at construction picks the static handler and the casts for both the
 * target and each emitted value. Because target is an Object, it can hold a view binding as well
 * as fragments, and any mismatch appears only as a ClassCastException when a value arrives.
 */
package group.flowbird.mpp.fragments;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;

import group.flowbird.mpp.databinding.FragmentPedestrianDoorSelectionBinding;
import group.flowbird.mpp.fragments.account.productOrder.AccountProductOrderCartFragment;
import group.flowbird.mpp.fragments.account.vehicle.EditVehicleFragment;
import group.flowbird.mpp.fragments.offstreet.parkbee.PedestrianDoorSelectionFragment;
import group.flowbird.mpp.fragments.vehicles.EditVehicleListFragment;
import group.flowbird.mpp.model.pojo.map.pos.Doors;
import group.flowbird.mpp.parking.data.repository.model.TariffGeneralInfo;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.transit.fragment.TransitParametersFragment;
import group.flowbird.transit.fragment.details.TransfolioActiveDetailsTicketFragment;

import kotlin.Unit;

/**
 * Observer that forwards each value and its stored target to the handler selected by {@link #index}.
 */
public final class FragmentValueObserver implements Observer {

    /**
     * The argument order is target and then index, which is the reverse of the field declarations
     * below but matches FragmentPositiveClickListener.
     */
    public FragmentValueObserver(Object arg, int index) {
        this.index = index;
        this.target = arg;
    }

    public final int index;
    /**
     * Typed as Object rather than ScreenTrackAbstractFragment because index 3 stores a view
     * binding instead of a fragment.
     */
    public final Object target;

    @Override
    public final void onChanged(Object arg) {
        // 0 to 5 select specific handlers, and any other value, such as 6 or -1, selects the
        // personal-info visibility handler.
        switch (this.index) {
            case 0:
                BaseCircularPaymentFragment.onTariffInfo((BaseCircularPaymentFragment)this.target, (TariffGeneralInfo)arg);
                break;
            case 1:
                // Indices 1 and 4 both take HttpResult values, but for different fragment classes.
                AccountProductOrderCartFragment.onCartResult((AccountProductOrderCartFragment)this.target, (HttpResult)arg);
                break;
            case 2:
                // Index 2 expects Kotlin's Unit, so the value carries no information beyond the
                // fact that it was emitted.
                EditVehicleFragment.onVehicleSaved((EditVehicleFragment)this.target, (Unit)arg);
                break;
            case 3:
                // Here the target must be a FragmentPedestrianDoorSelectionBinding and the value a
                // Doors object.
                PedestrianDoorSelectionFragment.onDoorsChanged((FragmentPedestrianDoorSelectionBinding)this.target, (Doors)arg);
                break;
            case 4:
                EditVehicleListFragment.onVehicleUpdateResult((EditVehicleListFragment)this.target, (HttpResult)arg);
                break;
            case 5:
                TransitParametersFragment.onProductChanged((TransitParametersFragment) this.target, (Product) arg);
                break;
            default:
                // The value is cast to Boolean without unboxing, so a null is passed on as null.
                TransfolioActiveDetailsTicketFragment.forwardPersonalInfoVisibility((TransfolioActiveDetailsTicketFragment) this.target, (Boolean) arg);
                break;
        }
    }
}
