/*
 * Inflates the rate plan step and exposes its root along with two nested bindings, one for the
 * promo-code row and one for the continue button. The three-argument inflate is the only way in,
 * and it calls the constructor directly. The constructor binds both nested layouts once from their
 * ids.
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

/** View binding of layout fragment_rate_plan (the setup step's rate plans), written by hand. */
public final class FragmentRatePlanBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final RatePlanItemPromoCodeViewBinding promoCodeLayout;
    public final B9FloatingButtonBinding continueButton;

    private FragmentRatePlanBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // Each nested bind receives what findViewById returns, which is null if the id is missing
        // from this layout.
        this.promoCodeLayout = RatePlanItemPromoCodeViewBinding.bind(rootView.findViewById(R.id.promoCodeLayout));
        this.continueButton = B9FloatingButtonBinding.bind(rootView.findViewById(R.id.continueButton));
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRatePlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_rate_plan, parent, false);
        // If parent is null, attachToParent is ignored and the view stays detached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new FragmentRatePlanBinding((LinearLayout) root);
    }
}
