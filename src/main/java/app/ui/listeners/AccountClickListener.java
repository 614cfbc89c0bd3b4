/*
 * Sends a click to one of seven static handlers chosen by the kind given at construction, passing
 * the stored target and the clicked view. The target is cast only when a click arrives, so a
 * target whose class does not match its kind throws ClassCastException then.
 */
package app.ui.listeners;

import android.view.View;

import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.adapter.JourneysAdapter;

import group.flowbird.mpp.fragments.account.AccountInformationFragment;
import group.flowbird.mpp.fragments.account.ParkingEligibilityFragment;
import group.flowbird.mpp.fragments.account.passwordModifying.ModifyAutoPasswordFragment;
import group.flowbird.mpp.fragments.terms_conditions_and_privacy_policy.YBConditionAcceptanceFragment;
import group.flowbird.mpp.fragments.zone_code.ManualZoneEnterFragment;

public final class AccountClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object target;

    /**
     * Parameter order is target then kind, the reverse of the listeners in this document that also
     * carry an argument.
     */
    public AccountClickListener(Object target, int kind) {
        this.switching_field = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.switching_field;
        Object target = this.target;
        switch (kind) {
            // Any kind outside 0 to 5, for example 6 or a negative value, goes to
            // ManualZoneEnterFragment.onOtherViewClicked.
            default: {
            	ManualZoneEnterFragment.onOtherViewClicked((ManualZoneEnterFragment)target, view);
                break;
            }
            case 5: {
            	YBConditionAcceptanceFragment.handleDppTextClick((YBConditionAcceptanceFragment)target, view);
                break;
            }
            case 4: {
            	ModifyAutoPasswordFragment.onViewClicked((ModifyAutoPasswordFragment)target, view);
                break;
            }
            case 3: {
            	ParkingEligibilityFragment.onOtherViewClicked((ParkingEligibilityFragment)target, view);
                break;
            }
            case 2: {
            	AccountInformationFragment.onViewClicked((AccountInformationFragment)target, view);
                break;
            }
            case 1: {
            	JourneysAdapter.b((JourneysAdapter)target, view);
                break;
            }
            // This is the last branch, so no break is needed; control simply leaves the switch.
            case 0: {
            	JourneysFragment.v((JourneysFragment)target, view);
            }
        }
    }
}
