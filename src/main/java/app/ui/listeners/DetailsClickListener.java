/*
 * Sends a click to one of four static handlers chosen by the kind passed at construction, along
 * with the stored target, argument and clicked view. Which classes the target and argument must be
 * depends on the kind, and the casts run only on click, so a mismatched pair throws
 * ClassCastException at that point.
 */
package app.ui.listeners;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.fragments.account.AccountCompanyFragment;
import group.flowbird.mpp.initializers.pos.EVPosDetails;
import group.flowbird.mpp.initializers.pos.PosDetailsInitData;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.translation.model.MButton;
import group.flowbird.transit.fragment.InactiveDetailsTicketFragment;

public final class DetailsClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object target;
    public final Object argument;

    public DetailsClickListener(int kind, Object target, Object argument) {
        this.switching_field = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.switching_field;
        Object argument = this.argument;
        Object target = this.target;
        // case 0 leaves the switch and runs the call below it
        switch (kind) {
            // Any kind other than 0, 1 or 2 arrives here; unlike the other branches, the target
            // must be an MButton and the argument the InactiveDetailsTicketFragment.
            default: {
                InactiveDetailsTicketFragment.onButtonClicked((MButton)target, (InactiveDetailsTicketFragment)argument, view);
                return;
            }
            case 2: {
                EVPosDetails.onPosDetailsViewClicked((AbstractActivity)target, (PosDetailsInitData)argument, view);
                return;
            }
            case 1: {
            	AccountCompanyFragment.onCustomerViewClicked((AccountCompanyFragment)target, (CustomerModel)argument, view);
                return;
            }
            case 0: 
        }
        // Reached only for kind 0, since every other branch returns.
        JourneysFragment.m((JourneysFragment)target, (AppCompatImageButton)argument, view);
    }
}
