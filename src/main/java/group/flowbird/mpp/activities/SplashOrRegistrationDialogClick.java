package group.flowbird.mpp.activities;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.creditCard.PCardRegistrationFragment;

// DialogInterface.OnClickListener that captures no outer object and forwards the click
// to the handler selected by kind.
public final class SplashOrRegistrationDialogClick implements DialogInterface.OnClickListener {
    public final int kind;

    public SplashOrRegistrationDialogClick(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Kind 0 goes to SplashActivity. Every other value, not just 1, goes to
        // PCardRegistrationFragment. Nothing is captured, so dialog and which are the only inputs.
        switch (kind) {
            case 0:  SplashActivity.onPlainDialogClick(dialog, which); break;
            default: PCardRegistrationFragment.onPlainDialogClick(dialog, which); break;
        }
    }
}
