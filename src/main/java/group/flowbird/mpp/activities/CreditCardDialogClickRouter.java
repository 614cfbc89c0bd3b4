/*
 * Forwards a dialog button press and the one captured target to one of four static handlers picked
 * by kind. Values 0 to 2 each name a screen, and any higher or negative value falls through to the
 * confirmation popup's callback handler.
 */
package group.flowbird.mpp.activities;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.fragments.directDebit.AddDirectDebitFragment;
import group.flowbird.transit.fragment.TransitParametersFragment;
import group.flowbird.transit.fragment.dialog.ConfirmationPopup;

import kotlin.jvm.functions.Function1;

/**
 * DialogInterface.OnClickListener that captures one outer object and forwards the click
 * to the handler selected by kind.
 */
public final class CreditCardDialogClickRouter implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public CreditCardDialogClickRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:  CreditCardRegistrationActivity.onDialogClick((CreditCardRegistrationActivity) target, dialog, which); break;
            // The direct-debit fragment's handler receives a FragmentActivity, not the fragment
            // itself, so kind 1 expects an activity as target.
            case 1:  AddDirectDebitFragment.onDialogClick((FragmentActivity) target, dialog, which); break;
            case 2:  TransitParametersFragment.onDialogClick((TransitParametersFragment) target, dialog, which); break;
            // The default branch expects target to be a Function1 callback.
            default: ConfirmationPopup.onCallbackDialogClick((Function1<?, ?>) target, dialog, which); break;
        }
    }
}
