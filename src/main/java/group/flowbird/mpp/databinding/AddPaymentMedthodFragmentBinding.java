/*
 * Holds the add payment method screen's views: a toolbar, a header and the included container of
 * method buttons, each wrapped in its own binding when the private constructor runs from inflate.
 * The buttons are reached through addPaymentMethodContainer, not directly.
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

/** View binding of layout add_payment_medthod_fragment, written by hand. */
public final class AddPaymentMedthodFragmentBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final BToolbarBinding toolbar;
    public final HeaderTextViewBinding headerTextView;
    public final AddPaymentMethodContainerBinding addPaymentMethodContainer;

    private AddPaymentMedthodFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        this.headerTextView = HeaderTextViewBinding.bind(rootView.findViewById(R.id.header_text));
        // The included container is found by its include id; its root must be a LinearLayout, or
        // the cast in AddPaymentMethodContainerBinding.bind fails.
        this.addPaymentMethodContainer = AddPaymentMethodContainerBinding.bind(rootView.findViewById(R.id.addPaymentMethodContainer));
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddPaymentMedthodFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; the view is added afterwards, when
        // attachToParent is true and the parent is not null.
        View root = inflater.inflate(R.layout.add_payment_medthod_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new AddPaymentMedthodFragmentBinding((LinearLayout) root);
    }
}
