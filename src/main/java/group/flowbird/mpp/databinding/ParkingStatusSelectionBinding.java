/*
 * Gives typed access to the root LinearLayout of the parking status selection layout; no child
 * views are bound, so callers find children themselves or use only the root.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import group.flowbird.mpp.R;

/** View binding of layout parking_status_selection, written by hand. */
public final class ParkingStatusSelectionBinding implements ViewBinding {

    private final LinearLayout rootView;

    private ParkingStatusSelectionBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ParkingStatusSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true and a null parent, nothing is added and the view is returned
        // detached.
        View root = inflater.inflate(R.layout.parking_status_selection, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new ParkingStatusSelectionBinding((LinearLayout) root);
    }
}
