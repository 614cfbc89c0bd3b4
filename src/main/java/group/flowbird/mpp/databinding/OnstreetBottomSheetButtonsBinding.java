/*
 * Wraps the on-street sheet's button row, a LinearLayout root, and keeps its continue button and a
 * nested route-button binding so callers skip repeated view lookups. Both inflate overloads end in
 * bind, which casts the root and runs the constructor, where every lookup happens once.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout onstreet_bottom_sheet_buttons (the on-street sheet's buttons), written by hand. */
public final class OnstreetBottomSheetButtonsBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final Button continueButton;
    public final RouteButtonLayoutBinding routeButtonLayout;

    private OnstreetBottomSheetButtonsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.continueButton = rootView.findViewById(R.id.continue_button);
        // The route button is an included layout, so its root is found by id and handed to
        // RouteButtonLayoutBinding.bind, which looks up its own children.
        this.routeButtonLayout = RouteButtonLayoutBinding.bind(rootView.findViewById(R.id.route_button_layout));
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnstreetBottomSheetButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand with no parent: the view gets no parent-derived layout params and is never
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnstreetBottomSheetButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the inflater build layout params for
        // that parent without adding the view; when attachToParent is true, parent must be
        // non-null for the addView below.
        View root = inflater.inflate(R.layout.onstreet_bottom_sheet_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnstreetBottomSheetButtonsBinding bind(@NonNull View view) {
        // The view must be a LinearLayout, else the cast throws ClassCastException.
        return new OnstreetBottomSheetButtonsBinding((LinearLayout) view);
    }
}
