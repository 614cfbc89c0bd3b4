/*
 * Binds the vehicle list screen: a FrameLayout root holding a toolbar sub-binding, a no-vehicles
 * sub-binding, a swipe-refresh layout, the vehicle RecyclerView and an action button. inflate
 * creates the tree, and the constructor resolves each part once by id.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import group.flowbird.mpp.R;

/** View binding of layout vehicle_list, written by hand. */
public final class VehicleListBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final BToolbarBinding toolbar;
    public final NoVehiclesBinding noVehiclesContainer;
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView rvVehicles;
    public final FloatingActionButton fabVehicleAction;

    private VehicleListBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        // The sub-binding receives the view with this id, so the layout must contain it for that
        // binding's fields to resolve.
        this.noVehiclesContainer = NoVehiclesBinding.bind(rootView.findViewById(R.id.noVehiclesContainer));
        this.swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        this.rvVehicles = rootView.findViewById(R.id.rvVehicles);
        this.fabVehicleAction = rootView.findViewById(R.id.fabVehicleAction);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VehicleListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vehicle_list, parent, false);
        // Unlike the other inflate methods here, a null parent is tolerated: with attachToParent
        // true and no parent, the root is simply returned unattached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // The layout root must be a FrameLayout, or this cast throws.
        return new VehicleListBinding((FrameLayout) root);
    }
}
