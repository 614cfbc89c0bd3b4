/*
 * Holds the add vehicle form: the toolbar, the plate and label inputs, and the included button
 * container. All are found in the private constructor, which inflate calls after inflating the
 * layout and, if asked, attaching it.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.R;

/** View binding of layout add_vehicle_fragment, written by hand. */
public final class AddVehicleFragmentBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final BToolbarBinding toolbar;
    /**
     * plateInput and labelInput are TextInputLayouts, so the entered text comes from their edit
     * texts and errors are shown on the layouts.
     */
    public final TextInputLayout plateInput;
    public final TextInputLayout labelInput;
    /**
     * A B9ButtonContainerBinding whose button field holds the Button itself; its root is only the
     * surrounding FrameLayout.
     */
    public final B9ButtonContainerBinding addVehicleButton;

    private AddVehicleFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        this.plateInput = rootView.findViewById(R.id.plateInput);
        this.labelInput = rootView.findViewById(R.id.labelInput);
        this.addVehicleButton = B9ButtonContainerBinding.bind(rootView.findViewById(R.id.addVehicleButton));
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddVehicleFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; the view is added afterwards, when
        // attachToParent is true and the parent is not null.
        View root = inflater.inflate(R.layout.add_vehicle_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new AddVehicleFragmentBinding((LinearLayout) root);
    }
}
