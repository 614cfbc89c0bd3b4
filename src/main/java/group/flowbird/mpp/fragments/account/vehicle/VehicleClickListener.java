/*
 * Sends a view click to one of three static handlers, picked by the selector. Each handler is
 * given two stored objects plus the clicked view. The two objects are typed Object, so the same
 * class can carry a different pair of types for each case. Each branch casts them just before the
 * call.
 */
package group.flowbird.mpp.fragments.account.vehicle;

import android.view.View;

import group.flowbird.mpp.databinding.NoteToTransactionFragmentBinding;
import group.flowbird.mpp.fragments.confirmation.EditNoteToTransactionFragment;
import group.flowbird.mpp.ticketActions.hourly.StopTicketAction;
import group.flowbird.mpp.ticketActions.hourly.StopTicketActionsData;
import group.flowbird.mpp.views.viewFields.FlagInputLayout;

public final class VehicleClickListener implements View.OnClickListener {
    /**
     * Second argument of the chosen handler; for selector 1 it holds the fragment, not the
     * binding.
     */
    public final Object extra;
    public final Object target;
    public final int selector;

    public VehicleClickListener(int i, Object obj, Object obj2) {
        this.selector = i;
        this.target = obj;
        this.extra = obj2;
    }

    @Override
    public final void onClick(View view) {
        // Case 1 passes target as a binding and extra as the fragment, the reverse of case 0. The
        // constructor arguments must follow the order each case expects.
        switch (this.selector) {
            case 0:
                AddVehicleFragment.onFlagClick((AddVehicleFragment) this.target, (FlagInputLayout) this.extra, view);
                return;
            case 1:
                EditNoteToTransactionFragment.onDoneClick((NoteToTransactionFragmentBinding) this.target, (EditNoteToTransactionFragment) this.extra, view);
                return;
            // Any selector other than 0 or 1 lands here, so target must be a StopTicketAction and
            // extra its StopTicketActionsData.
            default:
                StopTicketAction.onStopClick((StopTicketAction) this.target, (StopTicketActionsData) this.extra, view);
                return;
        }
    }
}
