/*
 * Binds a promotion's sheet: a LinearLayout root with a nested title header binding, a description
 * text and a get-it button. Both inflate overloads end in bind, which also works on a view
 * inflated elsewhere; every lookup runs once in the constructor.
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
import group.flowbird.mpp.R;

/** View binding of layout promotion_bottom_sheet (a promotion's sheet on the map), written by hand. */
public final class PromotionBottomSheetBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final PromotionTitleHeaderBinding titleHeader;
    public final TextView titleDescription;
    public final Button getItButton;

    private PromotionBottomSheetBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // The title header is an included layout, so its root is found by id and wrapped by
        // PromotionTitleHeaderBinding.
        this.titleHeader = PromotionTitleHeaderBinding.bind(rootView.findViewById(R.id.title_header));
        this.titleDescription = rootView.findViewById(R.id.title_description);
        this.getItButton = rootView.findViewById(R.id.get_it_button);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PromotionBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the view gets no parent-derived layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PromotionBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives layout params only; when attachToParent is true, parent must be
        // non-null for the addView below.
        View root = inflater.inflate(R.layout.promotion_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PromotionBottomSheetBinding bind(@NonNull View view) {
        // bind requires a LinearLayout root, otherwise the cast throws ClassCastException.
        return new PromotionBottomSheetBinding((LinearLayout) view);
    }
}
