/*
 * Holds the direct debit form's views: the toolbar, the bank card input, two consent checkboxes, a
 * help button and the button that retrieves the information. All are found once in the private
 * constructor, which inflate calls after inflating and, if asked, attaching the layout. Callers
 * read the checkboxes' states and set listeners through these fields.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.R;

/** View binding of layout add_direct_debit_fragment, written by hand. */
public final class AddDirectDebitFragmentBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final BToolbarBinding toolbar;
    /**
     * A TextInputLayout, the wrapper around the edit field, so the typed text is read through its
     * edit text and errors are set on the layout.
     */
    public final TextInputLayout selectBankCardTextInput;
    /**
     * grantPaymentCheckbox and savePaymentCheckbox are separate boxes found under their own ids,
     * so each keeps its own checked state.
     */
    public final CheckBox grantPaymentCheckbox;
    public final CheckBox savePaymentCheckbox;
    public final ImageButton helpButton;
    public final Button btnRetrieveInfo;

    private AddDirectDebitFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        this.selectBankCardTextInput = rootView.findViewById(R.id.selectBankCardTextInput);
        this.grantPaymentCheckbox = rootView.findViewById(R.id.grantPaymentCheckbox);
        this.savePaymentCheckbox = rootView.findViewById(R.id.savePaymentCheckbox);
        this.helpButton = rootView.findViewById(R.id.helpButton);
        this.btnRetrieveInfo = rootView.findViewById(R.id.btnRetrieveInfo);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddDirectDebitFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the view is added to it afterwards, and only
        // when attaching was asked for and a parent is given.
        View root = inflater.inflate(R.layout.add_direct_debit_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new AddDirectDebitFragmentBinding((LinearLayout) root);
    }
}
