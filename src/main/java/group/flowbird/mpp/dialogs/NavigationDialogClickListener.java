/*
 * Sends a dialog click to one of four static handlers, chosen by an index fixed at construction:
 * navigation apps, email login, zone-code change or parking. Only the DialogInterface and the
 * button value are passed on, because this listener holds no fragment or activity.
 */
package group.flowbird.mpp.dialogs;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.BaseEmailLoginFragment;
import group.flowbird.mpp.fragments.zone_code.ChangeZoneCodeFragment;
import group.flowbird.mpp.parking.presentation.ParkingBehaviourKt;

/**
 * Dialog click listener that forwards the click to the handler selected by {@link #index}.
 */
public final class NavigationDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * 0, 1 and 2 select specific handlers, and every other value reaches the parking handler.
     */
    public NavigationDialogClickListener(int index) {
        this.index = index;
    }

    public final int index;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (index) {
            case 0:
                NavigationAppsDialog.onNavigationDialogClick(dialogInterface, i);
                break;
            case 1:
                BaseEmailLoginFragment.onEmailLoginDialogClick(dialogInterface, i);
                break;
            case 2:
                ChangeZoneCodeFragment.onZoneCodeDialogClick(dialogInterface, i);
                break;
            default:
                // Index 3 and any unlisted value, including negatives, end here.
                ParkingBehaviourKt.onParkingDialogClick(dialogInterface, i);
                break;
        }
    }
}
