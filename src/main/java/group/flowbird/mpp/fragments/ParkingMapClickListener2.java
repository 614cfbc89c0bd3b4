/*
 * Click forwarder for the parking map filters button and for paging list rows, chosen by kind.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.activities.MainActivity;
import group.flowbird.mpp.fragments.base_recycler.AbstractPagingRecyclerFragment;

public final class ParkingMapClickListener2 implements View.OnClickListener {
    public final int kind;
    /**
     * Kind 0 expects a MainActivity here; other kinds expect the AbstractPagingRecyclerFragment
     * that owns the row.
     */
    public final Object needed;
    /**
     * Kind 0 expects the ParkingMapFragment; other kinds expect the row's ViewHolder.
     */
    public final Object owner;

    public ParkingMapClickListener2(int i, Object obj, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.needed = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.needed;
        Object obj2 = this.owner;
        switch (i) {
            case 0:
                // The map handler takes the activity before the fragment, the reverse of the row
                // handler's argument order, so needed is passed first here.
                ParkingMapFragment.forwardFiltersClick((MainActivity) obj, (ParkingMapFragment) obj2, view);
                return;
            default:
                AbstractPagingRecyclerFragment.ViewHolder.onItemClick((AbstractPagingRecyclerFragment.ViewHolder) obj2, (AbstractPagingRecyclerFragment) obj, view);
                return;
        }
    }
}
