/*
 * Binds the payment methods list screen, a FrameLayout root holding a shared toolbar and a
 * floating action button. inflate creates the view and may attach it, then the constructor
 * resolves both children once.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import group.flowbird.mpp.R;

/** View binding of layout payment_methods_list_fragment, written by hand. */
public final class PaymentMethodsListFragmentBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final BToolbarBinding toolbar;
    public final FloatingActionButton floatingButton;

    private PaymentMethodsListFragmentBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // The toolbar is an included layout wrapped by BToolbarBinding, while the floating button
        // is a plain view found directly.
        this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        this.floatingButton = rootView.findViewById(R.id.floatingButton);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentMethodsListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; addView attaches when attachToParent is set and
        // parent is non-null.
        View root = inflater.inflate(R.layout.payment_methods_list_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new PaymentMethodsListFragmentBinding((FrameLayout) root);
    }
}
