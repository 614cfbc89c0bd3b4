package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of layout b9_floating_button (a screen's bottom button, included), written by hand. */
public final class B9FloatingButtonBinding implements ViewBinding {

    private final Button rootView;

    private B9FloatingButtonBinding(Button rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public Button getRoot() {
        return rootView;
    }

    @NonNull
    public static B9FloatingButtonBinding bind(@NonNull View view) {
        return new B9FloatingButtonBinding((Button) view);
    }
}
