/*
 * Forwards a view click and the one captured target to a static handler chosen by kind. The ten
 * destinations are a shared activity handler, a registration-type dialog, and the account,
 * vehicle, stop confirmation, direct debit, travel card, zone code, ticket search and transit cart
 * screens. Each kind from 0 to 8 names one handler, and anything else goes to the transit cart
 * fragment. The listener keeps a strong reference to its target for as long as it is reachable.
 */
package group.flowbird.mpp.activities;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import group.flowbird.mpp.dialogs.RegistrationTypeDialog;
import group.flowbird.mpp.fragments.account.AccountFacebookFragment;
import group.flowbird.mpp.fragments.account.vehicle.AddVehicleFragment;
import group.flowbird.mpp.fragments.confirmation.StopConfirmationFragment;
import group.flowbird.mpp.fragments.directDebit.DirectDebitValidationFragment;
import group.flowbird.mpp.fragments.travel_card.TravelCardActiveFragment;
import group.flowbird.mpp.fragments.zone_code.ManualZoneEnterFragment;
import group.flowbird.mpp.ticketSearch.PickValueInputField;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;

// View.OnClickListener that captures one outer object and forwards the click to the handler selected by kind.
public final class ViewClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * The same kind number maps to different handlers in each router class, so a kind only has
     * meaning together with this class.
     */
    public ViewClickRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            // Kind 0 goes through the Kotlin companion object and casts only to AppCompatActivity,
            // so any AppCompatActivity subclass can be the target.
            case 0:  AbstractActivity.Companion.onActivityViewClick((androidx.appcompat.app.AppCompatActivity) target, view); break;
            case 1:  RegistrationTypeDialog.onViewClick((RegistrationTypeDialog) target, view); break;
            case 2:  AccountFacebookFragment.onViewClick((AccountFacebookFragment) target, view); break;
            case 3:  AddVehicleFragment.onViewClick((AddVehicleFragment) target, view); break;
            case 4:  StopConfirmationFragment.onViewClick((StopConfirmationFragment) target, view); break;
            case 5:  DirectDebitValidationFragment.onViewClick((DirectDebitValidationFragment) target, view); break;
            case 6:  TravelCardActiveFragment.onViewClick((TravelCardActiveFragment) target, view); break;
            case 7:  ManualZoneEnterFragment.onViewClick((ManualZoneEnterFragment) target, view); break;
            // Kind 8 targets an input field rather than a fragment or a dialog.
            case 8:  PickValueInputField.onViewClick((PickValueInputField) target, view); break;
            // Unlisted values, including negatives, land here; a target of another type fails the
            // cast only when the view is clicked, not at construction.
            default: TransitTicketBuyPassCartFragment.onViewClick((TransitTicketBuyPassCartFragment) target, view); break;
        }
    }
}
