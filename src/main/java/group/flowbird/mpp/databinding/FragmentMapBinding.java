/*
 * Inflates or wraps the map screen. It collects the marker loading indicator, bottom sheet,
 * bookmarks button, blocked-user message, three banner views and the chooser container. It also
 * holds two nested bindings, one for the bottom button row and one for the side buttons. Both
 * inflate overloads go through bind, and the constructor builds the nested bindings from their
 * included roots, so one object reaches every map control.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;
import group.flowbird.mpp.views.BannerView;
import group.flowbird.mpp.views.CustomBottomSheet;

/** View binding of layout fragment_map (the parking map), written by hand. */
public final class FragmentMapBinding implements ViewBinding {

    private final ConstraintLayout rootView;
    public final ProgressBar markersLoadingProgress;
    public final CustomBottomSheet bottomSheet;
    public final ImageView bookmarksButton;
    public final TextView userBlockedMessage;
    public final BannerView emailVerifyView;
    public final BannerView phoneVerifyView;
    public final BannerView accountSetupView;
    public final FrameLayout mapChoosersContainer;
    public final MapBottomButtonsBinding bottomButtons;
    public final MapButtonsLayoutBinding buttonsLayout;

    private FragmentMapBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.markersLoadingProgress = rootView.findViewById(R.id.markers_loading_progress);
        this.bottomSheet = rootView.findViewById(R.id.bottom_sheet);
        this.bookmarksButton = rootView.findViewById(R.id.bookmarks_button);
        this.userBlockedMessage = rootView.findViewById(R.id.user_blocked_message);
        this.emailVerifyView = rootView.findViewById(R.id.email_verify_view);
        this.phoneVerifyView = rootView.findViewById(R.id.phone_verify_view);
        this.accountSetupView = rootView.findViewById(R.id.account_setup_view);
        this.mapChoosersContainer = rootView.findViewById(R.id.map_choosers_container);
        // MapBottomButtonsBinding.bind casts the child to LinearLayout, and its constructor calls
        // findViewById on it at once. If bottom_buttons is absent, the null passes the cast and
        // construction fails with NullPointerException. The same applies to buttons_layout on the
        // next line.
        this.bottomButtons = MapBottomButtonsBinding.bind(rootView.findViewById(R.id.bottom_buttons));
        this.buttonsLayout = MapButtonsLayoutBinding.bind(rootView.findViewById(R.id.buttons_layout));
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_map, parent, false);
        // If attachToParent is true, parent must be non-null, because addView is called without a
        // null check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMapBinding bind(@NonNull View view) {
        // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
        return new FragmentMapBinding((ConstraintLayout) view);
    }
}
