/*
 * Binds a simple list screen whose LinearLayout root holds a shared toolbar; only the toolbar gets
 * a field, so other children are reached through getRoot.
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

/** View binding of layout simple_list_fragment, written by hand. */
public final class SimpleListFragmentBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final BToolbarBinding toolbar;

    private SimpleListFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // The toolbar is an included layout, wrapped so its own children are reachable through
        // BToolbarBinding.
        this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SimpleListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives layout params only; the view is attached below only when attachToParent
        // is true and parent is non-null.
        View root = inflater.inflate(R.layout.simple_list_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new SimpleListFragmentBinding((LinearLayout) root);
    }
}
