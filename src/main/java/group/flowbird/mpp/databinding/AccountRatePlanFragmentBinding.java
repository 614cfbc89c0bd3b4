/*
 * Holds the rate plan layout's views, looked up once in the private constructor that inflate
 * calls. The toolbar and the header text are wrapped in their own bindings, and the root is also
 * exposed as container for callers that add views to it.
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

/** View binding of layout account_rate_plan_fragment, written by hand. */
public final class AccountRatePlanFragmentBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout container;
    public final BToolbarBinding toolbar;
    public final HeaderTextViewBinding headerTextView;

    private AccountRatePlanFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // container and rootView are one and the same LinearLayout, so views added through
        // container land directly in the root.
        this.container = rootView;
        this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        // The header is found under the id header_text and wrapped by HeaderTextViewBinding.bind.
        this.headerTextView = HeaderTextViewBinding.bind(rootView.findViewById(R.id.header_text));
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountRatePlanFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; the view is added to it afterwards, and
        // only when attachToParent is true and the parent is not null.
        View root = inflater.inflate(R.layout.account_rate_plan_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new AccountRatePlanFragmentBinding((LinearLayout) root);
    }
}
