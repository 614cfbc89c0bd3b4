/*
 * Holds the views of the parking eligibility screen: a toolbar, an account banner, a header, a
 * product count text with minus, plus and edit controls, and a floating bottom button. inflate
 * builds the layout and may attach it, and the private constructor resolves each view by id once,
 * so callers read fields instead of searching the tree.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import group.flowbird.mpp.R;

/** View binding of layout parking_eligibility_fragment, written by hand. */
public final class ParkingEligibilityFragmentBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final BToolbarBinding toolbar;
    public final InvoiceBannerSettingsBinding accountNotCompletedBannerView;
    public final TextView headerTextView;
    public final TextView tvNumberOfProduct;
    public final LinearLayout grpEligibilityEdit;
    public final FloatingActionButton btnMinus;
    public final FloatingActionButton btnPlus;
    public final Button btnEdit;
    public final B9FloatingButtonBinding floatingBottomButton;

    private ParkingEligibilityFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // The toolbar, banner and bottom button come from included layouts; each is wrapped in its
        // own binding class, which needs the included root present under that id.
        this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        this.accountNotCompletedBannerView = InvoiceBannerSettingsBinding.bind(rootView.findViewById(R.id.accountNotCompletedBannerView));
        this.headerTextView = rootView.findViewById(R.id.headerTextView);
        this.tvNumberOfProduct = rootView.findViewById(R.id.tvNumberOfProduct);
        this.grpEligibilityEdit = rootView.findViewById(R.id.grpEligibilityEdit);
        this.btnMinus = rootView.findViewById(R.id.btnMinus);
        this.btnPlus = rootView.findViewById(R.id.btnPlus);
        this.btnEdit = rootView.findViewById(R.id.btnEdit);
        this.floatingBottomButton = B9FloatingButtonBinding.bind(rootView.findViewById(R.id.floatingBottomButton));
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ParkingEligibilityFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching, so the parent only supplies layout params;
        // the addView below attaches, and only when a parent was given.
        View root = inflater.inflate(R.layout.parking_eligibility_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        return new ParkingEligibilityFragmentBinding((LinearLayout) root);
    }
}
