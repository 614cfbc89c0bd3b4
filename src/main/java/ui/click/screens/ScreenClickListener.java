/*
 * Uses one listener class to forward clicks from eleven screens. A final kind and target are set
 * in the constructor, and onClick casts the target to the type that kind needs and calls that
 * screen's static handler with it and the clicked view. For kinds 8 and 9 the target is not the
 * fragment named in the handler but an AbstractActivity and an OrderDetails respectively, so
 * callers must supply those objects.
 */
package ui.click.screens;

import android.view.View;

import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.FavoriteModalBottomSheetDialogFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.fragments.BaseEmailLoginFragment;
import group.flowbird.mpp.fragments.account.invoice.InvoiceAnnotationFragment;
import group.flowbird.mpp.fragments.account.productOrder.SelectOrderVolumeFragment;
import group.flowbird.mpp.fragments.account_setup.GASWarningFragment;
import group.flowbird.mpp.fragments.directDebit.DirectDebitAccountFragment;
import group.flowbird.mpp.fragments.epurse.EPurseFragment;
import group.flowbird.mpp.fragments.events.EventsViewPagerFragment;
import group.flowbird.mpp.fragments.tickets.history.ticketDetails.TicketDetailsFragment;
import group.flowbird.mpp.model.order.OrderDetails;
import group.flowbird.transit.fragment.params.ListParam;

public final class ScreenClickListener implements View.OnClickListener {
    /**
     * Click handler kind:
     *  - 0 -> handled by FavoriteModalBottomSheetDialogFragment
     *  - 1 -> handled by JourneysFragment
     *  - 2 -> handled by BaseEmailLoginFragment
     *  - 3 -> handled by InvoiceAnnotationFragment
     *  - 4 -> handled by SelectOrderVolumeFragment
     *  - 5 -> handled by GASWarningFragment
     *  - 6 -> handled by DirectDebitAccountFragment
     *  - 7 -> handled by EPurseFragment
     *  - 8 -> handled by EventsViewPagerFragment
     *  - 9 -> handled by TicketDetailsFragment
     *  - otherwise -> handled by ListParam
     */
    public final int kind;
    /**
     * Shared across all routes as Object; nothing checks it against kind until a click arrives,
     * and a mismatch then throws ClassCastException.
     */
    public final Object target;

    public ScreenClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 9 are matched; any other int, for example 10 or -2, is passed to
        // ListParam.handleClick with the target cast to ListParam.
        switch (kind) {
            case 0:
                FavoriteModalBottomSheetDialogFragment.C((FavoriteModalBottomSheetDialogFragment) target, view);
                return;
            case 1:
                JourneysFragment.x((JourneysFragment) target, view);
                return;
            case 2:
                BaseEmailLoginFragment.handlePrimaryClick((BaseEmailLoginFragment) target, view);
                return;
            case 3:
                InvoiceAnnotationFragment.handleClick((InvoiceAnnotationFragment) target, view);
                return;
            case 4:
                SelectOrderVolumeFragment.handleClick((SelectOrderVolumeFragment) target, view);
                return;
            case 5:
                GASWarningFragment.onEmailVerificationClick((GASWarningFragment) target, view);
                return;
            case 6:
                DirectDebitAccountFragment.handleClick((DirectDebitAccountFragment) target, view);
                return;
            case 7:
                EPurseFragment.handleClick((EPurseFragment) target, view);
                return;
            // EventsViewPagerFragment's handler receives an AbstractActivity, so a kind 8 target
            // must be an activity instead of the fragment.
            case 8:
                EventsViewPagerFragment.handleClick((AbstractActivity) target, view);
                return;
            // Kind 9 works from order data: the target is an OrderDetails, not a
            // TicketDetailsFragment.
            case 9:
                TicketDetailsFragment.handleClick((OrderDetails) target, view);
                return;
            default:
                ListParam.handleClick((ListParam) target, view);
                return;
        }
    }
}
