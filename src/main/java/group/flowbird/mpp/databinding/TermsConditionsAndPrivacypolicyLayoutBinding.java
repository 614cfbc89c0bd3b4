/*
 * Binds the terms and privacy screen: a LinearLayout root with an included EULA block and a
 * floating bottom button, each wrapped in its own binding. inflate builds it and may attach it.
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

/** View binding of layout terms_conditions_and_privacypolicy_layout, written by hand. */
public final class TermsConditionsAndPrivacypolicyLayoutBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout container;
    public final EulaLayoutBinding eulaLayout;
    public final B9FloatingButtonBinding floatingBottomButton;

    private TermsConditionsAndPrivacypolicyLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // container is the root itself, not a child, so container and getRoot return the same
        // LinearLayout, and views added to container land directly in the root.
        this.container = rootView;
        // Both nested bindings need their included roots present under these ids, since each bind
        // looks up children beneath that root.
        this.eulaLayout = EulaLayoutBinding.bind(rootView.findViewById(R.id.eulaLayout));
        this.floatingBottomButton = B9FloatingButtonBinding.bind(rootView.findViewById(R.id.floatingBottomButton));
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TermsConditionsAndPrivacypolicyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives layout params only; attaching happens below when requested and a parent
        // exists.
        View root = inflater.inflate(R.layout.terms_conditions_and_privacypolicy_layout, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new TermsConditionsAndPrivacypolicyLayoutBinding((LinearLayout) root);
    }
}
