/*
 * Routes a dialog button click to one of four static handlers, selected by the route kind stored
 * at construction. The button index passes through unchanged, so each handler decides what the
 * choice means.
 */
package group.flowbird.mpp.fragments.account;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.directDebit.AddDirectDebitFragment;
import group.flowbird.transit.fragment.TransitParametersFragment;
import group.flowbird.transit.fragment.dialog.ConfirmationPopup;

import kotlin.jvm.functions.Function1;

// Dialog choice router (4 dispatches).
public final class DialogChoiceRouter implements DialogInterface.OnClickListener {
    public final int routeKind;
    public final Object owner;

    public DialogChoiceRouter(Object owner, int routeKind) {
        this.routeKind = routeKind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int routeKind = this.routeKind;
        Object owner = this.owner;
        // Kinds 0 to 2 target fragment owners, and every other value reaches the confirmation
        // popup, whose owner must be a Kotlin one-argument function rather than a fragment.
        switch (routeKind) {
            case 0:
				ModifyEmailFragment.onDialogClick((ModifyEmailFragment) owner, dialog, which);
        		return;

            case 1:
				AddDirectDebitFragment.onDialogClick((AddDirectDebitFragment) owner, dialog, which);
        		return;

            case 2:
				TransitParametersFragment.onDialogClick((TransitParametersFragment) owner, dialog, which);
        		return;

            default:
				ConfirmationPopup.onDialogClick((Function1) owner, dialog, which);
        		return;
        }
    }
}
