/*
 * Forwards a dialog button press and the one captured target to a static handler picked by kind: 0
 * for the alert-dialog activity, 1 for the splash activity, and any other value for the QR scanner
 * fragment.
 */
package group.flowbird.mpp.activities;

import android.content.DialogInterface;

import group.flowbird.transit.fragment.scanner.TransitQrScannerFragment;

// DialogInterface.OnClickListener that captures one outer object and forwards the click
// to the handler selected by kind.
public final class AlertDialogClickRouter implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * Argument order is target then kind, the reverse of the constructors of the listeners that
     * capture two objects.
     */
    public AlertDialogClickRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:  AlertDialogActivity.onDialogClick((AlertDialogActivity) target, dialog, which); break;
            case 1:  SplashActivity.onActivityDialogClick((SplashActivity) target, dialog, which); break;
            default: TransitQrScannerFragment.onDialogClick((TransitQrScannerFragment) target, dialog, which); break;
        }
    }
}
