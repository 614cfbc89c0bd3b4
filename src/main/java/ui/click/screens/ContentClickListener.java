/*
 * Serves as a shared click listener for thirteen screens, dialogs, holders and helpers. Each
 * instance stores a kind and a target, and onClick switches on kind to cast the target and hand
 * it, with the clicked view, to the matching static handler. Several kinds take a target that is
 * not the class named in the handler: kind 2 takes a Function0, kind 4 a SearchFragmentBinding and
 * kind 9 a kotlin Pair. Callers must pair each target with its kind, since a mismatch only shows
 * up as ClassCastException when the view is tapped.
 */
package ui.click.screens;

import android.view.View;

import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.FavoriteModalBottomSheetDialogFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.DateTimeDialogFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.adapter.AutoCompletionJourneysViewHolder;

import group.flowbird.mpp.databinding.SearchFragmentBinding;
import group.flowbird.mpp.fragments.BaseEmailLoginFragment;
import group.flowbird.mpp.fragments.BaseSearchFragment;
import group.flowbird.mpp.fragments.InvalidsCardFragment;
import group.flowbird.mpp.fragments.ParkingMapFragment;
import group.flowbird.mpp.fragments.account.AccountCompanyFragment;
import group.flowbird.mpp.fragments.account_setup.GASWarningFragment;
import group.flowbird.mpp.pdfDownload.AbstractTicketPdfDownloader;
import group.flowbird.mpp.views.BaseParkingDateTimePicker;
import group.flowbird.transit.fragment.details.AbstractOngoingUnlockDetailsTicketFragment;
import group.flowbird.transit.fragment.params.ListParam;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

public final class ContentClickListener implements View.OnClickListener {
    /**
     * Click handler kind:
     *  - 0 -> handled by FavoriteModalBottomSheetDialogFragment
     *  - 1 -> handled by DateTimeDialogFragment
     *  - 2 -> handled by AutoCompletionJourneysViewHolder
     *  - 3 -> handled by BaseEmailLoginFragment
     *  - 4 -> handled by BaseSearchFragment
     *  - 5 -> handled by InvalidsCardFragment
     *  - 6 -> handled by ParkingMapFragment
     *  - 7 -> handled by AccountCompanyFragment
     *  - 8 -> handled by GASWarningFragment
     *  - 9 -> handled by AbstractTicketPdfDownloader
     *  - 10 -> handled by BaseParkingDateTimePicker
     *  - 11 -> handled by AbstractOngoingUnlockDetailsTicketFragment
     *  - otherwise -> handled by ListTypeViewHolder
     */
    public final int kind;
    /**
     * Held as Object so every route can share one field. For kind 4 it is the search screen's
     * binding rather than the fragment, and for kind 9 it is a Pair.
     */
    public final Object target;

    public ContentClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Values 0 to 11 are matched; anything else, for example 12 or -1, goes to
        // ListParam.ListTypeViewHolder. A null target survives every cast and reaches the handler
        // as null.
        switch (kind) {
            case 0:
                FavoriteModalBottomSheetDialogFragment.D((FavoriteModalBottomSheetDialogFragment) target, view);
                return;
            case 1:
                DateTimeDialogFragment.g((DateTimeDialogFragment) target, view);
                return;
            case 2:
                AutoCompletionJourneysViewHolder.a(view, (Function0) target);
                return;
            case 3:
                BaseEmailLoginFragment.handleSecondaryClick((BaseEmailLoginFragment) target, view);
                return;
            // Kind 4 casts to SearchFragmentBinding, not to BaseSearchFragment, because the
            // handler receives the search layout binding.
            case 4:
                BaseSearchFragment.handleClick((SearchFragmentBinding) target, view);
                return;
            case 5:
                InvalidsCardFragment.handlePrimaryClick((InvalidsCardFragment) target, view);
                return;
            case 6:
                ParkingMapFragment.forwardListClick((ParkingMapFragment) target, view);
                return;
            case 7:
                AccountCompanyFragment.handlePrimaryClick((AccountCompanyFragment) target, view);
                return;
            case 8:
                GASWarningFragment.onBackOnlyClick((GASWarningFragment) target, view);
                return;
            case 9:
                AbstractTicketPdfDownloader.handleClick((Pair) target, view);
                return;
            case 10:
                BaseParkingDateTimePicker.handleClick((BaseParkingDateTimePicker) target, view);
                return;
            case 11:
                AbstractOngoingUnlockDetailsTicketFragment.handleClick((AbstractOngoingUnlockDetailsTicketFragment) target, view);
                return;
            default:
                ListParam.ListTypeViewHolder.handleClick((ListParam.ListTypeViewHolder) target, view);
                return;
        }
    }
}
