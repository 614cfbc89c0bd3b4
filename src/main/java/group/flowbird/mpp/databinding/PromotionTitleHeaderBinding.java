/*
 * Wraps the title line of a promotion sheet, a FrameLayout root with one text view, and is built
 * only through bind, as PromotionBottomSheetBinding does.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout promotion_title_header (the title line of a promotion's sheet), written by hand. */
public final class PromotionTitleHeaderBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final TextView primaryText;

    private PromotionTitleHeaderBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.primaryText = rootView.findViewById(R.id.primary_text);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PromotionTitleHeaderBinding bind(@NonNull View view) {
        // The view must be a FrameLayout; the primary text is then looked up beneath it.
        return new PromotionTitleHeaderBinding((FrameLayout) view);
    }
}
