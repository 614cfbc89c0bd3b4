/*
 * Dispatches clicks for nine dialogs, fragments and helpers through one listener type. The
 * constructor records a target and a kind, and onClick casts the target according to the kind and
 * passes it, with the clicked view, to that class's static handler. Kinds 2 and 7 carry Kotlin
 * functions (Function0 and Function1) instead of screen objects, so their targets are callbacks.
 * The route is fixed for each instance because both fields are final.
 */
package ui.click.screens;

import android.view.View;

import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.FavoriteModalBottomSheetDialogFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.DateTimeDialogFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.adapter.AutoCompletionJourneysViewHolder;

import group.flowbird.mpp.fragments.InvalidsCardFragment;
import group.flowbird.mpp.fragments.ParkingMapFragment;
import group.flowbird.mpp.fragments.account.AccountCompanyFragment;
import group.flowbird.mpp.fragments.account_setup.PaymentStepFragment;
import group.flowbird.mpp.fragments.epurse.EPurseSettingsHelper;
import group.flowbird.transit.fragment.params.TicketParamText;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Click handler kind:
     *  - 0 -> handled by FavoriteModalBottomSheetDialogFragment
     *  - 1 -> handled by DateTimeDialogFragment
     *  - 2 -> handled by AutoCompletionJourneysViewHolder
     *  - 3 -> handled by InvalidsCardFragment
     *  - 4 -> handled by ParkingMapFragment
     *  - 5 -> handled by AccountCompanyFragment
     *  - 6 -> handled by PaymentStepFragment
     *  - 7 -> handled by EPurseSettingsHelper
     *  - otherwise -> handled by TicketParamText
     */
    public final int kind;
    /**
     * Not type-checked when stored; a target that does not match its kind fails with
     * ClassCastException inside onClick.
     */
    public final Object target;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 to 7 are listed; every other value, such as 8, 100 or -1, is handled as a
        // TicketParamText click, so an out-of-range kind with a target that is not a
        // TicketParamText throws.
        switch (kind) {
            case 0:
                FavoriteModalBottomSheetDialogFragment.A((FavoriteModalBottomSheetDialogFragment) target, view);
                return;
            case 1:
                DateTimeDialogFragment.a((DateTimeDialogFragment) target, view);
                return;
            case 2:
                AutoCompletionJourneysViewHolder.b(view, (Function0) target);
                return;
            case 3:
                InvalidsCardFragment.handleSecondaryClick((InvalidsCardFragment) target, view);
                return;
            case 4:
                ParkingMapFragment.forwardInfoClick((ParkingMapFragment) target, view);
                return;
            case 5:
                AccountCompanyFragment.handleSecondaryClick((AccountCompanyFragment) target, view);
                return;
            case 6:
                PaymentStepFragment.handleClick((PaymentStepFragment) target, view);
                return;
            // This route passes the view first and the function second, the reverse of the
            // argument order in the fragment routes.
            case 7:
                EPurseSettingsHelper.forwardAutoRechargeClick(view, (Function1) target);
                return;
            default:
                TicketParamText.handleClick((TicketParamText) target, view);
                return;
        }
    }
}
