/*
 * Holds the billing account details layout: the toolbar and three texts for the account's label,
 * holder and delivery. They are found once by the private constructor, which inflate calls after
 * inflating the layout and attaching it if asked. Callers set the texts through these fields.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import group.flowbird.mpp.R;

/** View binding of layout billing_account_details_fragment, written by hand. */
public final class BillingAccountDetailsFragmentBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final BToolbarBinding toolbar;
    /**
     * accountLabel, accountHolder and accountDelivery are plain TextViews found by id, so they
     * show whatever text the caller sets.
     */
    public final TextView accountLabel;
    public final TextView accountHolder;
    public final TextView accountDelivery;

    private BillingAccountDetailsFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        this.accountLabel = rootView.findViewById(R.id.accountLabel);
        this.accountHolder = rootView.findViewById(R.id.accountHolder);
        this.accountDelivery = rootView.findViewById(R.id.accountDelivery);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BillingAccountDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; the view is added afterwards, when attaching was
        // asked for and a parent is given.
        View root = inflater.inflate(R.layout.billing_account_details_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new BillingAccountDetailsFragmentBinding((LinearLayout) root);
    }
}
