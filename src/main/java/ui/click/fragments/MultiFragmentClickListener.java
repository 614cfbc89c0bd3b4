/*
 * Shares one OnClickListener class across many screens. Each instance pairs a kind code with a
 * target object, and onClick switches on the kind to cast the target and pass it, with the clicked
 * view, to that screen's static handler. Both fields are final, so a listener's route is set once
 * in the constructor. The target's runtime type must match what its kind expects, or the click
 * fails with ClassCastException.
 */
package ui.click.fragments;

import android.view.View;

import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.autocompletion.AutoCompletionFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.RoadmapFragment;

import group.flowbird.mpp.fragments.BasePayForParkingFragment;
import group.flowbird.mpp.fragments.ParkingMapFragment;
import group.flowbird.mpp.fragments.PaymentSummaryFragment;
import group.flowbird.mpp.fragments.bookmarks.BookmarkListFragment;
import group.flowbird.mpp.views.HeaderToolbar;
import group.flowbird.transit.delegate.PurchaseViewDelegate;
import group.flowbird.transit.fragment.dialog.BottomSheetActivationDialog;
import group.flowbird.transit.fragment.services.AbstractRegistrationServiceFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MultiFragmentClickListener implements View.OnClickListener {
    /**
     * Click handler kind:
     *  - 0 -> handled by AutoCompletionFragment
     *  - 1 -> handled by RoadmapFragment
     *  - 2 -> handled by BasePayForParkingFragment
     *  - 3 -> handled by ParkingMapFragment
     *  - 4 -> handled by PaymentSummaryFragment
     *  - 5 -> handled by BookmarkListFragment
     *  - 6 -> handled by HeaderToolbar
     *  - 7 -> handled by PurchaseViewDelegate
     *  - 8 -> handled by BottomSheetActivationDialog
     *  - otherwise -> handled by AbstractRegistrationServiceFragment
     */
    public final int kind;
    /**
     * Kinds 2 and 6 expect a Kotlin function (Function1 and Function0) rather than a fragment, so
     * for those kinds the target is a callback, not a screen object.
     */
    public final Object target;

    public MultiFragmentClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Kind values outside 0 to 8, including negative ones, all fall to the default branch: for
        // example, kind 42 with a fragment target goes to
        // AbstractRegistrationServiceFragment.onRegisterClick. A null target passes the cast
        // unchanged and reaches the handler as null.
        switch (kind) {
            case 0:
                AutoCompletionFragment.b((AutoCompletionFragment) target, view);
                return;
            case 1:
                RoadmapFragment.j((RoadmapFragment) target, view);
                return;
            case 2:
                BasePayForParkingFragment.Companion.runClickAction(view, (Function1) target);
                return;
            case 3:
                ParkingMapFragment.forwardStartTimeClick((ParkingMapFragment) target, view);
                return;
            case 4:
                PaymentSummaryFragment.bindLegalInformationClick((PaymentSummaryFragment) target, view);
                return;
            case 5:
                BookmarkListFragment.handleClick((BookmarkListFragment) target, view);
                return;
            case 6:
                HeaderToolbar.handleClick(view, (Function0) target);
                return;
            case 7:
                PurchaseViewDelegate.handleClick((PurchaseViewDelegate) target, view);
                return;
            case 8:
                BottomSheetActivationDialog.forwardCloseClick((BottomSheetActivationDialog) target, view);
                return;
            default:
                AbstractRegistrationServiceFragment.onRegisterClick((AbstractRegistrationServiceFragment) target, view);
                return;
        }
    }
}
