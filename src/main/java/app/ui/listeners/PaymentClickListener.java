/*
 * Sends a click to one of six static handlers chosen by the kind given at construction, passing
 * the stored target and the clicked view. Kinds 0 through 4 each map to one class, and any other
 * value takes the default. The cast happens only inside onClick, so a target that does not match
 * its kind throws ClassCastException on click.
 */
package app.ui.listeners;

import android.view.View;

import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.FavoriteModalBottomSheetDialogFragment;

import group.flowbird.mpp.dialogs.PaymentGuidingDialog;
import group.flowbird.mpp.fragments.account.AccountFacebookFragment;
import group.flowbird.mpp.fragments.confirmation.StartConfirmationFragment;
import group.flowbird.mpp.fragments.directDebit.DirectDebitValidationFragment;
import group.flowbird.transit.fragment.scanner.TransitQrScannerFragment;

public final class PaymentClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object target;

    public PaymentClickListener(Object target, int kind) {
        this.switching_field = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.switching_field;
        Object target = this.target;
        switch (kind) {
            // Any kind outside 0 to 4, for example 5 or -1, calls
            // TransitQrScannerFragment.handleFlashClick.
            default: {
            	TransitQrScannerFragment.handleFlashClick((TransitQrScannerFragment)target, view);
                break;
            }
            case 4: {
            	DirectDebitValidationFragment.onViewClicked((DirectDebitValidationFragment)target, view);
                break;
            }
            case 3: {
                StartConfirmationFragment.onViewClicked((StartConfirmationFragment)target, view);
                break;
            }
            case 2: {
            	AccountFacebookFragment.onViewClicked((AccountFacebookFragment)target, view);
                break;
            }
            case 1: {
            	PaymentGuidingDialog.onViewClicked((PaymentGuidingDialog)target, view);
                break;
            }
            // This is the last branch, so control leaves the switch without a break.
            case 0: {
            	FavoriteModalBottomSheetDialogFragment.y((FavoriteModalBottomSheetDialogFragment)target, view);
            }
        }
    }
}
