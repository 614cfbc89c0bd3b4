/*
 * Binds an included block of payment method buttons. There is no inflate, because the block
 * arrives already inflated inside a parent layout, and bind wraps its root and finds the children.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import group.flowbird.mpp.R;

/** View binding of layout add_payment_method_container (the card and direct debit buttons, included), written by hand. */
public final class AddPaymentMethodContainerBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final Button addBankCardButton;
    /**
     * Typed as a LinearLayout, not a Button, so clicks are set on the whole layout that holds
     * directDebitIcon.
     */
    public final LinearLayout directDebitButton;
    public final ImageView directDebitIcon;

    private AddPaymentMethodContainerBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.addBankCardButton = rootView.findViewById(R.id.addBankCardButton);
        this.directDebitButton = rootView.findViewById(R.id.directDebitButton);
        this.directDebitIcon = rootView.findViewById(R.id.directDebitIcon);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddPaymentMethodContainerBinding bind(@NonNull View view) {
        // The view passed in must be a LinearLayout; any other root type throws ClassCastException
        // here.
        return new AddPaymentMethodContainerBinding((LinearLayout) view);
    }
}
