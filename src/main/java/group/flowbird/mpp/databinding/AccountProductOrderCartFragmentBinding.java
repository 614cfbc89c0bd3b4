/*
 * Holds the cart layout's views, looked up once when the binding is built from its inflated root.
 * The toolbar is wrapped in its own binding, while the article and total texts stay plain
 * TextViews. The constructor is private, so inflate is the only way to get a binding; it inflates
 * the layout, attaches it if asked, and then the constructor finds the children.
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

/** View binding of layout account_product_order_cart_fragment, written by hand. */
public final class AccountProductOrderCartFragmentBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final BToolbarBinding toolbar;
    public final TextView cartArticles;
    public final TextView cartTotal;

    private AccountProductOrderCartFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // The included toolbar is found by its include id and wrapped; its root must be a Toolbar,
        // or the cast in BToolbarBinding.bind fails.
        this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        this.cartArticles = rootView.findViewById(R.id.cartArticles);
        this.cartTotal = rootView.findViewById(R.id.cartTotal);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountProductOrderCartFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false still lets the parent supply layout params. The view
        // is added by hand only when attaching was asked for and a parent exists.
        View root = inflater.inflate(R.layout.account_product_order_cart_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new AccountProductOrderCartFragmentBinding((LinearLayout) root);
    }
}
