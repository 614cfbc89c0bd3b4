/*
 * Inflates the phone number edit screen. It exposes the root, a nested toolbar binding, the header
 * text, the phone input field and the confirm button. The three-argument inflate calls the
 * constructor directly, and the constructor binds the toolbar and looks up the other children
 * once.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import group.flowbird.mpp.R;
import group.flowbird.mpp.views.viewFields.PhoneTextInputLayout;

/** View binding of layout modify_phone_number_fragment, written by hand. */
public final class ModifyPhoneNumberFragmentBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout container;
    public final BToolbarBinding toolbar;
    public final TextView headerTextView;
    public final PhoneTextInputLayout phoneSelectionInputField;
    public final Button btnComfirm;

    private ModifyPhoneNumberFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // container is the root object under a second name, not a separate child.
        this.container = rootView;
        this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        // The header is held as a plain TextView here, so callers set its text directly and not
        // through HeaderTextViewBinding.
        this.headerTextView = rootView.findViewById(R.id.headerTextView);
        // The view with this id must be a PhoneTextInputLayout, or the cast on assignment throws
        // ClassCastException.
        this.phoneSelectionInputField = rootView.findViewById(R.id.phoneSelectionInputField);
        this.btnComfirm = rootView.findViewById(R.id.btnComfirm);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModifyPhoneNumberFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.modify_phone_number_fragment, parent, false);
        // A null parent leaves the view detached whatever attachToParent says.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new ModifyPhoneNumberFragmentBinding((LinearLayout) root);
    }
}
