/*
 * Routes each click to a static handler chosen by kind, passing the stored target cast to that
 * handler's owning type together with the clicked view. Kinds 0 to 4 have their own handlers, and
 * any other value falls to the service info handler. Return and break end the switch alike.
 */
package com.garlato.navitia.sdk.engine.design.component;

import android.view.View;

import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.FavoriteFragment;

import group.flowbird.mpp.fragments.account.BaseAccountNotificationFragment;
import group.flowbird.transit.delegate.PurchaseViewDelegate;
import group.flowbird.transit.delegate.PurchaseViewDelegate$1;
import group.flowbird.transit.fragment.dialog.ConfirmationDialog;
import group.flowbird.transit.fragment.services.TransfolioServiceInfoFragment;

public final class FragmentClickDispatcher implements View.OnClickListener {
    public FragmentClickDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                TimeDialogFragment.handleTimeClick((TimeDialogFragment) target, view);
                return;
            case 1:
                FavoriteFragment.onBackClick((FavoriteFragment) this.target, view);
                return;
            case 2:
                BaseAccountNotificationFragment.handleAccountNotificationClick((BaseAccountNotificationFragment) target, view);
                return;
            case 3:
                PurchaseViewDelegate$1.handlePurchaseClick((PurchaseViewDelegate) target, view);
                return;
            case 4:
                ConfirmationDialog.handleConfirmClick((ConfirmationDialog) target, view);
                return;
            default:
                TransfolioServiceInfoFragment.handleServiceInfoClick((TransfolioServiceInfoFragment) target, view);
                break;
        }
    }
    /**
     * Fixed at construction; selects the switch branch in onClick.
     */
    public final int kind;

    /**
     * Typed as Object so one class can serve unrelated owners; a target that does not match kind
     * throws ClassCastException on click.
     */
    public final Object target;
}
