/*
 * Adapts LiveData emissions to one of two static fragment handlers. Kind picks the handler, and
 * the emitted value is cast to either a HashMap of filters or a Doors object.
 */
package group.flowbird.mpp.fragments;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.databinding.FragmentMapFiltersBinding;
import group.flowbird.mpp.databinding.FragmentParkbeeStartSessionBinding;
import group.flowbird.mpp.fragments.payment.offstreet.parkbee.ParkbeeStartSessionFragment;
import group.flowbird.mpp.model.pojo.map.pos.Doors;

import java.util.HashMap;

public final class MapFiltersObserver implements Observer {
    public final int kind;
    public final Object owner;
    public final Object needed;

    public MapFiltersObserver(int i, Object obj, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.needed = obj2;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.kind;
        Object obj2 = this.needed;
        // The two branches read the stored pair in opposite roles. For kind 0, owner must be the
        // FragmentMapFiltersBinding and needed the ArriveFiltersFragment, while the default branch
        // expects owner to be the ParkbeeStartSessionFragment and needed its binding. Swapping
        // them at construction fails with ClassCastException on the first emission.
        Object obj3 = this.owner;
        switch (i) {
            case 0:
                ArriveFiltersFragment.onFiltersChanged((FragmentMapFiltersBinding) obj3, (ArriveFiltersFragment) obj2, (HashMap) obj);
                return;
            default:
                ParkbeeStartSessionFragment.onDoorsChanged((ParkbeeStartSessionFragment) obj3, (FragmentParkbeeStartSessionBinding) obj2, (Doors) obj);
                return;
        }
    }
}
