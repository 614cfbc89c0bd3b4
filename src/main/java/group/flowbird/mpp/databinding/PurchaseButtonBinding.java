package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;
import group.flowbird.mpp.translation.model.MTextView;

/** View binding of layout purchase_button (the pay screens' purchase button), written by hand. */
public final class PurchaseButtonBinding implements ViewBinding {

    @NonNull
    public final LinearLayout buttonLayout;

    /** The button's label (its buttonText view). */
    @NonNull
    public final MTextView payButtonText;

    private PurchaseButtonBinding(LinearLayout rootView) {
        this.buttonLayout = rootView;
        this.payButtonText = rootView.findViewById(R.id.buttonText);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return buttonLayout;
    }

    @NonNull
    public static PurchaseButtonBinding bind(@NonNull View view) {
        return new PurchaseButtonBinding((LinearLayout) view);
    }
}
