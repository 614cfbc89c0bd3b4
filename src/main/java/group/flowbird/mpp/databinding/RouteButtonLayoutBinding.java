/*
 * Binds the route button, a FrameLayout holding an image, a label and a background LinearLayout;
 * OnstreetBottomSheetButtonsBinding builds it through bind from its included route_button_layout.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout route_button_layout (the route button of a point of sale's sheet), written by hand. */
public final class RouteButtonLayoutBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final ImageView routeButtonImage;
    public final TextView routeButtonLabel;
    public final LinearLayout routeButtonBackground;

    /**
     * All three children are found once here, and later changes to the icon, text or background go
     * through these fields.
     */
    private RouteButtonLayoutBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.routeButtonImage = rootView.findViewById(R.id.route_button_image);
        this.routeButtonLabel = rootView.findViewById(R.id.route_button_label);
        this.routeButtonBackground = rootView.findViewById(R.id.route_button_background);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RouteButtonLayoutBinding bind(@NonNull View view) {
        // Callers must pass the included layout's root, and it must be a FrameLayout for the cast
        // to succeed.
        return new RouteButtonLayoutBinding((FrameLayout) view);
    }
}
