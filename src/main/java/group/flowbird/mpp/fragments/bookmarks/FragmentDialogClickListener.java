/*
 * Serves as a dialog click listener holding a fragment, a parcelable item and an integer selector,
 * all fixed at construction. On each click it passes them, plus the dialog and the button index,
 * to a static handler. Selector 0 sends the click to the bookmark list handler with the item cast
 * to Bookmark. Every other value sends it to the vehicle list handler with the item cast to
 * IdentifiedVehicle.
 */
package group.flowbird.mpp.fragments.bookmarks;

import android.content.DialogInterface;
import android.os.Parcelable;

import group.flowbird.mpp.fragments.account.HeaderAbstractFragment;
import group.flowbird.mpp.fragments.vehicles.UpdatePlateVehicleListFragment;
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark;
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle;

// Routes a dialog click to the fragment handler chosen by the selector.
public final class FragmentDialogClickListener
    implements DialogInterface.OnClickListener {

    /**
     * Any value other than 0 falls to the vehicle branch, so for example 1 and -5 behave alike.
     */
    public final int selector;
    public final HeaderAbstractFragment fragment;
    public final Parcelable item;

    public FragmentDialogClickListener(HeaderAbstractFragment fragment, Parcelable item, int selector) {
        this.selector = selector;
        this.fragment = fragment;
        this.item = item;
    }

    /**
     * Nothing checks the fragment and item types until this point. A fragment or item of the wrong
     * type for the selector throws ClassCastException at click time, not at construction. A null
     * item or fragment casts without error and reaches the handler as null.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int selector = this.selector;
        Parcelable item = this.item;
        HeaderAbstractFragment fragment = this.fragment;

        switch (selector) {
            case 0:
                BookmarkListFragment.onBookmarkDialogClick((BookmarkListFragment)fragment, (Bookmark)item, dialog, which);
                return;
            default:
                UpdatePlateVehicleListFragment.onVehicleDialogClick((UpdatePlateVehicleListFragment)fragment, (IdentifiedVehicle)item, dialog, which);
                return;
        }
    }
}
