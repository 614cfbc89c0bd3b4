/*
 * Binds the sign-up form: a scrolling root with a container, a title, a language selection area,
 * mail, phone and password input fields, a nested EULA layout and a finish button. inflate
 * inflates it and may attach it to the parent, and the constructor looks up each field once so
 * callers work through these references.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.R;
import group.flowbird.mpp.views.viewFields.PhoneTextInputLayout;

/** View binding of layout private_registration_fragment (the e-mail sign-up form), written by hand. */
public final class PrivateRegistrationFragmentBinding implements ViewBinding {

    /**
     * getRoot returns this type and inflate casts to it, so the layout must keep a ScrollView at
     * the top.
     */
    private final ScrollView rootView;
    public final LinearLayout registrationContainer;
    public final TextView registrationTitle;
    public final LinearLayout languageSelectionDataLayout;
    public final TextInputLayout mailTextInputField;
    /**
     * The view under this id must be a PhoneTextInputLayout, or the generic findViewById
     * assignment in the constructor throws ClassCastException.
     */
    public final PhoneTextInputLayout phoneSelectionInputField;
    public final TextInputLayout passwordTextInputField;
    public final EulaLayoutBinding eulaLayout;
    public final Button btnFinish;

    private PrivateRegistrationFragmentBinding(ScrollView rootView) {
        this.rootView = rootView;
        // Each lookup searches the whole tree below the ScrollView, so fields resolve even when
        // they sit inside registrationContainer.
        this.registrationContainer = rootView.findViewById(R.id.registrationContainer);
        this.registrationTitle = rootView.findViewById(R.id.registrationTitle);
        this.languageSelectionDataLayout = rootView.findViewById(R.id.languageSelectionDataLayout);
        this.mailTextInputField = rootView.findViewById(R.id.mailTextInputField);
        this.phoneSelectionInputField = rootView.findViewById(R.id.phoneSelectionInputField);
        this.passwordTextInputField = rootView.findViewById(R.id.passwordTextInputField);
        // The EULA block is an included layout bound by EulaLayoutBinding, which gives access to
        // its own children.
        this.eulaLayout = EulaLayoutBinding.bind(rootView.findViewById(R.id.eulaLayout));
        this.btnFinish = rootView.findViewById(R.id.btnFinish);
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static PrivateRegistrationFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives layout params only; the view is attached below only when attachToParent
        // is true and parent is non-null.
        View root = inflater.inflate(R.layout.private_registration_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new PrivateRegistrationFragmentBinding((ScrollView) root);
    }
}
