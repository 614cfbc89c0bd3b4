/*
 * Inflates the bottom-sheet controls layout and keeps direct references to its surface, the
 * reservation start and end rows, the mode and action buttons, and the parking-suspended message.
 * Instances are created only by the three-argument inflate; there is no bind, so an already
 * inflated view cannot be wrapped. The constructor resolves all eleven children by id in one pass,
 * so the fields show the tree as it was at inflation.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import group.flowbird.mpp.R;

/** View binding of layout bottom_sheet_controls_view, written by hand. */
public final class BottomSheetControlsViewBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final LinearLayout cvSurface;
    public final LinearLayout groupReservationTime;
    public final TextView tvStartTimeTitle;
    public final TextView tvStartTimeValue;
    public final TextView tvEndTimeTitle;
    public final TextView tvEndTimeValue;
    public final Button btnExitMode;
    public final Button btnReservMode;
    public final Button btnReserv;
    public final Button btnPark;
    public final TextView tvParkSuspended;

    /**
     * Lookups run once here. A child missing from the layout leaves its field null. A child of
     * another type throws ClassCastException on assignment, because the generic findViewById
     * result is cast to the field type.
     */
    private BottomSheetControlsViewBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.cvSurface = rootView.findViewById(R.id.cvSurface);
        this.groupReservationTime = rootView.findViewById(R.id.groupReservationTime);
        this.tvStartTimeTitle = rootView.findViewById(R.id.tvStartTimeTitle);
        this.tvStartTimeValue = rootView.findViewById(R.id.tvStartTimeValue);
        this.tvEndTimeTitle = rootView.findViewById(R.id.tvEndTimeTitle);
        this.tvEndTimeValue = rootView.findViewById(R.id.tvEndTimeValue);
        this.btnExitMode = rootView.findViewById(R.id.btnExitMode);
        this.btnReservMode = rootView.findViewById(R.id.btnReservMode);
        this.btnReserv = rootView.findViewById(R.id.btnReserv);
        this.btnPark = rootView.findViewById(R.id.btnPark);
        this.tvParkSuspended = rootView.findViewById(R.id.tvParkSuspended);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetControlsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params, but the inflater never attaches the view. If
        // attachToParent is true and parent is null, the view stays detached instead of failing.
        View root = inflater.inflate(R.layout.bottom_sheet_controls_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // The inflated root must be a FrameLayout, or this cast throws ClassCastException.
        return new BottomSheetControlsViewBinding((FrameLayout) root);
    }
}
