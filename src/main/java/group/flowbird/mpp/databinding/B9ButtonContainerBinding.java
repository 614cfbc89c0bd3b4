package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import group.flowbird.mpp.R;

/** View binding of layout b9_button_container (a button in its frame, included by the screens), written by hand. */
public final class B9ButtonContainerBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final Button button;

    private B9ButtonContainerBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.button = rootView.findViewById(R.id.button);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static B9ButtonContainerBinding bind(@NonNull View view) {
        return new B9ButtonContainerBinding((FrameLayout) view);
    }
}
