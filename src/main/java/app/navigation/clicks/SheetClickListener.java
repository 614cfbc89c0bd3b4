/*
 * Click listener that stores one target and sends each click, with the view, to one of five static
 * handlers chosen by switching_field. The target must be the type cast in that case.
 */
package app.navigation.clicks;

import android.view.View;

import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.RoadmapFragment;

import group.flowbird.mpp.activities.legal.AcceptAbstractActivity;
import group.flowbird.mpp.fragments.account.BaseReminderFragment;
import group.flowbird.mpp.views.CustomBottomSheet;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;

/**
 * Shared click listener; {@code switching_field} selects the handler that receives the click.
 */
public final class SheetClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object target;

    /**
     * The selector comes second. A target of the wrong type for n throws ClassCastException on
     * click.
     */
    public SheetClickListener(Object target, int n) {
        this.switching_field = n;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int n = this.switching_field;
        Object obj = this.target;
        // 0 goes to RoadmapFragment.l, 1 to AcceptAbstractActivity's accept handler, 2 to
        // BaseReminderFragment's close handler and 3 to CustomBottomSheet's dismiss handler. 4 and
        // any other value, negatives included, use the TicketToBuy handler.
        switch (n) {
            case 0: {
                RoadmapFragment.l((RoadmapFragment)obj, view);
                return;
            }
            case 1: {
                AcceptAbstractActivity.onAcceptClick((AcceptAbstractActivity)obj, view);
                return;
            }
            case 2: {
                BaseReminderFragment.onReminderCloseClick((BaseReminderFragment)obj, view);
                return;
            }
            case 3: {
                CustomBottomSheet.onBottomSheetDismissClick((CustomBottomSheet)obj, view);
                return;
            }
            default: {
                TransitTicketBuyPassCartFragment.TicketToBuy.onCardClickAccess((TransitTicketBuyPassCartFragment.TicketToBuy)obj, view);
                return;
            }
        }
    }
}
