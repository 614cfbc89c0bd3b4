/*
 * Routes clicks for nine unrelated screens through one listener class. The constructor fixes a
 * kind and a target, and onClick casts the target to the type that kind expects and passes it,
 * with the clicked view, to that screen's static handler. Kind 0 is the only case whose target is
 * a Function0 callback rather than a screen object. A target whose type does not fit its kind
 * fails with ClassCastException at click time, not at construction.
 */
package ui.click.holders;

import android.view.View;

import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.adapter.FavoriteJourneyViewHolder;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.FavoriteModalBottomSheetDialogFragment;

import group.flowbird.mpp.activities.OverlayTutorialActivity;
import group.flowbird.mpp.dialogs.PaymentGuidingDialog;
import group.flowbird.mpp.fragments.BaseVerificationCodeFragment;
import group.flowbird.mpp.fragments.account.MyPersonalDataFragment;
import group.flowbird.mpp.fragments.more.FineSearchFragment;
import group.flowbird.mpp.fragments.travel_card.TravelCardActiveFragment;
import group.flowbird.transit.fragment.scanner.TransitQrScannerFragment;

import kotlin.jvm.functions.Function0;

public final class FavoriteJourneyDispatchClickListener implements View.OnClickListener {
    /**
     * Click handler kind:
     *  - 0 -> handled by FavoriteJourneyViewHolder
     *  - 1 -> handled by FavoriteModalBottomSheetDialogFragment
     *  - 2 -> handled by OverlayTutorialActivity
     *  - 3 -> handled by PaymentGuidingDialog
     *  - 4 -> handled by BaseVerificationCodeFragment
     *  - 5 -> handled by MyPersonalDataFragment
     *  - 6 -> handled by FineSearchFragment
     *  - 7 -> handled by TravelCardActiveFragment
     *  - otherwise -> handled by TransitQrScannerFragment
     */
    public final int kind;
    /**
     * Typed as Object so one field can hold a callback, dialog, activity or fragment. The
     * constructor does no type check, so correctness rests on the caller pairing the target with
     * the right kind.
     */
    public final Object target;

    public FavoriteJourneyDispatchClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 to 7 are matched explicitly; every other int, such as 8 or -3, falls to
        // TransitQrScannerFragment.handleStationClick.
        switch (kind) {
            case 0:
                FavoriteJourneyViewHolder.a(view, (Function0) target);
                return;
            case 1:
                FavoriteModalBottomSheetDialogFragment.x((FavoriteModalBottomSheetDialogFragment) target, view);
                return;
            case 2:
                OverlayTutorialActivity.handleClick((OverlayTutorialActivity) target, view);
                return;
            case 3:
                PaymentGuidingDialog.handleClick((PaymentGuidingDialog) target, view);
                return;
            case 4:
                BaseVerificationCodeFragment.handleClick((BaseVerificationCodeFragment) target, view);
                return;
            case 5:
                MyPersonalDataFragment.handleClick((MyPersonalDataFragment) target, view);
                return;
            case 6:
                FineSearchFragment.handleClick((FineSearchFragment) target, view);
                return;
            case 7:
                TravelCardActiveFragment.handleClick((TravelCardActiveFragment) target, view);
                return;
            default:
                TransitQrScannerFragment.handleStationClick((TransitQrScannerFragment) target, view);
                return;
        }
    }
}
