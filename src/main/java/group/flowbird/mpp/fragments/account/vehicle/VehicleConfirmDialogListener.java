package group.flowbird.mpp.fragments.account.vehicle;

import android.content.DialogInterface;

import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Forwards a dialog button click, together with a stored Kotlin function, to one of two static
 * handlers. The handler is chosen by the selector given at construction.
 */
public final class VehicleConfirmDialogListener implements DialogInterface.OnClickListener {
    /**
     * Stored as the general Function type; each branch casts it to the arity its handler takes.
     */
    public final Function callback;
    public final int selector;

    public VehicleConfirmDialogListener(Function function, int i) {
        this.selector = i;
        this.callback = function;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.selector;
        Function function = this.callback;
        // Selector 0 needs a no-argument Function0, and any other selector needs a one-argument
        // Function1. Passing the other arity throws ClassCastException when the button is clicked.
        switch (i2) {
            case 0:
                AddVehicleFragment.Companion.onConfirmClick((Function0) function, dialogInterface, i);
                return;
            default:
                TransitTicketBuyPassCartFragment.onConfirmPopupPositiveAccess((Function1) function, dialogInterface, i);
                return;
        }
    }
}
