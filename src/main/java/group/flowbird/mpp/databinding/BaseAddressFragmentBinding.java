/*
 * Holds the views of the billing address form: a toolbar, a title, inputs for house, address, zip
 * code, city, state and country, a state picker field and the bottom button. inflate inflates and
 * optionally attaches the layout, and the private constructor then finds every child once. Callers
 * read and validate the fields through these references, so a view missing from the layout leaves
 * its field null.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import group.flowbird.mpp.R;
import group.flowbird.mpp.views.viewFields.MTextInputLayout;
import group.flowbird.mpp.views.viewFields.PickInputEditText;

/** View binding of layout base_address_fragment (the billing address forms), written by hand. */
public final class BaseAddressFragmentBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final BToolbarBinding toolbar;
    public final TextView addressTitle;
    public final MTextInputLayout tiHouse;
    public final MTextInputLayout tiAddress;
    public final MTextInputLayout tiZipCode;
    public final MTextInputLayout tiCity;
    /**
     * The state appears twice: tiState is the input layout, while pickStateInput is found by its
     * own id as a PickInputEditText.
     */
    public final MTextInputLayout tiState;
    public final PickInputEditText pickStateInput;
    public final MTextInputLayout tiCountry;
    /**
     * A B9FloatingButtonBinding whose root is itself the Button; the view found under the id
     * button must be a Button, or the cast in bind fails.
     */
    public final B9FloatingButtonBinding button;

    private BaseAddressFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        this.addressTitle = rootView.findViewById(R.id.address_title);
        this.tiHouse = rootView.findViewById(R.id.ti_house);
        this.tiAddress = rootView.findViewById(R.id.ti_address);
        this.tiZipCode = rootView.findViewById(R.id.ti_zip_code);
        this.tiCity = rootView.findViewById(R.id.ti_city);
        this.tiState = rootView.findViewById(R.id.ti_state);
        this.pickStateInput = rootView.findViewById(R.id.pick_state_input);
        this.tiCountry = rootView.findViewById(R.id.ti_country);
        // The included button is found by the include id button and wrapped.
        this.button = B9FloatingButtonBinding.bind(rootView.findViewById(R.id.button));
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseAddressFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; the view is added afterwards, and only when
        // attachToParent is true and the parent is not null.
        View root = inflater.inflate(R.layout.base_address_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new BaseAddressFragmentBinding((LinearLayout) root);
    }
}
