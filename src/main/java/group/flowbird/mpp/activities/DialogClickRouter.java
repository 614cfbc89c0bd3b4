/*
 * Forwards a dialog button press and its one captured target to a static handler chosen by kind.
 * It covers account setup (0), the parking map (1), the account Facebook screen (2) and the active
 * travel card screen (any other value).
 */
package group.flowbird.mpp.activities;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.ParkingMapFragment;
import group.flowbird.mpp.fragments.account.AccountFacebookFragment;
import group.flowbird.mpp.fragments.travel_card.TravelCardActiveFragment;
import group.flowbird.mpp.views.Popup;

import kotlin.jvm.functions.Function0;

// DialogInterface.OnClickListener that captures one outer object and forwards the click
// to the handler selected by kind.
public final class DialogClickRouter implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:  AccountSetupActivity.onDialogClick((AccountSetupActivity) target, dialog, which); break;
            // Kind 1 stores a no-argument Kotlin function as target rather than the map fragment.
            case 1:  ParkingMapFragment.onDialogClick((kotlin.jvm.functions.Function0<?>) target, dialog, which); break;
            case 2:  AccountFacebookFragment.onDialogClick((AccountFacebookFragment) target, dialog, which); break;
            // The default branch expects a Popup as target, not the travel card fragment.
            default: TravelCardActiveFragment.onPopupDialogClick((Popup) target, dialog, which); break;
        }
    }
}
