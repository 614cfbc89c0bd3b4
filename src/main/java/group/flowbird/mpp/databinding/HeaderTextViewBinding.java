package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of layout header_text_view (a screen's header line, included), written by hand. */
public final class HeaderTextViewBinding implements ViewBinding {

    private final TextView rootView;

    private HeaderTextViewBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderTextViewBinding bind(@NonNull View view) {
        return new HeaderTextViewBinding((TextView) view);
    }
}
