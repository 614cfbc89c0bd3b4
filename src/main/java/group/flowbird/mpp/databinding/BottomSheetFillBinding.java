/*
 * Inflates or wraps the bottom sheet fill layout and exposes only its LinearLayout root, to which
 * callers add content themselves. The one-argument inflate passes no parent. Both inflate
 * overloads go through bind, which performs the cast.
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

/** View binding of layout bottom_sheet_fill (the map's bottom sheet content frame), written by hand. */
public final class BottomSheetFillBinding implements ViewBinding {

    private final LinearLayout rootView;

    private BottomSheetFillBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetFillBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetFillBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so the parent only provides layout params. If
        // attachToParent is true with a null parent, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.bottom_sheet_fill, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetFillBinding bind(@NonNull View view) {
        // A root of any other type throws ClassCastException.
        return new BottomSheetFillBinding((LinearLayout) view);
    }
}
