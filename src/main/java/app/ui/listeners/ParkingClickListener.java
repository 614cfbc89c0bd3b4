/*
 * Sends a click to one of eight static handlers chosen by the kind given at construction, passing
 * the stored target and the clicked view. Kinds 0 through 6 each name one class and every other
 * value takes the default. The target is cast only when clicked, so a target that does not match
 * its kind throws ClassCastException then.
 */
package app.ui.listeners;

import android.view.View;

import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment;

import group.flowbird.mpp.activities.AccountSetupActivity;
import group.flowbird.mpp.dialogs.RegistrationTypeDialog;
import group.flowbird.mpp.fragments.BaseParkingMapFragment;
import group.flowbird.mpp.fragments.ParkingMapFragment;
import group.flowbird.mpp.fragments.account.ParkingEligibilityFragment;
import group.flowbird.mpp.fragments.creditCard.CreditCardFragment;
import group.flowbird.mpp.fragments.zone_code.ManualZoneEnterFragment;

public final class ParkingClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object target;

    /**
     * Target comes first, then kind; for example, kind 3 makes every click call
     * BaseParkingMapFragment.handleSearchClick with the target.
     */
    public ParkingClickListener(Object target, int kind) {
        this.switching_field = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.switching_field;
        Object target = this.target;
        switch (kind) {
            // Any kind outside 0 to 6 ends up at ManualZoneEnterFragment.onViewClicked, so an
            // out-of-range kind still needs a ManualZoneEnterFragment target.
            default: {
            	ManualZoneEnterFragment.onViewClicked((ManualZoneEnterFragment)target, view);
                break;
            }
            case 6: {
                CreditCardFragment.onViewClicked((CreditCardFragment)target, view);
                break;
            }
            case 5: {
            	ParkingEligibilityFragment.onViewClicked((ParkingEligibilityFragment)target, view);
                break;
            }
            case 4: {
            	ParkingMapFragment.forwardAccountSetupClick((ParkingMapFragment)target, view);
                break;
            }
            case 3: {
            	BaseParkingMapFragment.handleSearchClick((BaseParkingMapFragment)target, view);
                break;
            }
            case 2: {
            	RegistrationTypeDialog.onViewClicked((RegistrationTypeDialog)target, view);
                break;
            }
            case 1: {
            	AccountSetupActivity.onViewClicked((AccountSetupActivity)target, view);
                break;
            }
            // Unlike the last branch in the sibling listeners, this one ends with an explicit
            // break; behaviour is the same either way.
            case 0: {
                JourneysFragment.u((JourneysFragment)target, view);
                break;
            }
        }
    }
}
