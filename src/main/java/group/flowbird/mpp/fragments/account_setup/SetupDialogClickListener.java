/*
 * Forwards a dialog button click to one of three static handlers, picked by the selector given at
 * construction. The stored target is typed Object: selectors 0 and 1 expect a no-argument Kotlin
 * function, and any other value expects a Popup.
 */
package group.flowbird.mpp.fragments.account_setup;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.offstreet.OffStreetPayForParkingFragment;
import group.flowbird.mpp.fragments.travel_card.TravelCardActiveFragment;
import group.flowbird.mpp.views.Popup;

import kotlin.jvm.functions.Function0;

public final class SetupDialogClickListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final Object target;

    public SetupDialogClickListener(Object obj, int i) {
        this.selector = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog and the button index are passed on as received; only the target cast differs
        // between branches.
        switch (this.selector) {
            case 0:
                RatePlanFragment.onDialogClick((Function0) this.target, dialogInterface, i);
                return;
            case 1:
                OffStreetPayForParkingFragment.onDialogClick((Function0) this.target, dialogInterface, i);
                return;
            // Reached for every selector except 0 and 1, so the target must then be a Popup.
            default:
                TravelCardActiveFragment.onPopupClick((Popup) this.target, dialogInterface, i);
                return;
        }
    }
}
