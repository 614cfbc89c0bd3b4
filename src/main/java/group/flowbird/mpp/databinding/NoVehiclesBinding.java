package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of layout no_vehicles (the empty vehicle list's message, included), written by hand. */
public final class NoVehiclesBinding implements ViewBinding {

    private final LinearLayout rootView;

    private NoVehiclesBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NoVehiclesBinding bind(@NonNull View view) {
        return new NoVehiclesBinding((LinearLayout) view);
    }
}
