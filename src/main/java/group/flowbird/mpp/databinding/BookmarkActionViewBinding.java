/*
 * Inflates or wraps the bookmark action layout and keeps its background container, icon and text
 * views in fields, so callers do not repeat lookups. Both inflate overloads go through bind, which
 * casts the root to FrameLayout. The private constructor then resolves each child by id once.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout bookmark_action_view (a bookmark's quick-order button on the map), written by hand. */
public final class BookmarkActionViewBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final LinearLayout backgroundColor;
    public final ImageView icon;
    public final TextView text;

    private BookmarkActionViewBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.backgroundColor = rootView.findViewById(R.id.background_color);
        this.icon = rootView.findViewById(R.id.icon);
        this.text = rootView.findViewById(R.id.text);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BookmarkActionViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookmarkActionViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so that its layout params apply, and attaching is done
        // separately below. If attachToParent is true, parent must be non-null, because addView is
        // called on it without a null check.
        View root = inflater.inflate(R.layout.bookmark_action_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookmarkActionViewBinding bind(@NonNull View view) {
        // A root that is not a FrameLayout throws ClassCastException here. A child id missing from
        // the layout leaves that field null, because findViewById returns null for an absent id.
        return new BookmarkActionViewBinding((FrameLayout) view);
    }
}
