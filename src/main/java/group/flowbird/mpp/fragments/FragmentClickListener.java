/*
 * One View.OnClickListener type serves five click targets: kind selects the handler, owner is the
 * object whose handler runs, and needed is the extra value that handler consumes. Both objects are
 * stored as Object and cast only when a click arrives, so kind, owner and needed must be given as
 * a matching set or the click throws ClassCastException. The clicked view is passed through
 * unchanged to each handler.
 */
package group.flowbird.mpp.fragments;

import android.view.MenuItem;
import android.view.View;

import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.databinding.RatePlanItemPromoCodeViewBinding;
import group.flowbird.mpp.databinding.TravelCardActiveFragmentBinding;
import group.flowbird.mpp.fragments.account.invoice.InvoiceHistorySearchFragment;
import group.flowbird.mpp.fragments.account_setup.RatePlanFragment;
import group.flowbird.mpp.fragments.travel_card.TravelCardActiveFragment;
import group.flowbird.mpp.views.BottomSheetControlsView;

import kotlin.jvm.functions.Function1;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Depending on kind, cast to LoginFragment, InvoiceHistorySearchFragment, RatePlanFragment,
     * TravelCardActiveFragment or BottomSheetControlsView.
     */
    public final Object owner;
    /**
     * For the default branch this is a Kotlin Function1 that the bottom sheet handler receives
     * as-is.
     */
    public final Object needed;

    public FragmentClickListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.needed = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.needed;
        Object obj2 = this.owner;
        // Kinds 0 to 3 each match one case; 4 and any larger or negative value fall to the bottom
        // sheet branch.
        switch (i) {
            case 0:
                LoginFragment.onLoginClick((LoginFragment) obj2, (LoginActivity) obj, view);
                return;
            case 1:
                InvoiceHistorySearchFragment.onMenuItemViewClick((InvoiceHistorySearchFragment) obj2, (MenuItem) obj, view);
                return;
            case 2:
                RatePlanFragment.handlePromoCodeRetryClick((RatePlanFragment) obj2, (RatePlanItemPromoCodeViewBinding) obj, view);
                return;
            case 3:
                TravelCardActiveFragment.onCardViewClick((TravelCardActiveFragment) obj2, (TravelCardActiveFragmentBinding) obj, view);
                return;
            default:
                BottomSheetControlsView.dispatchParkClicked((BottomSheetControlsView) obj2, (Function1) obj, view);
                return;
        }
    }
}
