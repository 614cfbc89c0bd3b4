/*
 * Inflates the verification code screen and keeps its title, description, code entry field,
 * no-code hint, resend button and confirm button. The three-argument inflate calls the constructor
 * directly. The constructor looks up every child by id once, so callers set listeners and text
 * through these fields.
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
import group.flowbird.mpp.views.VerificationCodeEditText;

/** View binding of layout fragment_verification_code (the SMS code screen), written by hand. */
public final class FragmentVerificationCodeBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final TextView verificationTitle;
    public final TextView verificationDescription;
    public final VerificationCodeEditText verificationEditText;
    public final TextView noCodeReceiveText;
    public final Button sendNewCodeButton;
    public final Button verificationButton;

    private FragmentVerificationCodeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.verificationTitle = rootView.findViewById(R.id.verificationTitle);
        this.verificationDescription = rootView.findViewById(R.id.verificationDescription);
        // The field is typed VerificationCodeEditText, so the view with this id must be that class
        // or a subclass. Otherwise the implicit cast on assignment throws ClassCastException when
        // the binding is built.
        this.verificationEditText = rootView.findViewById(R.id.verificationEditText);
        this.noCodeReceiveText = rootView.findViewById(R.id.noCodeReceiveText);
        this.sendNewCodeButton = rootView.findViewById(R.id.sendNewCodeButton);
        this.verificationButton = rootView.findViewById(R.id.verificationButton);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVerificationCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here. The view is attached only when
        // attachToParent is true and parent is non-null, so a null parent with true leaves it
        // detached.
        View root = inflater.inflate(R.layout.fragment_verification_code, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new FragmentVerificationCodeBinding((LinearLayout) root);
    }
}
