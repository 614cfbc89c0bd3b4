package group.flowbird.mpp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

/** View binding of layout b_toolbar (the toolbar the screens include as "toolbar"), written by hand. */
public final class BToolbarBinding implements ViewBinding {

    private final Toolbar rootView;

    private BToolbarBinding(Toolbar rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public Toolbar getRoot() {
        return rootView;
    }

    @NonNull
    public static BToolbarBinding bind(@NonNull View view) {
        return new BToolbarBinding((Toolbar) view);
    }
}
