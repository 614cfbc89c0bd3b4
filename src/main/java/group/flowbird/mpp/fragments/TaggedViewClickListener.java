/*
 * Sends a view click, with two stored objects, to one of three static handlers chosen by an index.
 * The meaning and type of first and second change with the index, so a caller must supply them in
 * the order that its branch casts them.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.activities.EPurseActivity;
import group.flowbird.mpp.activities.MainActivity;
import group.flowbird.mpp.fragments.base_recycler.AbstractRecyclerViewFragment;
import group.flowbird.mpp.fragments.epurse.OperationTypeDialog;

import kotlin.jvm.functions.Function1;

/**
 * View click listener that forwards the click and its two stored objects to the handler selected
 * by {@link #index}.
 */
public final class TaggedViewClickListener implements View.OnClickListener {

    /**
     * 0 selects the add-vehicle handler on the map, 1 the recycler-row item click, and any other
     * value the e-purse operation-type handler.
     */
    public final int index;
    /**
     * This is a ParkingMapFragment for index 0, a Kotlin Function1 for index 1 and an
     * OperationTypeDialog otherwise.
     */
    public final Object first;
    /**
     * This is a MainActivity for index 0, a ViewHolder for index 1 and an EPurseActivity
     * otherwise.
     */
    public final Object second;

    public TaggedViewClickListener(int index, Object first, Object second) {
        this.index = index;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                // The handler takes second before first: the MainActivity comes first in the call
                // and the ParkingMapFragment second.
                ParkingMapFragment.forwardAddVehicleClick((MainActivity) second, (ParkingMapFragment) first, view);
                break;
            case 1:
                // Here the callback is stored in first and the row's ViewHolder in second, and the
                // clicked view is passed last.
                AbstractRecyclerViewFragment.ViewHolder.onItemClick((Function1) this.first, (AbstractRecyclerViewFragment.ViewHolder)second, view);
                break;
            default:
                OperationTypeDialog.forwardAllClick((OperationTypeDialog) first, (EPurseActivity) second, view);
                break;
        }
    }
}
