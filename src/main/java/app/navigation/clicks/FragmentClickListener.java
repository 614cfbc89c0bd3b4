/*
 * Click listener that stores one target and, on each click, passes it with the view to one of six
 * static handlers picked by switching_field. The target must be the type that case casts to.
 */
package app.navigation.clicks;

import android.view.View;

import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.RoadmapFragment;

import group.flowbird.mpp.fragments.CongratulationFragment;
import group.flowbird.mpp.fragments.account.BaseReminderFragment;
import group.flowbird.mpp.fragments.bookmarks.BookmarkEditFragment;
import group.flowbird.mpp.views.CustomBottomSheet;
import group.flowbird.transit.fragment.details.TransfolioActiveDetailsTicketFragment;

/**
 * Shared click listener; {@code switching_field} selects the handler that receives the click.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object target;

    /**
     * The selector comes second. The target must match the cast in the case for n, or the click
     * throws ClassCastException.
     */
    public FragmentClickListener(Object target, int n) {
        this.switching_field = n;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int n = this.switching_field;
        Object obj = this.target;
        // 0 goes to RoadmapFragment.g, 1 to CongratulationFragment, 2 to BaseReminderFragment's
        // cancel handler, 3 to BookmarkEditFragment's save handler and 4 to CustomBottomSheet's
        // confirm handler. 5 and any other value, negatives included, take the default
        // TransfolioActiveDetailsTicketFragment handler.
        switch (n) {
            case 0: {
                RoadmapFragment.g((RoadmapFragment)obj, view);
                return;
            }
            case 1: {
                CongratulationFragment.onCongratulationClick((CongratulationFragment)obj, view);
                return;
            }
            case 2: {
                BaseReminderFragment.onReminderCancelClick((BaseReminderFragment)obj, view);
                return;
            }
            case 3: {
                BookmarkEditFragment.onBookmarkSaveClick((BookmarkEditFragment)obj, view);
                return;
            }
            case 4: {
                CustomBottomSheet.onBottomSheetConfirmClick((CustomBottomSheet)obj, view);
                return;
            }
            default: {
                TransfolioActiveDetailsTicketFragment.forwardPersonalInfoClick((TransfolioActiveDetailsTicketFragment)obj, view);
                return;
            }
        }
    }
}
